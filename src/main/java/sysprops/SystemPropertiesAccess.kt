/*
 * Reaches the hidden platform properties class by reflection and wraps its static get, getBoolean,
 * getLong, getInt and set methods. Each call looks the class up afresh, builds the exact parameter
 * type array, and hands class, return type, method name, types and arguments to ReflectUtils. Any
 * exception is printed; the typed getters then return the caller's default, while get returns an
 * empty string and set does nothing.
 */
package sysprops

import android.annotation.SuppressLint
import app.util.ReflectUtils

object SystemPropertiesAccess {
    @SuppressLint("PrivateApi")
    @Throws(ClassNotFoundException::class)
    private fun getSystemPropertiesClass(): Class<*> {
        // Throws when the class cannot be found, which the callers catch like any other failure.
        return Class.forName("android.os.SystemProperties")
    }

    fun get(key: String?, defaultValue: String?): String {
        try {
            val parameterTypes = arrayOf<Class<*>>(
                String::class.java,
                String::class.java
            )
            // If the lookup fails or the result is null or not a String, the catch below runs and
            // the empty string is returned, not defaultValue.
            return ReflectUtils.invokeStaticDeclaredMethod(
                getSystemPropertiesClass(),
                String::class.java,
                "get",
                parameterTypes,
                key,
                defaultValue
            ) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        try {
            val parameterTypes = arrayOf<Class<*>>(
                String::class.java,
                Boolean::class.javaPrimitiveType!!
            )
            // parameterTypes[1] doubles as the expected return type, here and in getLong and
            // getInt.
            val result = ReflectUtils.invokeStaticDeclaredMethod(
                getSystemPropertiesClass(),
                parameterTypes[1],
                "getBoolean",
                parameterTypes,
                key,
                defaultValue
            )
            return result as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            // For example, getBoolean("x", true) returns true whenever the reflective call throws.
            return defaultValue
        }
    }

    fun getLong(key: String?, defaultValue: Long): Long {
        try {
            val parameterTypes = arrayOf<Class<*>>(
                String::class.java,
                Long::class.javaPrimitiveType!!
            )
            val result = ReflectUtils.invokeStaticDeclaredMethod(
                getSystemPropertiesClass(),
                parameterTypes[1],
                "getLong",
                parameterTypes,
                key,
                defaultValue
            )
            // A null or non-Long result fails this cast and falls back to defaultValue.
            return result as Long
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultValue
        }
    }

    fun getInt(key: String?, defaultValue: Int): Int {
        try {
            // The primitive int type is needed to match getInt(String, int).
            val parameterTypes = arrayOf<Class<*>>(
                String::class.java,
                Int::class.javaPrimitiveType!!
            )
            val result = ReflectUtils.invokeStaticDeclaredMethod(
                getSystemPropertiesClass(),
                parameterTypes[1],
                "getInt",
                parameterTypes,
                key,
                defaultValue
            )
            return result as Int
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultValue
        }
    }

    operator fun set(key: String?, value: String?) {
        try {
            val parameterTypes = arrayOf<Class<*>>(
                String::class.java,
                String::class.java
            )
            // The return value is discarded, so a failed set shows only in the printed stack
            // trace.
            ReflectUtils.invokeStaticDeclaredMethod(
                getSystemPropertiesClass(),
                String::class.java,
                "set",
                parameterTypes,
                key,
                value
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
