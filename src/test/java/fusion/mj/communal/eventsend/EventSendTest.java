/*
 * Robolectric tests for EventSend, a singleton bus that hands an Event to every registered
 * observer's @Subscribe method whose key matches. Methods with the default mode run on the posting
 * thread, MAIN ones run on the main looper, and BACKGROUND ones run on the bus's
 * `executorService`. Registration rejects methods whose parameters are not a single Event. A
 * subscriber that throws does not make `post` throw, and observers may register while a post is
 * running. The bus is shared by all tests, so every test unregisters what it registered.
 */
package fusion.mj.communal.eventsend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventSendTest {
    /**
     * The bus is a process-wide singleton, so `off` unregisters `sub` after each test to keep
     * later tests from seeing it.
     */
    final EventSend bus = EventSend.getDefault();
    final Sub sub = new Sub();

    public static class Sub {
        final List<String> got = new CopyOnWriteArrayList<>();
        /**
         * Counted down by the BACKGROUND subscriber, so a test can wait until the executor thread
         * has run it.
         */
        volatile CountDownLatch bg = new CountDownLatch(1);

        Boolean rec(String mode, Event e) {
            Thread t = Thread.currentThread();
            // Records mode, payload and thread: "main" for the main looper's thread, otherwise the
            // thread's name.
            got.add(mode + " " + e.obj + " " + (t == Looper.getMainLooper().getThread() ? "main" : t.getName()));
            return true;
        }

        @Subscribe(key = "k")
        public Boolean posting(Event e) {
            return rec("posting", e);
        }

        @Subscribe(key = "k", threadMode = ThreadMode.MAIN)
        public Boolean main(Event e) {
            return rec("main", e);
        }

        @Subscribe(key = "k", threadMode = ThreadMode.BACKGROUND)
        public Boolean background(Event e) {
            rec("bg", e);
            bg.countDown();
            return true;
        }

        @Subscribe(key = "other")
        public Boolean other(Event e) {
            return rec("other", e);
        }

        /**
         * Registered on key "k" like the others; the tests still expect `post` to return and the
         * other three subscribers to record.
         */
        @Subscribe(key = "k")
        public Boolean fails(Event e) {
            throw new IllegalStateException("subscriber fails");
        }
    }

    public static class TwoArgs {
        @Subscribe(key = "k")
        public Boolean m(Event a, Event b) {
            return true;
        }
    }

    /**
     * A primitive boolean return type is accepted at registration, unlike a wrong parameter list.
     */
    public static class PrimitiveReturn {
        int runs;

        @Subscribe(key = "k")
        public boolean m(Event a) {
            return ++runs > 0;
        }
    }

    /** Registers another observer from inside its subscriber. */
    public static class Churn {
        final Object other = new Object();
        int runs;

        @Subscribe(key = "churn")
        public Boolean m(Event e) {
            runs++;
            EventSend.getDefault().registerObserver(other);
            return true;
        }
    }

    public static class WrongParam {
        @Subscribe(key = "k")
        public Boolean m(String a) {
            return true;
        }
    }

    @After
    public void off() {
        bus.unRegisterObserver(sub);
    }

    @Test
    public void postReachesKeyedSubscribersOnTheirThreads() throws Exception {
        ExecutorService was = bus.executorService;
        // A single named thread makes background deliveries show up as "bus"; the old executor is
        // restored in finally so later tests keep the default.
        bus.executorService = Executors.newSingleThreadExecutor(r -> new Thread(r, "bus"));
        try {
            bus.registerObserver(sub);
            bus.post(new Event(1, "k"));
            assertTrue(sub.bg.await(5, TimeUnit.SECONDS));
        } finally {
            bus.executorService.shutdown();
            bus.executorService = was;
        }
        Collections.sort(sub.got);
        // The test thread is the main looper's thread here, so both the posting and MAIN
        // subscribers record "main"; sorting removes the thread-order dependence.
        assertEquals("[bg 1 bus, main 1 main, posting 1 main]", sub.got.toString());
    }

    @Test
    public void mainModeFromAnotherThreadWaitsForTheMainLooper() throws Exception {
        bus.registerObserver(sub);
        // Posting from "poster" runs the default-mode subscriber on that thread, while the MAIN
        // one waits in the main looper's queue until the `idle()` below.
        Thread t = new Thread(() -> bus.post(new Event(2, "k")), "poster");
        t.start();
        t.join();
        assertTrue(sub.bg.await(5, TimeUnit.SECONDS));
        assertTrue(sub.got.contains("posting 2 poster"));
        assertFalse(sub.got.toString().contains("main 2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sub.got.contains("main 2 main"));

        sub.got.clear();
        // Key "other" reaches only `other`; after unregistering, the size stays 1.
        bus.post(new Event(3, "other"));
        assertEquals("[other 3 main]", sub.got.toString());
        bus.unRegisterObserver(sub);
        bus.post(new Event(4, "other"));
        assertEquals(1, sub.got.size());
    }

    @Test
    public void badSubscriberMethodsFailRegistration() {
        for (Object o : new Object[]{new TwoArgs(), new WrongParam()}) {
            try {
                bus.registerObserver(o);
                fail(o.getClass().getSimpleName());
            } catch (RuntimeException expected) {
                // The exception's message starts with the offending method's name, here "m".
                assertTrue(expected.getMessage().startsWith("m"));
            }
        }
        PrimitiveReturn p = new PrimitiveReturn();
        bus.registerObserver(p);
        bus.post(new Event(5, "k"));
        bus.unRegisterObserver(p);
        // Unregistered right after one post, so exactly one run.
        assertEquals(1, p.runs);
    }

    @Test
    public void observersMayRegisterWhileAPostRuns() {
        Churn a = new Churn(), b = new Churn();
        bus.registerObserver(a);
        bus.registerObserver(b);
        try {
            bus.post(new Event(6, "churn"));
            assertEquals(2, a.runs + b.runs);
        } finally {
            for (Object o : new Object[]{a, b, a.other, b.other}) bus.unRegisterObserver(o);
        }
    }
}
