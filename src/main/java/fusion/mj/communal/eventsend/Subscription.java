package fusion.mj.communal.eventsend;

/**
 * One subscriber method together with the object it is called on.
 */
public final class Subscription {
    final Object subscripter;
    final SubscriberMethod method;

    public Subscription(Object subscripter, SubscriberMethod method) {
        this.subscripter = subscripter;
        this.method = method;
    }
}
