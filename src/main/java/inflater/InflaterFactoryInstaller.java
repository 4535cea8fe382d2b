/*
 * Installs a Factory2 on a LayoutInflater even when a factory is already set. There are three
 * cases. With none set, it uses the compat setter. If the existing factory is a
 * DelegatingInflaterFactory, the new one becomes its delegate. Otherwise the new factory, if it
 * delegates, wraps the old one and is written into the field by reflection.
 */
package inflater;

import android.view.LayoutInflater;

import reflect.ReflectUtil;

import androidx.core.view.LayoutInflaterCompat;

import java.lang.reflect.InvocationTargetException;

public abstract class InflaterFactoryInstaller
{
    public static void installFactory(LayoutInflater inflater, LayoutInflater.Factory2 factory)
    {
        LayoutInflater.Factory2 originalFactory = inflater.getFactory2();

        if(originalFactory != null || inflater.getFactory() != null)
        {
            // The existing chain head stays in place, and whatever delegate it had is replaced,
            // not extended.
            if (originalFactory instanceof DelegatingInflaterFactory)
            {
                ((DelegatingInflaterFactory) inflater.getFactory2()).setDelegate(factory);
            }
            else
            {
                if(factory instanceof DelegatingInflaterFactory)
                {
                    ((DelegatingInflaterFactory) factory).setDelegate(originalFactory);
                }
                // getSuperclass only reaches LayoutInflater when the inflater's class extends it
                // directly.
                try
                {
                    // Overwrite mFactory2 on the LayoutInflater base class through reflection
                    ReflectUtil.setFieldValue(inflater.getClass().getSuperclass(), inflater, "mFactory2", factory);
                }
                catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e)
                {
                    throw new RuntimeException((Throwable) e);
                }
            }
        }else
            LayoutInflaterCompat.setFactory2(inflater, factory);
    }
}
