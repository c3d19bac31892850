package com.bradedex.track;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls the public method of cls with this name and these parameter types (null: none) on obj
     * (null for a static method) and returns its result (null for void).
     *
     * @throws NoSuchMethodException     no such public method
     * @throws IllegalAccessException    the method cannot be reached
     * @throws InvocationTargetException the method threw; getCause() is what it threw
     */
    public static Object invoke(Class<?> cls, Object obj, String name, Class<?>[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = cls.getMethod(name, types == null ? new Class<?>[0] : types);
        return method.invoke(obj, args == null ? new Object[0] : args);
    }
}
