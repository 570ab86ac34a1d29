// Stand-in for the aggregator framework that games link: its reflection helper.
package com.fast.mixsdk.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * reflect(className) wraps a class; method(name, args...) calls the static (on a class) or
 * instance method of that name whose parameters accept the arguments, and wraps its result;
 * get() unwraps. A missing class or method, or a throwing call, ends in a RuntimeException.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (Exception e) {
            throw new RuntimeException("class not found: " + className, e);
        }
    }

    public ReflectUtils method(String name, Object... args) {
        if (type == null) {
            throw new RuntimeException("method " + name + " called on null");
        }
        Method m = find(name, args);
        try {
            Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : object, args);
            return new ReflectUtils(result == null ? null : result.getClass(), result);
        } catch (Exception e) {
            throw new RuntimeException("call failed: " + type.getName() + "." + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private Method find(String name, Object[] args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)
                        && (object != null || Modifier.isStatic(m.getModifiers()))) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new RuntimeException("no method " + name + " in " + type.getName());
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) {
            return Integer.class;
        } else if (c == long.class) {
            return Long.class;
        } else if (c == boolean.class) {
            return Boolean.class;
        } else if (c == double.class) {
            return Double.class;
        } else if (c == float.class) {
            return Float.class;
        } else if (c == byte.class) {
            return Byte.class;
        } else if (c == short.class) {
            return Short.class;
        }
        return Character.class;
    }
}
