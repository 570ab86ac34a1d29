/*
 * Tells registered observers about network changes by calling their public NetSubscribe methods
 * with a NetType. init must be called first: it stores the Application and subscribes to
 * connectivity changes, through a NetworkCallbackImpl from Lollipop on and a
 * NetworkBroadcastReceiver before that. registerObserver builds each observer's NetMethod list by
 * reflection into netMethodMap, which post filters by the annotated network type. Register,
 * unregister and init share the instance lock; post does not take it.
 */
package fusion.mj.communal.net.check;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetWorkManager {
    /**
     * Connectivity broadcast action the pre-Lollipop receiver is registered for.
     */
    public static final String NETWORK_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private boolean hasInit = false;
    private static volatile NetWorkManager netWorkManager;
    /**
     * Null until the first registration and again once the last observer is unregistered.
     */
    private volatile Map<Object, List<NetMethod>> netMethodMap;
    private Application application;
    private NetworkBroadcastReceiver receiver;

    private NetWorkManager() {
    }

    /**
     * Collects public annotated methods, inherited ones included, and throws RuntimeException at
     * the first one with a wrong parameter list, leaving the object unregistered. Unlike
     * EventSend, the return type is not checked.
     */
    private List<NetMethod> buildMethodManager(Object object) {
        List<NetMethod> listNetSubscriptions = new ArrayList<>();
        Class<?> aClass = object.getClass();
        Method[] methods = aClass.getMethods();
        for (Method method : methods) {
            //获取注解信息
            NetSubscribe annotation = method.getAnnotation(NetSubscribe.class);
            if (annotation != null) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                //参数只能有一个
                if (parameterTypes.length != 1) {
                    throw new RuntimeException(method.getName() + "参数有且只能有一个");
                }

                // True for NetType itself or a supertype such as Object; any other parameter type
                // throws.
                if (parameterTypes[0].isAssignableFrom(NetType.class)) {
                    NetMethod netMethod = new NetMethod(aClass, method, annotation.netType());
                    listNetSubscriptions.add(netMethod);
                } else {
                    throw new RuntimeException(method.getName() + " 参数类型只能为：" + NetType.class.getName());
                }

            }
        }
        return listNetSubscriptions;
    }

    /**
     * Both the null check and the creation run under the class lock, so at most one instance
     * exists; every call takes that lock, and the inner block re-enters the same monitor.
     */
    public static NetWorkManager getDefault() {
        synchronized (NetWorkManager.class) {
            if (netWorkManager == null) {
                synchronized (NetWorkManager.class) {
                    netWorkManager = new NetWorkManager();
                }
            }
        }
        return netWorkManager;
    }

    private void invoke(Object subscriber, NetMethod method, NetType type) {
        try {
            // Exceptions from the observer's method are printed and swallowed, so post goes on to
            // the next method.
            method.getMethod().invoke(subscriber, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得Application
     */
    public Application getApplication() {
        return this.application;
    }

    /**
     * 初始化
     */
    public synchronized void init(Application application) {
        // Set on every call, so a later call replaces the stored Application, but the listeners
        // below are registered only once.
        this.application = application;
        if (hasInit) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager no callback is registered, yet hasInit is still set
            // below.
            if (manager != null) {
                manager.registerNetworkCallback(request, networkCallback);//注册网络状态监听
            }
        } else {
            receiver = new NetworkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NETWORK_ACTION);
            application.registerReceiver(receiver, filter);
        }
        hasInit = true;
    }

    /**
     * 发射反应函数，调用订阅了当前类型事件的所有方法,react网络变化
     * 观察者可在其间于任何线程或回调中注册、注销
     *
     * @param netType 网络类型
     */
    public void post(NetType netType) {
        // Local copy, so that a concurrent unRegisterObserver nulling the field does not affect
        // this pass.
        Map<Object, List<NetMethod>> netMethodMap = this.netMethodMap;
        if (netMethodMap == null) {
            return;
        }
        for (Map.Entry<Object, List<NetMethod>> entry : netMethodMap.entrySet()) {
            Object observer = entry.getKey();
            //得到当前观察者的所有网络状态响应器
            List<NetMethod> subscriptions = entry.getValue();
            if (subscriptions == null || subscriptions.size() == 0) {
                continue;
            }
            for (NetMethod subscription : subscriptions) {
                //拿到方法上注解的网络状态
                NetType method_type = subscription.getNetType();
                // Worked case: post(NONE) reaches AUTO, WIFI, MOBILE and NONE methods; post(WIFI)
                // reaches only AUTO and WIFI methods; post(MOBILE) reaches only AUTO and MOBILE
                // methods.
                switch (method_type) {
                    case AUTO:
                        invoke(observer, subscription, netType);
                        break;
                    case WIFI:
                        if (netType == NetType.WIFI || netType == NetType.NONE) {
                            invoke(observer, subscription, netType);
                        }
                        break;
                    case MOBILE:
                        if (netType == NetType.MOBILE || netType == NetType.NONE) {
                            invoke(observer, subscription, netType);
                        }
                        break;
                    case NONE:
                        if (netType == NetType.NONE) {
                            invoke(observer, subscription, netType);
                        }
                        break;
                }
            }
        }
    }

    public synchronized void registerObserver(Object object) {
        if (netMethodMap == null) {
            netMethodMap = new ConcurrentHashMap<>();
        }

        // A second registration of an equal object keeps its first list, so its methods are called
        // once per post.
        if (!netMethodMap.containsKey(object)) {
            List<NetMethod> netMethods = buildMethodManager(object);
            netMethodMap.put(object, netMethods);
        } else {
            List<NetMethod> netMethods = netMethodMap.get(object);
            if (netMethods == null) {
                netMethods = buildMethodManager(object);
                if (netMethods.size() > 0) {
                    netMethodMap.put(object, netMethods);
                }
            }
        }
    }

    public synchronized void unRegisterObserver(Object object) {
        if (netMethodMap == null) {
            return;
        }
        if (!netMethodMap.isEmpty()) {
            netMethodMap.remove(object);
        }
        // Clearing the field after the last removal makes post return at once until an observer
        // registers again.
        if (netMethodMap.size() == 0) {
            netMethodMap = null;
        }
    }
}
