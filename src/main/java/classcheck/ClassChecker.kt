/*
 * Tests whether a class name resolves through this object's class loader without initializing the
 * class; any Throwable during loading counts as absent.
 */
package classcheck

object ClassChecker {
    @JvmStatic
    fun isClassAvailable(className: String): Boolean {
        return loadClass(className) != null
    }

    @JvmStatic
    private fun loadClass(name: String): Class<*>? {
        return try {
            Class.forName(name, false, ClassChecker::class.java.classLoader)
        } catch (e: Throwable) {
            null
        }
    }
}
