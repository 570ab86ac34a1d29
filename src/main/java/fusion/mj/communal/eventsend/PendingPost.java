/*
 * Carries a subscription and an event across threads, and keeps up to 100 released instances in a
 * shared list so deliveries reuse objects. obtain takes the most recently released one or makes a
 * new one. releasePendingPost clears both references and returns the post to the list if there is
 * room. A post must not be touched after release, since obtain may hand it out again.
 */
package fusion.mj.communal.eventsend;

import java.util.ArrayList;
import java.util.List;

/**
 * An event waiting for its subscription on another thread. Released posts are pooled for reuse.
 */
public final class PendingPost {
    /**
     * A post released while the pool already holds 100 is dropped for the garbage collector.
     */
    private static final int MAX_POOL_SIZE = 100;
    /**
     * Shared by all threads; every access locks on the list itself.
     */
    private static final List<PendingPost> pendingPostPool = new ArrayList<>();

    Subscription subscription;
    Event event;

    private PendingPost(Subscription subscription, Event event) {
        this.subscription = subscription;
        this.event = event;
    }

    static PendingPost obtain(Subscription subscription, Event event) {
        synchronized (pendingPostPool) {
            int size = pendingPostPool.size();
            if (size > 0) {
                // Taking the last element avoids shifting the ArrayList.
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.subscription = subscription;
                pendingPost.event = event;
                return pendingPost;
            }
        }
        // Constructed outside the lock, since an empty pool needs no shared state.
        return new PendingPost(subscription, event);
    }

    static void releasePendingPost(PendingPost pendingPost) {
        // Cleared before pooling, so the pool does not keep subscribers or events reachable.
        pendingPost.subscription = null;
        pendingPost.event = null;
        synchronized (pendingPostPool) {
            if (pendingPostPool.size() < MAX_POOL_SIZE) {
                pendingPostPool.add(pendingPost);
            }
        }
    }
}
