/*
 * Calls a public method by name through reflection, either on an instance or, for static methods,
 * on a class. Class.getMethod finds only public methods, inherited ones included. Any failure is
 * reported to CrashLogger and produces null, including a missing method, bad arguments or an
 * exception thrown by the target. A null result therefore cannot be told apart from a method that
 * returned null or void.
 */
package app.reflect;

import java.lang.reflect.Method;

import com.uc.util.base.assistant.CrashLogger;

/** 通过反射调用
 */
public final class ReflectionInvoker {

    public static Object invokeMethod(Object thisObj, String methodName, Class[] clsParams,
                                      Object[] params) {
        Object retValue = null;

        try {
            // A null thisObj throws NullPointerException here, which is caught and reported,
            // giving null.
            Class cls = thisObj.getClass();
            Method mtd = cls.getMethod(methodName, clsParams);
            mtd.setAccessible(true);
            retValue = mtd.invoke(thisObj, params);
        } catch (Exception e) {
            CrashLogger.report(e);
        }

        return retValue;
    }

    public static Object invokeStaticMethod(Class thisObj, String methodName, Class[] clsParams,
                                            Object[] params) {
        Object retValue = null;

        Class cls = thisObj;
        try {
            Method mtd = cls.getMethod(methodName, clsParams);
            mtd.setAccessible(true);
            // Passing null as the receiver makes the call static; an instance method found by name
            // fails here and is reported.
            retValue = mtd.invoke(null, params);
        } catch (Exception e) {
            CrashLogger.report(e);
        }

        return retValue;
    }

}
