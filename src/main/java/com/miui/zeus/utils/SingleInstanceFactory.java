/*
 * Builds objects by reflection and keeps one per class name, with the package prefix supplied by a
 * subclass through getPackageName. get first looks in a cache under a lock; on a miss it takes the
 * lock again, re-reads, and only then creates and stores the instance, so callers that race for
 * the same name share one object. Creation joins the package and class name and calls the
 * no-argument constructor. A failed creation stores null, so a later get for that name tries
 * again.
 */
package com.miui.zeus.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.miui.zeus.logger.MLog;

import java.lang.reflect.Constructor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 创建单例的工厂类。
 * 
 * 
 * @param <T>
 */
public abstract class SingleInstanceFactory<T> {
    
    private final static String TAG = "SingleInstanceFactory";
    /**
     * Keyed by the int hash of the class name; holds the created instances for the factory's
     * lifetime.
     */
    private final SparseArray<T> CACHED = new SparseArray<T>();
    /**
     * Guards every read and write of CACHED, since SparseArray is not thread-safe.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();
    

    /**
     * 根据当前的类名反射成一个实例。 该实例，对于一个CLASSNAME是一个单例。
     * 
     * @param className 对应的类名，不含包名，包名由getPackageName()提供
     * @return 返回对应单例。
     */
    public T get(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        final int key = className.intern().hashCode();
        T render;
        mReentrantLock.lock();
        try {
            render = CACHED.get(key);
        } finally {
            mReentrantLock.unlock();
        }
        if (render == null) {
            mReentrantLock.lock();
            try {
                // re-read under the lock so another thread's instance is reused
                render = CACHED.get(key);
                if (render == null) {
                    // The name is resolved relative to getPackageName, e.g. "Foo" with package
                    // "com.a.render" becomes "com.a.render.Foo".
                    render = createByFactory(getCanonicalClassName(className, getPackageName()));
                    CACHED.put(key, render);
                }
            } finally {
                mReentrantLock.unlock();
            }
        }
        return render;
    }

    /**
     * 根据当前的类名，创建一个实例。
     * 
     * @param canonicalClassName 对应的类名
     * @return 返回对应类名对应的实例
     */
    @SuppressWarnings("unchecked")
    private T createByFactory(String canonicalClassName) {
        try {
            if (TextUtils.isEmpty(canonicalClassName)) {
                return null;
            }
            // Requires a no-argument constructor; setAccessible below lets a private one be used.
            // Any exception, such as an unknown class, is logged and null returned.
            Class<?> desClazz = Class.forName(canonicalClassName);
            Constructor<?> constructor = desClazz.getDeclaredConstructor();
            if (constructor == null) {
                return null;
            }
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return (T) constructor.newInstance();
        } catch (Exception e) {
            MLog.e(TAG, "Could not create the instance of the by the className["+ canonicalClassName +"].", e);
        }
        return null;
    }

    /**
     * 返回当前的类名加上包名组成的完整全类名
     * 
     * @param className 类名
     * @param packageName 包名
     * @return 完整的全类名，如果类名为空，则返回NULL
     */
    private String getCanonicalClassName(String className, String packageName) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        StringBuffer canonical = new StringBuffer();
        if (!TextUtils.isEmpty(packageName)) {
            canonical.append(packageName);
        }
        // Adds a dot only when one is missing: "com.a." + "Foo" gives "com.a.Foo", and an empty
        // package gives just "Foo".
        if (canonical.length() > 0 && canonical.charAt(canonical.length() - 1) != '.') {
            canonical.append(".");
        }
        canonical.append(className);
        return canonical.toString();
    }

    /**
     * 返回当前的需要的，将要被反射处理的类对应的包名
     * @return 返回对应的包名
     */
    protected abstract String getPackageName();
}
