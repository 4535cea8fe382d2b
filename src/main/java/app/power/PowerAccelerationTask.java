/*
 * run fetches the application context and has MemoryCleanUtil clean memory on the calling thread;
 * without a context it logs and returns.
 */
package app.power;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.onekeyclean.MemoryCleanUtil;

/**
 * One run of power acceleration: frees memory by ending the background processes, the same way
 * the one-tap memory clean does. It reads no switch; callers decide when it runs.
 */
public class PowerAccelerationTask implements Runnable {
    private static final String TAG = "PowerAccelerationTask";

    @Override
    public void run() {
        Context context = Application.getAppContext();
        if (context == null) {
            Log.w(TAG, "no application context, nothing cleaned");
            return;
        }
        Log.i(TAG, "clean background processes");
        // A new MemoryCleanUtil is made for each run, and run does not return until cleanMemory
        // returns.
        new MemoryCleanUtil(context).cleanMemory();
    }
}
