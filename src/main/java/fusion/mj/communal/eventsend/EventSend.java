/*
 * Delivers keyed Event objects to public methods annotated with Subscribe on registered observers.
 * registerObserver scans an observer by reflection into Subscription entries held in
 * subscriptionMap. post walks all entries and hands each one whose key matches to
 * postToSubscription, which either calls it at once or passes it to mainPoster or poster according
 * to its thread mode. Queued deliveries come back through invokeSubscriber. Register and
 * unregister are synchronized with each other, while post runs unlocked over a snapshot of the map
 * reference.
 */
package fusion.mj.communal.eventsend;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventSend {

    private static volatile EventSend instance;
    /**
     * Null until the first registration and again after the last observer is removed; volatile so
     * post sees the current reference without locking.
     */
    private volatile Map<Object, List<Subscription>> subscriptionMap;
    private static final ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool();
    /**
     * Starts as the one cached thread pool created when the class loads; getExecutorService hands
     * it out.
     */
    ExecutorService executorService = DEFAULT_EXECUTOR_SERVICE;
    BackgroundPoster poster = new BackgroundPoster(this);
    MainPoster mainPoster = new MainPoster(this);

    private EventSend() {
    }

    /**
     * Turns each annotated public method, inherited ones included, into a Subscription and throws
     * RuntimeException at the first method that breaks a rule, so a bad observer gets no entry. An
     * observer with no annotated methods yields an empty list.
     */
    private List<Subscription> buildMethods(Object object) {
        List<Subscription> subscriberMethodList = new ArrayList<>();
        Class<?> aClass = object.getClass();
        Method[] methods = aClass.getMethods();
        for (Method method : methods) {
            //获取注解信息
            Subscribe annotation = method.getAnnotation(Subscribe.class);
            if (annotation != null) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                //参数只能有一个
                if (parameterTypes.length != 1) {
                    throw new RuntimeException(method.getName() + "参数有且只能有一个");
                }
                //返回值必须为Boolean或boolean
                if (method.getReturnType() != Boolean.class && method.getReturnType() != boolean.class) {
                    throw new RuntimeException(method.getName() + "返回必须为boolean");
                }

                // Accepts Event or any supertype of it: a parameter of type Object passes, while a
                // String parameter throws.
                if (parameterTypes[0].isAssignableFrom(Event.class)) {
                    SubscriberMethod subscriberMethod = new SubscriberMethod(aClass, method, annotation.threadMode(), annotation.key());
                    subscriberMethodList.add(new Subscription(object, subscriberMethod));
                } else {
                    throw new RuntimeException(method.getName() + " 参数类型只能为：" + Event.class.getName());
                }

            }
        }
        return subscriberMethodList;
    }

    /**
     * Double-checked locking. instance is volatile, so no thread sees a half-built instance.
     */
    public static EventSend getDefault() {
        if (instance == null) {
            synchronized (EventSend.class) {
                if (instance == null) {
                    instance = new EventSend();
                }
            }
        }
        return instance;
    }

    private void invoke(Object subscriber, SubscriberMethod method, Event event) {
        try {
            // Subscriber exceptions arrive wrapped in InvocationTargetException and are only
            // printed, so one failing subscriber does not stop post from reaching the rest; the
            // boolean the method returns is discarded.
            method.getMethod().invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void postToSubscription(Subscription subscription, Event event) {
        switch (subscription.method.getMode()) {
            case POSTING:
                invoke(subscription.subscriber, subscription.method, event);
                break;
            case MAIN:
                // Already on the main thread, so the call runs inline instead of being queued.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    invoke(subscription.subscriber, subscription.method, event);
                } else {
                    mainPoster.enqueue(subscription, event);
                }
                break;
            case BACKGROUND:
                poster.enqueue(subscription, event);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + subscription.method.getMode());
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Entry point for queued deliveries; the pending post is released only after the subscriber
     * has returned.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        invoke(pendingPost.subscription.subscriber, pendingPost.subscription.method, pendingPost.event);
        PendingPost.releasePendingPost(pendingPost);
    }


    /**
     * Matching is exact string equality on key. An event with a null key reaches no one. Observers
     * are looked up by equals/hashCode, so two equal objects share one entry. Observers may
     * register or unregister meanwhile, on any thread or from a subscriber.
     */
    public void post(Event event) {
        // Read once into a local so that a concurrent unRegisterObserver setting the field to null
        // cannot break this loop.
        Map<Object, List<Subscription>> subscriptionMap = this.subscriptionMap;
        if (subscriptionMap == null) {
            return;
        }
        // ConcurrentHashMap iteration does not throw when observers are added or removed
        // meanwhile; an observer registered during the loop may or may not be reached.
        for (List<Subscription> subscriptions : subscriptionMap.values()) {
            for (Subscription subscription : subscriptions) {
                if (subscription.method.getKey().equals(event.key)) {
                    postToSubscription(subscription, event);
                }
            }
        }
    }

    public synchronized void registerObserver(Object object) {
        if (subscriptionMap == null) {
            subscriptionMap = new ConcurrentHashMap<>();
        }

        // An already registered object keeps its existing list, so registering it twice still
        // delivers each event to it once.
        if (!subscriptionMap.containsKey(object)) {
            List<Subscription> subscriptions = buildMethods(object);
            subscriptionMap.put(object, subscriptions);
        } else {
            List<Subscription> subscriptions = subscriptionMap.get(object);
            if (subscriptions == null) {
                subscriptions = buildMethods(object);
                if (subscriptions.size() > 0) {
                    subscriptionMap.put(object, subscriptions);
                }
            }
        }
    }

    public synchronized void unRegisterObserver(Object object) {
        if (subscriptionMap == null) {
            return;
        }
        if (!subscriptionMap.isEmpty()) {
            subscriptionMap.remove(object);
        }
        // Dropping the empty map lets post return early; the next registerObserver builds a new
        // one.
        if (subscriptionMap.size() == 0) {
            subscriptionMap = null;
        }
    }
}
