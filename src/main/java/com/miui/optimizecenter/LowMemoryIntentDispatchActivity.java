/*
 * Pass-through activity that sends its level extra on to the low-memory clean service and finishes
 * at once. The service is started only when the calling package holds
 * miui.permission.USE_INTERNAL_GENERAL_API or shares this app's signature.
 */
package com.miui.optimizecenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import miuix.appcompat.app.AppCompatActivity;

import util.PermissionUtils;

public class LowMemoryIntentDispatchActivity extends AppCompatActivity {

    private void startLowMemoryClean(int level) {
        if (!isSystemOrSignatureApp()) {
            return;
        }

        Intent serviceIntent = new Intent("com.miui.cleaner.action.START_LOW_MEMORY_CLEAN");
        // Limited to this package, so only this app's service receives the action.
        serviceIntent.setPackage(this.getPackageName());
        serviceIntent.putExtra("level", level);
        startService(serviceIntent);
    }

    public boolean isSystemOrSignatureApp() {
        boolean z = false;
        String cpn = PermissionUtils.getCallerPackage(this);
        PackageManager pm = getPackageManager();
        try {
            // Both checks return 0 on success. An exception from either is logged, and the method
            // returns false.
            if ((pm.checkPermission("miui.permission.USE_INTERNAL_GENERAL_API", cpn) == 0) || (pm.checkSignatures(getPackageName(), cpn) == 0)) {
                z = true;
            }
            Log.i("LowMemoryActivity", "isSystemOrSignatureApp: " + z + ", cpn: " + cpn);
            return z;
        } catch (Exception e) {
            Log.e("LowMemoryActivity", "checkSignatures error " + e);
        }
        return z;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent getIntent = getIntent();
        startLowMemoryClean(getIntent.getIntExtra("level", 0));
        finish();
    }
}
