package com.xiaomi.sdk;

import com.xiaomi.sdk.IAdDirCallback;
import com.xiaomi.sdk.IAppPrivacyCallback;
import com.xiaomi.sdk.IBigFileCallback;
import com.xiaomi.sdk.IBrowserPrivacyCallback;
import com.xiaomi.sdk.ICacheCallback;
import com.xiaomi.sdk.ICallPrivacyCallback;
import com.xiaomi.sdk.IHistoryPrivacyCallback;
import com.xiaomi.sdk.IPrivacyDataCallback;
import com.xiaomi.sdk.IQueryInfoCallback;
import com.xiaomi.sdk.IResidualCallback;
import com.xiaomi.sdk.ISMSPrivacyCallback;
import com.xiaomi.sdk.ISysFixedFileCallback;
import com.xiaomi.sdk.ISystemCacheCallback;

// The clean service's binder (com.xiaomi.CleanService, action com.xiaomi.action.sdk.CleanService).
interface IXiaomiCleaner {
    void scanCache(int flags, ICacheCallback callback);
    void scanCacheForWhite(int flags, ICacheCallback callback, in String[] whitePackageNames);
    void SetEnableAutoUpdate(boolean auto);
    boolean IsEnableAutoUpdate();
    String GetDataVersion();
    void scanResidual(int flags, IResidualCallback callback);
    void scanResidualForWhite(int flags, IResidualCallback callback, in String[] whitePackageNames);
    void scanAdDir(IAdDirCallback callback);
    long pathCalcSize(String pathName);
    void init(String partnerID, String key);
    int getVersion();
    String[] getCanDeleteResidualFilePaths(String packageName);
    String[] getResidualFilePaths(String packageName);
    void setWhiteDirs(in String[] whiteDirs);
    void queryDirInfo(in List<String> paths, IQueryInfoCallback queryCallback);
    void scanSysFixedFile(ISysFixedFileCallback callback);
    void scanSystemCache(ISystemCacheCallback callback);
    void scanBigFile(IBigFileCallback callback);
    boolean IsEnableNetworkAccess();
    void SetEnableNetworkAccess(boolean enabled);
    void scanPrivacyData(IPrivacyDataCallback callback);
    void scanCallPrivacyData(ICallPrivacyCallback callback);
    void scanSMSPrivacyData(ISMSPrivacyCallback callback);
    void scanHistoryPrivacyData(IHistoryPrivacyCallback callback);
    void scanBrowserPrivacyData(IBrowserPrivacyCallback callback);
    void scanAppPrivacyData(IAppPrivacyCallback callback);
    void scanPrivacyCache(ICacheCallback callback);
}
