/*
 * Pairs a subscriber object with one of its methods; the two travel together into PendingPost and
 * on to delivery.
 */
package fusion.mj.communal.eventsend;

/**
 * One subscriber method together with the object it is called on.
 */
public final class Subscription {
    /**
     * The instance the method is invoked on.
     */
    final Object subscriber;
    final SubscriberMethod method;

    public Subscription(Object subscriber, SubscriberMethod method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
