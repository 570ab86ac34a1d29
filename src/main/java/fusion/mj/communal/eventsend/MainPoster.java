/*
 * Moves MAIN deliveries onto the main thread: each event is wrapped in a pooled PendingPost and
 * posted to a main-looper Handler, which calls back into EventSend.
 */
package fusion.mj.communal.eventsend;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers MAIN subscriptions posted from other threads on the main looper.
 */
final class MainPoster {
    private final EventSend eventSend;
    /**
     * Bound to the main looper at construction, so enqueue may be called from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    MainPoster(EventSend eventSend) {
        this.eventSend = eventSend;
    }

    void enqueue(Subscription subscription, Event event) {
        final PendingPost pendingPost = PendingPost.obtain(subscription, event);
        // Always posted and never run inline: even when called from the main thread, delivery
        // waits until the current message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventSend.invokeSubscriber(pendingPost);
            }
        });
    }
}
