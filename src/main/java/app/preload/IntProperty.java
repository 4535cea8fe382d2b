/*
 * Adapts android.util.Property to Integer values so subclasses write a setter taking a primitive
 * int. The boxed set is final and unboxes into setIntValue, while get stays for subclasses to
 * supply.
 */
package app.preload;

import android.util.Property;

public abstract class IntProperty extends Property<Object, Integer>
{
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    final public void set(Object obj, Integer val){
        this.setIntValue(obj, val);
    }

    abstract public void setIntValue(Object obj, int val);
}
