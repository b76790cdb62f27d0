/*
 * Builds an instance of the given class through its public no-argument constructor. It then scans
 * the methods that class itself declares and returns the value of the first ADDSESSIONSID
 * annotation found, or "" if there is none.
 */
package com.ixravel.xblive.tools;

import com.ixravel.xblive.net.ADDSESSIONSID;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ParseAnnotationStub {

    /**
     * 获取注解上显示的value值
     * @param clazz
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     */
    public String parseMethod(Class<?> clazz) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException,
            SecurityException, NoSuchMethodException, InstantiationException {
        // 通过Class获得构造方法，再创建出对象
        Constructor<?> constructor = clazz.getConstructor();
        // newInstance runs the constructor, so its side effects happen, and any exception it
        // throws comes back wrapped in InvocationTargetException.
        Object obj = constructor.newInstance();
        //通过Class获得所有的方法（公用与私有）
        Method[] methods = clazz.getDeclaredMethods();
        //遍历方法，获取方法上的注解值
        for (Method method : methods) {
            // getDeclaredMethods has no fixed order, and inherited methods are not scanned.
            ADDSESSIONSID annotation = method.getAnnotation(ADDSESSIONSID.class);
            if (annotation != null) {
                return annotation.value();
            }
        }
        return "";
    }
}
