/*
 * Singleton that binds to an external service exposing ICleanerShortcut, uses it to check for and
 * create a cleaner shortcut, and gates when recall UI may appear. bindCleanerService starts the
 * bind; on connection the interface is stored and, if the shortcut already exists, the helper
 * unbinds and sets all three invalid flags, otherwise it notifies the registered callback.
 * canRecallShortcut gates the dialog by desktop mode, the general invalid flag, the recall count
 * and the time interval, while shouldDoRecall gates the main-page item by an international build,
 * desktop mode, the status flag, the main invalid flag and a show count below 3. All counters and
 * flags live in CleanerSettings.
 */
package app.shortcut2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.miui.cleaner.ICleanerShortcut;
import com.miui.optimizecenter.Application;

import java.lang.ref.WeakReference;

import miui.os.Build;

import app.util.WindowInsetsHelper;
import app.util.IntentUtils;

public class ShortcutRecallHelper {
    private static ShortcutRecallHelper instance;
    /**
     * Application context, so the singleton holds no activity.
     */
    private Context appContext;
    /**
     * Non-null only while connected and after the shortcut was found missing; several methods
     * treat it as the connected state.
     */
    private ICleanerShortcut cleaner;
    /**
     * Set only by onShortcutShown, returned by isShortcutShown and never cleared.
     */
    private boolean bound;
    /**
     * Weak reference, so a registered callback can be collected; a collected callback is skipped.
     */
    private WeakReference callbackRef;

