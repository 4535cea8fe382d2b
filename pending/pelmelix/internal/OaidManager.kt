/*
 * Gets an OAID string from a vendor identifier service and reports it through an OaidCallback.
 * getOaid uses the Coolpad service when a FreemeOS label property is set and the manufacturer is
 * Coolpad, and the com.android.creator service otherwise. If that service is already connected,
 * the value is read at once on the caller's thread. If not, bindService is requested and a new
 * thread checks every 100 ms, for up to 5000 ms, until the ServiceConnection objects fill the
 * shared service and bound fields. release unbinds whichever connections are marked bound.
 */
package pelmelix.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import com.android.creator.IdsSupplier

object OaidManager {
    /**
     * These four fields are written by the ServiceConnection objects and by the unbind methods,
     * and read by the polling threads to detect that a connection has arrived.
     */
    private var creatorService: IdsSupplier? = null
    private var coolpadService: CoolpadIdService? = null
    private var creatorBound = false
    private var coolpadBound = false

    interface OaidCallback {
        fun onSuccess(oaid: String?)
        fun onError(error: String)
    }

    @JvmStatic
    fun getOaid(context: Context, callback: OaidCallback) {
        if (isFreemeCoolpad()) {
            getCoolpadOaid(context, callback)
        } else {
            requestCreatorOaid(context, callback)
        }
    }

    @JvmStatic
    fun isFreemeOs(): Boolean {
        val freemeLabel = getSystemProperty("ro.build.freeme.label")
        val freemOsLabel = getSystemProperty("ro.build.freemeos_label")

        // A property that is missing or cannot be read gives null, which counts as false here.
        return (freemeLabel?.equals("FreemeOS", ignoreCase = true) == true) ||
               (freemOsLabel?.equals("FreemeOS", ignoreCase = true) == true)
    }

    private fun isCoolpadDevice(): Boolean {
        return Build.MANUFACTURER.equals("Coolpad", ignoreCase = true)
    }

    private fun isFreemeCoolpad(): Boolean {
        return isFreemeOs() && isCoolpadDevice()
    }

