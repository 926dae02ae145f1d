/*
 * Keeps one instance per class in a shared map, created on first request through that class's
 * public no-argument constructor. Subclasses wrap getInstance with a cast to their own type, so
 * every caller of a subclass's getInstance shares one object.
 */
package com.brilavan.core.common.base;

import java.util.HashMap;

/*===============================================================================
class name:	SingletonBase
Function： 单例基类，每个子类在首次获取时用无参构造创建一个实例
===============================================================================*/
public class SingletonBase {
    private static final HashMap<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    /**
     * Locking the map makes lookup and creation one step, so two threads asking at once get the
     * same object. A failing constructor throws IllegalStateException and stores nothing, so a
     * later call tries again.
     */
    public static Object getInstance(Class<?> cls) {
        synchronized (instances) {
            Object instance = instances.get(cls);
            if (instance == null) {
                try {
                    instance = cls.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + cls.getName(), e);
                }
                instances.put(cls, instance);
            }
            return instance;
        }
    }
}
