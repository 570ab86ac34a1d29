/*
 * Records one NetSubscribe method with its class and the network type taken from the annotation;
 * NetWorkManager.post compares that type with the reported one to decide whether to call it.
 */
package fusion.mj.communal.net.check;

import java.lang.reflect.Method;

public class NetMethod {
    private Class<?> type;
    private Method method;
    private NetType netType;

    public NetMethod(Class<?> type, Method method, NetType netType) {
        this.type = type;
        this.method = method;
        this.netType = netType;
    }

    public Method getMethod() {
        return method;
    }

    public NetType getNetType() {
        return netType;
    }

    public Class<?> getType() {
        return type;
    }
}