    private fun bindCreatorService(context: Context): Boolean {
        if (!isPackageInstalled(context, "com.android.creator")) {
            return false
        }

        return try {
            val intent = Intent("android.service.action.msa")
            intent.`package` = "com.android.creator"
            intent.component = ComponentName("com.android.creator", "com.android.creator.CreatorService")
            // true only means the bind request was accepted; the binder arrives later through
            // creatorConnection.
            context.bindService(intent, creatorConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            false
        }
    }

    private fun bindCoolpadService(context: Context): Boolean {
        if (!isPackageInstalled(context, "com.coolpad.deviceidsupport")) {
            return false
        }

        return try {
            val componentName = ComponentName(
                "com.coolpad.deviceidsupport",
                "com.coolpad.deviceidsupport.DeviceIdService"
            )
            // This Intent names only an explicit component and no action, unlike the Creator bind.
            val intent = Intent().apply { component = componentName }
            context.bindService(intent, coolpadConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            false
        }
    }

    private fun requestCreatorOaid(context: Context, callback: OaidCallback) {
        val service = creatorService
        // Fast path: uses the connection left from an earlier bind, so no thread is started.
        if (creatorBound && service != null) {
            try {
                val oaid = service.getOAID()
                callback.onSuccess(oaid)
            } catch (e: Exception) {
                callback.onError("Failed to get Creator OAID: ${e.message}")
            }
            return
        }

        if (bindCreatorService(context)) {
            startCreatorPolling(callback)
        } else {
            // A missing package or a refused bind reports an error at once, without polling.
            callback.onError("Failed to bind CreatorService")
        }
    }

    private fun getCoolpadOaid(context: Context, callback: OaidCallback) {
        val service = coolpadService
        if (coolpadBound && service != null) {
            try {
                val packageName = context.packageName
                var oaid = service.queryOaid(packageName)
                // All three lookups are queried; the package-specific value wins, then "0", then "oaid"
                val defaultOaid = coolpadService?.queryOaid("0")
                val fallbackOaid = coolpadService?.queryOaid("oaid")

                // All three queries run before any choice is made, so an exception from the "0" or
                // "oaid" query reports onError even when the package query already returned a
                // value.
                if (oaid == null) {
                    oaid = defaultOaid
                }

                if (oaid == null) {
                    oaid = fallbackOaid
                }

                callback.onSuccess(oaid)
            } catch (e: Exception) {
                callback.onError("Failed to get Coolpad OAID: ${e.message}")
            }
            return
        }

        if (bindCoolpadService(context)) {
            startCoolpadPolling(context, callback)
        } else {
            callback.onError("Failed to bind CoolpadService")
        }
    }

    private fun startCreatorPolling(callback: OaidCallback) {
        // Each call starts a new thread, so two getOaid calls made before the connection arrives
        // give two pollers, and each one delivers its own result.
        Thread {
            pollCreatorOaid(callback)
        }.start()
    }

    private fun startCoolpadPolling(context: Context, callback: OaidCallback) {
        Thread {
            pollCoolpadOaid(context, callback)
        }.start()
    }

    private fun pollCreatorOaid(callback: OaidCallback) {
        var timeWaited = 0L
        val timeout = 5000L

        // Only sleep time is counted, so there are at most 50 checks of 100 ms each; time spent
        // inside service calls is not included.
        while (timeWaited < timeout) {
            val service = creatorService
            if (creatorBound && service != null) {
                try {
                    val oaid = service.getOAID()
                    callback.onSuccess(oaid)
                    return
                } catch (e: Exception) {
                    callback.onError("Failed to get Creator OAID: ${e.message}")
                    return
                }
            }

            try {
                Thread.sleep(100)
                timeWaited += 100
            } catch (e: InterruptedException) {
                callback.onError("Interrupted while waiting for CreatorService")
                return
            }
        }

        // The bind request is not withdrawn on timeout. A connection that arrives later still
        // fills the fields, so the next getOaid takes the fast path.
        callback.onError("Timeout waiting for CreatorService connection")
    }

    private fun pollCoolpadOaid(context: Context, callback: OaidCallback) {
        var timeWaited = 0L
        val timeout = 5000L

        while (timeWaited < timeout) {
            val service = coolpadService
            if (coolpadBound && service != null) {
                try {
                    val packageName = context.packageName
                    // Same priority as getCoolpadOaid: the package value, then "0", then "oaid".
                    var oaid = service.queryOaid(packageName)
                    val defaultOaid = coolpadService?.queryOaid("0")
                    val fallbackOaid = coolpadService?.queryOaid("oaid")

                    if (oaid == null) {
                        oaid = defaultOaid
                    }

                    if (oaid == null) {
                        oaid = fallbackOaid
                    }

                    callback.onSuccess(oaid)
                    return
                } catch (e: Exception) {
                    callback.onError("Failed to get Coolpad OAID: ${e.message}")
                    return
                }
            }

            try {
                Thread.sleep(100)
                timeWaited += 100
            } catch (e: InterruptedException) {
                callback.onError("Interrupted while waiting for CoolpadService")
                return
            }
        }

        callback.onError("Timeout waiting for CoolpadService connection")
    }

    /**
     * Shared by every bind and unbind of the Creator service, so unbindService can be matched to
     * the same connection object.
     */
    private val creatorConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            creatorService = IdsSupplier.Stub.asInterface(service)
            // bound becomes true only when asInterface yields a non-null proxy.
            creatorBound = creatorService != null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // After a disconnect the next getOaid sees the service unbound and issues a fresh
            // bindService.
            creatorService = null
            creatorBound = false
        }
    }

    private val coolpadConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            coolpadService = CoolpadIdService.CoolpadServiceStub.asInterface(service)
            coolpadBound = coolpadService != null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            coolpadService = null
            coolpadBound = false
        }
    }

    @JvmStatic
    fun release(context: Context) {
        unbindCreator(context)
        unbindCoolpad(context)
    }

    private fun unbindCreator(context: Context) {
        try {
            if (creatorBound) {
                context.unbindService(creatorConnection)
                // The fields are cleared here because unbindService does not call
                // onServiceDisconnected.
                creatorBound = false
                creatorService = null
            }
        } catch (e: Exception) {
        }
    }

    private fun unbindCoolpad(context: Context) {
        try {
            if (coolpadBound) {
                context.unbindService(coolpadConnection)
                coolpadBound = false
                coolpadService = null
            }
        } catch (e: Exception) {
        }
    }

    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws when the package is absent, and any exception is treated as
            // not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun getSystemProperty(key: String): String? {
        return try {
            // Reads SystemProperties.get(String) by reflection. The method is static, so the
            // receiver passed to invoke is ignored. A missing class or method, or a non-String
            // result, gives null.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            val value = getMethod.invoke(systemPropertiesClass, key)
            value as? String
        } catch (e: Exception) {
            null
        }
    }
}
