/*
 * Accepts crash reports through a started service and passes them to the crash recorder on the
 * service's worker thread. reportCrash checks its arguments and packs the exception text, debug
 * flag and module name into intent extras. onHandleIntent unpacks them, shows the text in a toast
 * when debug is set, then enables or disables file saving before recording the report.
 */
package com.miui.zeus.monitor.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;

public class CrashMonitorService extends IntentService {
    private static final String EXCEPTION = "exception";
    private static final String DEBUG = "debug";
    private static final String MODULE_NAME = "moduleName";
    private static final String TAG = "CrashMonitorService";
    /**
     * Main-thread handler for posting the toast, because onHandleIntent runs on the IntentService
     * worker thread rather than the main thread.
     */
    private Handler handler = AppContextProvider.getMainHandler();

    public CrashMonitorService() {
        super("CrashMonitorService");
    }

    public static void reportCrash(Context context, boolean debug, String exception, String moduleName) {
        // A null context or an empty exception or module name drops the report with only a log
        // line, so no service is started.
        if (context == null || TextUtils.isEmpty(exception) || TextUtils.isEmpty(moduleName)) {
            MLog.e(TAG, "start error, param is null");
            return;
        }
        Intent intent = new Intent(context, CrashMonitorService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXCEPTION, exception);
        intent.putExtra(DEBUG, debug);
        intent.putExtra(MODULE_NAME, moduleName);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any onHandleIntent call, so the app context is set up before
        // CrashRecorder.getInstance first builds the recorder, whose constructor reads it.
        AppContextProvider.init(this);
        MLog.i(TAG, "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String exception = intent.getStringExtra(EXCEPTION);
        boolean debug = intent.getBooleanExtra(DEBUG, false);
        if (debug) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CrashMonitorService.this, exception, Toast.LENGTH_LONG).show();
                }
            });
        }
        MLog.e(TAG, exception);
        // Set on every report before recordCrash, so the debug extra of this intent alone decides
        // whether the crash is also written to a log file.
        CrashRecorder.getInstance().setEnabled(debug);
        CrashRecorder.getInstance().recordCrash(exception, intent.getStringExtra(MODULE_NAME));
    }
}
