/*
 * Answers directory-info queries from other processes by relaying them to the bound cleaning
 * service. queryDirInfo binds the service through MiuiServiceConnector. When the binder arrives,
 * the cleaner is initialised and given the path list together with a callback stub that forwards
 * progress, per-item and finish events to the caller's callback. The caller is told the query
 * completed when the bind is refused, when the list is null or empty, or when init fails with a
 * binder present. The service is unbound after the query finishes or when setup fails.
 */
package com.miui.optimizecenter.dirinfo;

import util.NetworkUtils;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.xiaomi.sdk.IQueryInfoCallback;
import com.xiaomi.sdk.IXiaomiCleaner;

import java.util.List;
import java.util.Locale;

import service.MiuiServiceConnector;

public class DirInfoQueryManager extends IDirInfoQueryManager.Stub {
    /**
     * Proxy for the most recently bound service; replaced on each query.
     */
    private IXiaomiCleaner cleaner;
    private Context context;

    public DirInfoQueryManager(Context context) {
        this.context = context;
    }

    @Override
    public void queryDirInfo(List list, IDirInfoQueryCallBack iDirInfoQueryCallBack) {
        Log.i("DirInfoQueryManager", "queryDirInfo");
        Application.ensureInitialized();
        // The bound binder arrives through onGetBinder, and every path in it returns false.
        if (!MiuiServiceConnector.getInstance(this.context).bindService("com.xiaomi.action.sdk.CleanService", this.context.getPackageName(), new MiuiServiceConnector.BinderCallback() {
            @Override
            public boolean onGetBinder(IBinder iBinder) {
                DirInfoQueryManager.this.cleaner = IXiaomiCleaner.Stub.asInterface(iBinder);
                Locale locale = DirInfoQueryManager.this.context.getResources().getConfiguration().locale;
                try {
                    // Network access follows only the network check here, and it is set before
                    // init.
                    DirInfoQueryManager.this.cleaner.SetEnableNetworkAccess(NetworkUtils.isNetworkAllowed(DirInfoQueryManager.this.context));
                    DirInfoQueryManager.this.cleaner.init(locale.getLanguage(), locale.getCountry());
                    // Without a callback there is nothing to report to, so the query is not sent.
                    if (iDirInfoQueryCallBack == null) {
                        return false;
                    }
                    // A null or empty list finishes the query at once without calling the service.
                    if (list == null || list.size() == 0) {
                        try {
                            iDirInfoQueryCallBack.onQueryComplete();
                            return false;
                        } catch (Exception e) {
                            Log.e("DirInfoQueryManager", "onQueryFinish error", e);
                            return false;
                        }
                    }
                    DirInfoQueryManager.this.cleaner.queryDirInfo(list, new IQueryInfoCallback.Stub() {
                        @Override
                        public void onQueryFinish() {
                            try {
                                iDirInfoQueryCallBack.onQueryComplete();
                            } catch (Exception e) {
                                Log.e("DirInfoQueryManager", "onQueryFinish error", e);
                            }
                            // The service is unbound only after the finish has been forwarded.
                            // It is otherwise unbound only when setting up the query fails.
                            MiuiServiceConnector.getInstance(DirInfoQueryManager.this.context).unbindService("com.xiaomi.action.sdk.CleanService");
                        }

                        @Override
                        public boolean onQueryItem(String str, int i) {
                            try {
                                // The caller's answer is not passed on; this method always returns
                                // false to the service.
                                iDirInfoQueryCallBack.isPathSkipped(str, i);
                            } catch (Exception e) {
                                Log.e("DirInfoQueryManager", "onQueryItem error", e);
                            }
                            return false;
                        }

                        @Override
                        public void onQueryItemEnd(String str, String str2) {
                            try {
                                iDirInfoQueryCallBack.onDirInfo(str, str2);
                            } catch (Exception e) {
                                Log.e("DirInfoQueryManager", "onQueryItemEnd error", e);
                            }
                        }

                        @Override
                        public void onStartQuery(int i) {
                            try {
                                // Progress from the service is passed through as is.
                                iDirInfoQueryCallBack.onProgress(i);
                            } catch (Exception e2) {
                                Log.e("DirInfoQueryManager", "onStartQuery error", e2);
                            }
                        }
                    });
                    return false;
                } catch (Exception e3) {
                    Log.e("DirInfoQueryManager", "cleaner init exception ", e3);
                    // A null binder is a refused bind, which queryDirInfo reports below.
                    if (iBinder != null && iDirInfoQueryCallBack != null) {
                        try {
                            iDirInfoQueryCallBack.onQueryComplete();
                        } catch (Exception e) {
                            Log.e("DirInfoQueryManager", "onQueryFinish error", e);
                        }
                    }
                    // Setup failed, so the service is unbound here rather than after a finish.
                    MiuiServiceConnector.getInstance(DirInfoQueryManager.this.context).unbindService("com.xiaomi.action.sdk.CleanService");
                    return false;
                }
            }
        })) {
            // A refused bind is reported to the caller as a completed query; with a null callback
            // the call throws and the exception is only logged.
            try {
                iDirInfoQueryCallBack.onQueryComplete();
            } catch (Exception e) {
                Log.e("DirInfoQueryManager", "onQueryFinish error", e);
            }
        }
    }
}
