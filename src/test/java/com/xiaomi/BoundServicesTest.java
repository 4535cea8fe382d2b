/*
 * Services from the app's manifest are bound as another app would bind them, and callbacks are
 * passed through remote(), a Binder that only forwards transact, so the service side sees proxies.
 * Callbacks log to the events list; waitFor polls the main looper until an expected event appears,
 * and each test then compares the whole sequence. host() runs before every test and binds the
 * clean SDK service. The dir-info test marshals its own Parcel, and the privacy tests call
 * IXiaomiCleaner through a proxy. Rows answers call-log and SMS queries and counts them in
 * providerQueries.
 */
package com.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack;
import com.xiaomi.privacy.cleaner.mode.AbstractCleaner;
import com.xiaomi.sdk.ICallPrivacyCallback;
import com.xiaomi.sdk.ISMSPrivacyCallback;
import com.xiaomi.sdk.IXiaomiCleaner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The bound services, bound as another app binds them, callbacks as remote binders. */
@RunWith(RobolectricTestRunner.class)
public class BoundServicesTest {
    private Context app;
    /**
     * Callbacks may add to this list from other threads, so it is synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Incremented by Rows.query; non-zero means a scan read the call log or SMS provider.
     */
    private int providerQueries;
    /**
     * Bound again before every test, so each test gets a new service instance.
     */
    private IBinder cleanService;

    @Before
    public void host() {
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
        // The clean SDK service, bound by its manifest action, as the dir-info service binds it.
        cleanService = bind(new Intent("com.xiaomi.action.sdk.CleanService").setPackage(app.getPackageName()));
    }

    @Test
    public void dirInfoQueryReportsStartEachFolderAndFinishToARemoteCallback() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File a = new File(ext, "DCIM/Camera"), b = new File(ext, "Download/docs");
        a.mkdirs();
        b.mkdirs();
        // isPathSkipped returns false, so no folder is skipped.
        IBinder callback = remote(new IDirInfoQueryCallBack.Stub() {
            public void onProgress(int progress) { events.add("start " + progress); }
            public boolean isPathSkipped(String path, int index) { events.add("item " + index + " " + path); return false; }
            public void onDirInfo(String path, String label) { events.add("end " + path); }
            public void onQueryComplete() { events.add("finish"); }
        });
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        // The token must equal the interface descriptor, since the generated stub checks it before
        // reading arguments.
        data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
        // Arguments follow the method's order: the list of paths, then the callback binder.
        data.writeStringList(Arrays.asList(a.getPath(), b.getPath()));
        data.writeStrongBinder(callback);
        bind(new Intent().setClassName(app, "com.miui.optimizecenter.dirinfo.DirInfoQueryService"))
                .transact(1, data, reply, 0);
        // Rethrows any exception the service wrote into the reply.
        reply.readException();
        waitFor("finish");
        // For two folders: onProgress(2), then for each folder isPathSkipped with a 1-based index
        // followed by onDirInfo, then onQueryComplete once.
        assertEquals(Arrays.asList("start 2", "item 1 " + a, "end " + a, "item 2 " + b, "end " + b, "finish"), events);
    }

    @Test
    public void callLogAndSmsScansOutsideChinaReportTheirSummaryWithoutReadingTheProviders() throws Exception {
        // Registers Rows under the authorities call_log and sms and hands each the test, so their
        // queries are counted.
        Robolectric.buildContentProvider(Rows.class).create("call_log").get().test = this;
        Robolectric.buildContentProvider(Rows.class).create("sms").get().test = this;
        // Wrapping the binder in remote() hides the service's local interface, so asInterface
        // returns a proxy and every call is marshalled through transact.
        IXiaomiCleaner cleaner = IXiaomiCleaner.Stub.asInterface(remote(cleanService));
        cleaner.scanCallPrivacyData(ICallPrivacyCallback.Stub.asInterface(remote(new ICallPrivacyCallback.Stub() {
            public void onScanStart(int type) { events.add("start " + type); }
            public void onItemFound(int type, String title, int count) { events.add(title + " " + count); }
            public void onScanFinish(int type) { events.add("finish " + type); }
        })));
        // The callbacks receive the cleaner type as the enum's ordinal.
        int calls = AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER.ordinal();
        waitFor("finish " + calls);
        // The SMS scan starts only after the call-log scan has finished, so the two event runs
        // cannot interleave.
        cleaner.scanSMSPrivacyData(smsCallback());
        int sms = AbstractCleaner.CLEANER_TYPE.SMS_CLEANER.ordinal();
        waitFor("finish " + sms);
        // This is the international build: the cleaners report their summary with no count and
        // leave the call log and SMS unread.
        assertEquals(Arrays.asList("start " + calls, "Call log 0", "finish " + calls,
                "start " + sms, "Messages 0", "finish " + sms), events);
        assertEquals(0, providerQueries);
    }

    @Test
    public void smsScanAsTheDefaultSmsAppWithoutTheSmsPermissionReportsNoSummary() throws Exception {
        // Makes this app the default SMS app; the test grants no SMS permission.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        IXiaomiCleaner.Stub.asInterface(remote(cleanService)).scanSMSPrivacyData(smsCallback());
        int sms = AbstractCleaner.CLEANER_TYPE.SMS_CLEANER.ordinal();
        waitFor("finish " + sms);
        // Only start and finish arrive; no onItemFound.
        assertEquals(Arrays.asList("start " + sms, "finish " + sms), events);
    }

    /**
     * Passed through remote() and asInterface, so the service receives a proxy, not the local
     * stub.
     */
    private ISMSPrivacyCallback smsCallback() {
        return ISMSPrivacyCallback.Stub.asInterface(remote(new ISMSPrivacyCallback.Stub() {
            public void onScanStart(int type) { events.add("start " + type); }
            public void onItemFound(int type, String title, int count) { events.add(title + " " + count); }
            public void onScanFinish(int type) { events.add("finish " + type); }
        }));
    }

    /** The host's part: the manifest's service for the intent, created and bound for the app's binds. */
    private IBinder bind(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            // Robolectric creates the service and onBind is called directly; registering the
            // binder with the application's shadow makes the app's own bindService for this intent
            // connect to the same binder.
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(app, cls), binder);
            return binder;
        } catch (ClassNotFoundException e) {
            // A manifest class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** A binder as another process holds it: it has no local interface and only transacts. */
    private static IBinder remote(IBinder local) {
        // A plain Binder with no attached interface, so queryLocalInterface gives null and
        // asInterface builds a proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the raw parcels to the real stub on the calling thread.
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * At most 200 rounds of 25 ms, about 5 s, idling the main looper; on timeout it returns
     * quietly and the caller's assertion fails.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The host's call log and SMS store, with two rows for any query. */
    public static class Rows extends ContentProvider {
        /**
         * Set right after creation; query counts through it.
         */
        BoundServicesTest test;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            test.providerQueries++;
            // Columns follow the requested projection; each of the two rows fills every column
            // with its number as a string, "1" then "2".
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 1; i <= 2; i++) {
                Object[] row = new Object[projection.length];
                Arrays.fill(row, String.valueOf(i));
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives null, delete and update zero.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
