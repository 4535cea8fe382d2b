/*
 * Wraps Java reflection to call methods and read or write fields by name, including private
 * members, whose access checks are lifted with setAccessible. Each call returns null when the
 * receiver or class argument is null. Otherwise lookup and invocation exceptions propagate, and
 * the caller must catch them. Methods are found on the receiver's own runtime class, on an
 * explicit class, or among public members.
 */
package app.util

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays

object ReflectUtils {
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun invokeDeclaredMethod(
        obj: Any?,
        rType: Class<*>?,
        methodName: String?,
        paramTypes: Array<Class<*>>?,
        vararg values: Any?
    ): Any? {
        // getDeclaredMethod searches only this runtime class, not its superclasses, so an
        // inherited method makes this throw NoSuchMethodException. invokeDeclaredMethodInClass
        // takes the declaring class for that case.
        val cls: Class<*> = obj?.javaClass ?: return null
        val m: Method?
        m = if (paramTypes == null) {
            cls.getDeclaredMethod(methodName)
        } else {
            // A null paramTypes looks up a method with no parameters. Otherwise the types must
            // match the declaration exactly, and primitive and boxed types are not
            // interchangeable.
            cls.getDeclaredMethod(methodName, *Arrays.copyOf(paramTypes, paramTypes.size))
        }
        if (m == null) {
            return null
        }
        m.isAccessible = true
        // Exceptions thrown by the target arrive wrapped in InvocationTargetException. The return
        // value comes back boxed, or null for a void method.
        return m.invoke(obj, *Arrays.copyOf(values, values.size))
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Looks the method up on cls rather than on obj's class, so a method declared on a superclass
     * of obj can be reached. obj must still be an instance of cls, or invoke throws
     * IllegalArgumentException.
     */
    fun invokeDeclaredMethodInClass(
        obj: Any?,
        methodName: String?,
        cls: Class<*>,
        paramTypes: Array<Class<*>>?,
        vararg values: Any?
    ): Any? {
        obj ?: return null
        val m: Method?
        m = if (paramTypes == null) {
            cls.getDeclaredMethod(methodName)
        } else {
            cls.getDeclaredMethod(methodName, *Arrays.copyOf(paramTypes, paramTypes.size))
        }
        if (m == null) {
            return null
        }
        m.isAccessible = true
        return m.invoke(obj, *Arrays.copyOf(values, values.size))
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Same lookup and call as invokeDeclaredMethod: only methods declared on obj's exact runtime
     * class are found.
     */
    fun invokeOwnMethod(
        obj: Any?,
        methodName: String?,
        paramTypes: Array<Class<*>>?,
        vararg values: Any?
    ): Any? {
        val cls: Class<*> = obj?.javaClass ?: return null
        val m: Method?
        m = if (paramTypes == null) {
            cls.getDeclaredMethod(methodName)
        } else {
            cls.getDeclaredMethod(methodName, *Arrays.copyOf(paramTypes, paramTypes.size))
        }
        if (m == null) {
            return null
        }
        m.isAccessible = true
        return m.invoke(obj, *Arrays.copyOf(values, values.size))
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Uses getMethod, which finds public methods including inherited ones, so no setAccessible is
     * needed. Non-public methods are not found.
     */
    fun invokePublicMethod(
        obj: Any?,
        methodName: String?,
        paramTypes: Array<Class<*>>?,
        vararg values: Any?
    ): Any? {
        val cls: Class<*> = obj?.javaClass ?: return null
        val m: Method
        m = if (paramTypes == null) {
            cls.getMethod(
                methodName
            )
        } else {
            cls.getMethod(methodName, *Arrays.copyOf(paramTypes, paramTypes.size))
        } ?: return null
        return m.invoke(obj, *Arrays.copyOf(values, values.size))
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Static counterpart of invokeDeclaredMethod. The method is looked up on cls and invoked with
     * a null receiver, so it must be static, or invoke throws.
     */
    fun invokeStaticDeclaredMethod(
        cls: Class<*>?,
        rType: Class<*>?,
        methodName: String?,
        paramTypes: Array<Class<*>>?,
        vararg values: Any?
    ): Any? {
        cls ?: return null
        val m: Method?
        m = if (paramTypes == null) {
            cls.getDeclaredMethod(methodName)
        } else {
            cls.getDeclaredMethod(methodName, *Arrays.copyOf(paramTypes, paramTypes.size))
        }
        if (m == null) {
            return null
        }
        m.isAccessible = true
        return m.invoke(null, *Arrays.copyOf(values, values.size))
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun invokeStaticMethod(
        cls: Class<*>?,
        methodName: String?,
        paramTypes: Array<Class<*>>?,
        vararg values: Any?
    ): Any? {
        if (cls == null) {
            return null
        }
        val m: Method?
        m = if (paramTypes == null) {
            cls.getDeclaredMethod(methodName)
        } else {
            cls.getDeclaredMethod(methodName, *Arrays.copyOf(paramTypes, paramTypes.size))
        }
        if (m == null) {
            return null
        }
        m.isAccessible = true
        return m.invoke(null, *Arrays.copyOf(values, values.size))
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class
    )
    /**
     * Reads a field declared on fType from obj, and obj may be null when the field is static. A
     * field that fType inherits from a superclass is not found.
     */
    fun getFieldFromClass(obj: Any?, fType: Class<*>?, fName: String?): Any? {
        fType ?: return null
        val f = fType.getDeclaredField(fName)
        f.isAccessible = true
        return f[obj]
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class
    )
    /**
     * Only fields declared on obj's exact runtime class are found, and primitive values come back
     * boxed.
     */
    fun getFieldValue(obj: Any?, fieldName: String?): Any? {
        obj ?: return null
        val field = obj.javaClass.getDeclaredField(
            fieldName
        )
        field.isAccessible = true
        return field[obj]
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class
    )
    fun getStaticFieldValue(cls: Class<*>?, fieldName: String?, fType: Class<*>?): Any? {
        cls ?: return null
        val field = cls.getDeclaredField(
            fieldName
        )
        field.isAccessible = true
        // The value is read with a null receiver, so the field must be static.
        return field[null]
    }

    @JvmStatic
    @Throws(
        NoSuchFieldException::class,
        IllegalAccessException::class
    )
    fun setFieldValue(obj: Any?, fieldName: String?, value: Any?) {
        obj ?: return
        val field = obj.javaClass.getDeclaredField(fieldName)
        field.isAccessible = true
        // A value of the wrong type, or null for a primitive field, makes set throw
        // IllegalArgumentException.
        field[obj] = value
    }
}
