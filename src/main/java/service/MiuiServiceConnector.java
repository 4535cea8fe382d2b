/*
 * Keeps a map from each action to its live ServiceConnection, guarded by its own lock. bindService
 * replaces any earlier connection for the same action before binding; unbindService removes that
 * connection and unbinds it. One instance, built on the application context, is shared by all
 * callers. So a connection made by one caller can be replaced or ended by another that uses the
 * same action.
 */
package service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds another app's service by action and package, one connection per action, and hands the
 * binder to the caller's callback. The connection stays until unbindService(action).
 */
public class MiuiServiceConnector {
    private static final String TAG = "MiuiServiceConnector";
    private static MiuiServiceConnector sInstance;

    /**
     * The application context, so bindings are not tied to the lifecycle of any one activity.
     */
    private final Context mContext;
    /**
     * Keyed by action alone: binding one action to a second package replaces the first connection.
     */
    private final Map<String, ServiceConnection> mConnections = new HashMap<>();

    public interface BinderCallback {
        boolean onGetBinder(IBinder binder);
    }

    private MiuiServiceConnector(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MiuiServiceConnector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MiuiServiceConnector(context);
        }
        return sInstance;
    }

    /**
     * Returns whether the bind was accepted; the callback runs once the service is connected, or at
     * once with a null binder when the bind is refused, so that a caller waiting for it goes on.
     */
    public boolean bindService(String action, String packageName, final BinderCallback callback) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null callback is allowed; the connection is still made and kept.
                if (callback != null) {
                    callback.onGetBinder(service);
                }
            }

            // A disconnect is ignored, so the entry stays in the map and a later unbindService
            // still releases the binding.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The lock is held across the unbind and the bind, so two binds for one action cannot both
        // end up registered; unbindService takes the same lock again, which Java allows.
        synchronized (mConnections) {
            unbindService(action);
            try {
                if (mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    mConnections.put(action, connection);
                    return true;
                }
            } catch (Exception e) {
                // An exception from the platform bind, such as a SecurityException, is treated
                // like a refused bind.
                Log.e(TAG, "bindService " + action + " failed", e);
            }
        }
        // Reached only when the bind was refused or threw; it runs outside the lock, so the
        // callback cannot hold up other binds.
        if (callback != null) {
            callback.onGetBinder(null);
        }
        return false;
    }

    public boolean bind(String action, String packageName, BinderCallback callback) {
        return bindService(action, packageName, callback);
    }

    public void unbindService(String action) {
        ServiceConnection connection;
        synchronized (mConnections) {
            // Removed under the lock and released outside it; a second call for the same action
            // finds nothing and does nothing.
            connection = mConnections.remove(action);
        }
        if (connection != null) {
            try {
                mContext.unbindService(connection);
            } catch (Exception e) {
                Log.e(TAG, "unbindService " + action + " failed", e);
            }
        }
    }

    public void unbind(String action) {
        unbindService(action);
    }
}