    private ShortcutRecallHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ShortcutRecallHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShortcutRecallHelper(context);
        }
        return instance;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder leaves cleaner unchanged, and releaseAndNotify returns at once if it
            // is still null.
            if (binder != null) {
                cleaner = ICleanerShortcut.Stub.asInterface(binder);
            }
            releaseAndNotify();
            Log.i("ShortcutRecallHelper", "onServiceConnected: " + cleaner);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cleaner = null;
        }

        // Unbinds when the shortcut already exists, otherwise tells the callback the service is ready.
        private void releaseAndNotify() {
            if (cleaner == null) {
                return;
            }
            try {
                if (cleaner.hasShortcut()) {
                    // Unbinds the same connection object passed to bindService; clearing cleaner
                    // makes the later null check return before the callback.
                    appContext.unbindService(this);
                    cleaner = null;
                    CleanerSettings settings = CleanerSettings.getInstance(appContext);
                    settings.setShortcutRecallInvalid(true);
                    settings.setMainShortcutRecallInvalid(true);
                    settings.setDcShortcutRecallInvalid(true);
                }
            } catch (Exception e) {
                // A failing remote call is printed and the callback still runs, because cleaner is
                // still set.
                e.printStackTrace();
            }
            if (cleaner == null) {
                return;
            }
            if (callbackRef == null) {
                return;
            }
            RecallCallback callback = (RecallCallback) callbackRef.get();
            if (callback == null) {
                return;
            }
            // Reached only when connected and the service reported no shortcut.
            callback.onRecallUnbound();
        }
    };

    public void bindCleanerService() {
        // Skips only when already connected; a bind still in flight does not stop a second bind.
        if (cleaner != null) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.CREATE_CLEANER_SHORTCUT");
        intent.setPackage("com.miui.securitycenter");
        // Binds only if some component resolves for the action in that package; otherwise logs and
        // returns.
        if (!IntentUtils.isIntentResolvable(appContext, intent)) {
            Log.e("ShortcutRecallHelper", "bind failed, sc not support!");
            return;
        }
        try {
            Log.i("ShortcutRecallHelper", "init: bind sc");
            // BIND_AUTO_CREATE starts the service if needed; the result arrives later on
            // serviceConnection.
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e("ShortcutRecallHelper", "bind service Error: " + e.toString());
        }
    }

    /**
     * Does nothing when not connected; after a successful remote call it sets all three invalid
     * flags so neither recall path shows again, and if the call throws the flags stay as they
     * were.
     */
    public void createShortcut() {
        try {
            if (cleaner == null) {
                return;
            }
            CleanerSettings settings = CleanerSettings.getInstance(appContext);
            cleaner.createShortcut();
            settings.setMainShortcutRecallInvalid(true);
            settings.setShortcutRecallInvalid(true);
            settings.setDcShortcutRecallInvalid(true);
        } catch (Exception e) {
            Log.e("ShortcutRecallHelper", "Shortcut create failed, " + e.toString());
        }
    }

    public boolean isServiceBound() {
        return cleaner != null;
    }

    public boolean isShortcutShown() {
        return bound;
    }

    /**
     * false only marks the main recall invalid and records a cancel; true needs a connection and
     * then records a create before createShortcut sets the flags.
     */
    public void updateRecallStatus(boolean recallOpen) {
        CleanerSettings settings = CleanerSettings.getInstance(Application.getInstance());
        if (!recallOpen) {
            settings.setMainShortcutRecallInvalid(true);
            CleanerSettings.RecallStats.statRecallItemCancel();
            return;
        }
        if (cleaner == null) {
            Log.e("ShortcutRecallHelper", "Shortcut create failed, binder null");
            return;
        }
        CleanerSettings.RecallStats.statRecallItemCreate();
        createShortcut();
    }

    public void onShortcutShown() {
        bound = true;
        CleanerSettings settings = CleanerSettings.getInstance(Application.getInstance());
        int count = settings.getShortcutItemShowCount();
        Log.i("ShortcutRecallHelper", "onShortcutItemShow: " + count);
        // Example: a stored count of 2 becomes 3, after which shouldDoRecall sets the main invalid
        // flag and returns false.
        settings.newEditor().putShowCount(count + 1).commit();
        CleanerSettings.RecallStats.statRecallItemShow();
    }

    public void release() {
        Log.i("ShortcutRecallHelper", "release");
        // Unbinds only while connected; after the shortcut-exists path has already unbound,
        // cleaner is null, so no second unbind happens.
        if (appContext != null && cleaner != null) {
            try {
                appContext.unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
        }
        cleaner = null;
    }

    public void setCallback(RecallCallback callback) {
        // Replaces any earlier callback.
        callbackRef = new WeakReference(callback);
    }

    public boolean canRecallShortcut() {
        if (WindowInsetsHelper.isDesktopMode(appContext)) {
            Log.i("ShortcutRecallHelper", "is dkt mode");
            return false;
        }
        CleanerSettings settings = CleanerSettings.getInstance(appContext);
        if (settings.isShortcutRecallInvalid()) {
            Log.i("ShortcutRecallHelper", "recall invalid");
            return false;
        }
        int maxRecallCount = settings.getRecallMaxCount();
        // Example: with the default maximum of 2, recall counts 0 and 1 pass, and at 2 the general
        // invalid flag is set so later calls stop at the earlier check.
        if (settings.getRecallCount() >= maxRecallCount) {
            settings.setShortcutRecallInvalid(true);
            Log.i("ShortcutRecallHelper", "shortcut show count limit");
            return false;
        }
        long interval = settings.getRecallInterval();
        long lastTime = settings.getRecallDialogShowTime();
        // With the default 7-day interval and no stored time (0), any current time passes, while a
        // dialog shown 3 days ago blocks.
        if (System.currentTimeMillis() - lastTime < interval) {
            Log.i("ShortcutRecallHelper", "time interval short");
            return false;
        }
        return true;
    }

    public boolean shouldDoRecall() {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        if (WindowInsetsHelper.isDesktopMode(appContext)) {
            Log.i("ShortcutRecallHelper", "is dkt mode");
            return false;
        }
        CleanerSettings settings = CleanerSettings.getInstance(appContext);
        if (!settings.isMainShortcutRecallEnabled()) {
            Log.i("ShortcutRecallHelper", "recall open is false");
            return false;
        }
        if (settings.isMainShortcutRecallInvalid()) {
            Log.i("ShortcutRecallHelper", "recall invalid");
            return false;
        }
        int count = settings.getShortcutItemShowCount();
        Log.i("ShortcutRecallHelper", "shouldDoRecallMechanism: " + count);
        // Example: show counts 0 to 2 allow the item; at 3 the main invalid flag is set, so later
        // calls stop at the invalid check.
        if (count >= 3) {
            settings.setMainShortcutRecallInvalid(true);
            Log.i("ShortcutRecallHelper", "shortcut show count limit");
            return false;
        }
        return true;
    }

    public interface RecallCallback {
        void onRecallUnbound();
    }
}
