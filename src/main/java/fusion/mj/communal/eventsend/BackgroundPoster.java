/*
 * Hands each BACKGROUND event to EventSend's executor as its own task, carrying the subscription
 * and the event in a pooled PendingPost.
 */
package fusion.mj.communal.eventsend;

/**
 * Delivers BACKGROUND subscriptions on EventSend's executor.
 */
final class BackgroundPoster {
    private final EventSend eventSend;

    BackgroundPoster(EventSend eventSend) {
        this.eventSend = eventSend;
    }

    void enqueue(Subscription subscription, Event event) {
        final PendingPost pendingPost = PendingPost.obtain(subscription, event);
        // One task per event; the order in which events reach subscribers rests on that executor.
        eventSend.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                eventSend.invokeSubscriber(pendingPost);
            }
        });
    }
}
