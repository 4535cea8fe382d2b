/*
 * Wraps a bound memory-check service as a lazily created singleton. initMemoryCheck must run
 * first: it binds the service and waits for the binder. Until that succeeds, the query and cleanup
 * methods do nothing and return empty or -1 results, and releaseMemoryCheck unbinds it and clears
 * the handle.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.miui.securitycenter.memory.IMemoryCheck;

import service.MiuiServiceConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MemoryCheck {

    private Context mContext;
    private IMemoryCheck mMemoryCheck;

    /**
     * Created on the first getInstance call, which keeps that caller's application context; later
     * contexts are ignored.
     */
    private static MemoryCheck sInstance;

    private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
    private static final String MEMORY_SERVICE_PACKAGE = "com.miui.securitycenter";

    private MemoryCheck(Context context) {
        mContext = context.getApplicationContext();
    }

    public static MemoryCheck getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MemoryCheck(context);
        }
        return sInstance;
    }

    /**
     * Does nothing when the service is not bound; remote failures are printed and ignored.
     */
    public void cleanupMemory(List<String> packages) {
        if (mMemoryCheck != null) {
            try {
                mMemoryCheck.cleanupMemory(packages, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's memory score for the package and uid, or -1 when the service is not
     * bound or the remote call fails.
     */
    public int getAppLockState(String packageName, int uid) {
        if (mMemoryCheck != null) {
            try {
                return mMemoryCheck.getMemoryScore(packageName, uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Adds two fixed packages to the service list, without checking for duplicates.
     */
    public List<String> getWhiteList() {
        List<String> whiteList = getWhiteListFromSecurityCenter();
        if(whiteList == null) {
            whiteList = new ArrayList<>();
        }
        whiteList.add("com.miui.weather2");
        whiteList.add("jp.netstar.familysmile");
        return whiteList;
    }

    /**
     * Flattens every list value in the service's map into one list, skipping null lists and
     * keeping duplicates; the result is empty when the service is not bound or the call fails.
     */
    public List<String> getWhiteListFromSecurityCenter() {
        List<String> whiteList = new ArrayList<>();
        if (mMemoryCheck != null) {
            try {
                Map<String, List<String>> map = mMemoryCheck.getMemoryMap();
                Collection<List<String>> values = map.values();
                if (values != null) {
                    Iterator<List<String>> iter = values.iterator();
                    while (iter.hasNext()) {
                        List<String> list = iter.next();
                        if (list == null) {
                            continue;
                        }
                        whiteList.addAll(list);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return whiteList;
    }

    /**
     * Blocks the caller for at most 3000 ms until the binder arrives; after a timeout or interrupt
     * the handle stays null, which isMemoryCheckInit reports.
     */
    public void initMemoryCheck() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MiuiServiceConnector.BinderCallback callback = new MiuiServiceConnector.BinderCallback() {
            @Override
            public boolean onGetBinder(IBinder iBinder) {
                mMemoryCheck = IMemoryCheck.Stub.asInterface(iBinder);
                countDownLatch.countDown();
                return false;
            }
        };
        MiuiServiceConnector.getInstance(mContext).bind(MEMORY_SERVICE_ACTION, MEMORY_SERVICE_PACKAGE, callback);
        try {
            countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

        }
    }

    public boolean isMemoryCheckInit() {
        return mMemoryCheck != null;
    }

    /**
     * Unbinds only if a handle was obtained, then clears it so later calls fall back to their
     * unbound results.
     */
    public void releaseMemoryCheck() {
        if (mMemoryCheck != null) {
            MiuiServiceConnector.getInstance(mContext).unbind(MEMORY_SERVICE_ACTION);
            mMemoryCheck = null;
        }
    }
}
