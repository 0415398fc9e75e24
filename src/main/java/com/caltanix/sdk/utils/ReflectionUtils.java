package com.caltanix.sdk.utils;

/**
 * Calls public methods by name, for classes that may be missing at run time; null types stand
 * for a method without parameters.
 */
public class ReflectionUtils {

    public static Object invokeStaticMethod(String className, String method, Class<?>[] types, Object... args) throws Exception {
        return Class.forName(className).getMethod(method, types).invoke(null, args);
    }

    public static Object invokeInstanceMethod(Object target, String method, Class<?>[] types, Object... args) throws Exception {
        return target.getClass().getMethod(method, types).invoke(target, args);
    }
}
