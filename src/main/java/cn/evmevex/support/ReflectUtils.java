/*
 * Wraps Java reflection so callers can invoke a method by name, with given parameter types and
 * arguments, on an object or on a class given directly or by name. Failures print a stack trace
 * and return null, so null also comes back from void methods and from methods that return null.
 */
package cn.evmevex.support;

import java.lang.reflect.Method;

/**
 * 反射工具静态类
 */
public class ReflectUtils {

    public static Object callInstanceMethod(Object instance, String methodName, Class<?>[] argsClass, Object[] args) {
        return callMethod(instance, methodName, argsClass, args);
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] argsClass, Object[] args) {
        if (target == null) {
            return null;
        }

        Object returnObject = null;
        Class<?> targetClazz = target.getClass();

        try {
            // getMethod finds only public methods, inherited ones included, on the runtime class
            // of target. argsClass must match the declared parameter types exactly.
            Method method = targetClazz.getMethod(methodName, argsClass);
            returnObject = method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return returnObject;
    }

    public static Object callStaticMethod(Class<?> targetClazz, String methodName, Class<?>[] argsClass, Object[] args) {
        Object returnObject = null;

        try {
            // getDeclaredMethod sees methods of any access declared on this class itself but not
            // inherited ones, and setAccessible allows private ones to be invoked. The invoke call
            // passes a null receiver, so only static methods succeed.
            Method method = targetClazz.getDeclaredMethod(methodName, argsClass);
            method.setAccessible(true);
            returnObject = method.invoke(null, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return returnObject;
    }

    public static Object callStaticMethod(String className, String methodName, Class<?>[] argsClass, Object[] args) {

        try {
            // Needs the fully qualified name; a class that is not found prints the trace and
            // returns null.
            Class<?> targetClazz = Class.forName(className);
            return callStaticMethod(targetClazz, methodName, argsClass, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
