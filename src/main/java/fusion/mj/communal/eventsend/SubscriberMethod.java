/*
 * Holds what buildMethods reads from one annotated method: its class, the reflective Method, the
 * thread mode and the key. post matches on the key and postToSubscription switches on the mode; no
 * field changes after construction.
 */
package fusion.mj.communal.eventsend;

import java.lang.reflect.Method;

public final class SubscriberMethod {
    private Class<?> type;
    private Method method;
    private ThreadMode mode;
    private String key;

    public SubscriberMethod(Class<?> type, Method method, ThreadMode mode, String key) {
        this.type = type;
        this.method = method;
        this.mode = mode;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Method getMethod() {
        return method;
    }

    public ThreadMode getMode() {
        return mode;
    }

    public Class<?> getType() {
        return type;
    }
}
