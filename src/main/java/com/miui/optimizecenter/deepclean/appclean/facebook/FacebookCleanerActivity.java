/*
 * Runs the scan-and-clean screen for one app's files. onCreate gets the shared CleanItemStore,
 * builds the grid, and starts a ScanManager task once storage access is granted; after a denial,
 * onResume tries again. ScanCallback feeds results back: per-category totals update the group
 * cards and the header total, and file models are merged by file type in modelMap, which goes to
 * the store when the scan stops. Tapping a card opens GroupDetailActivity, and each resume reloads
 * sizes from the store. Scrolling fades the header, back press during a scan asks before
 * cancelling, and international builds insert or remove ads in the list.
 */
package com.miui.optimizecenter.deepclean.appclean.facebook;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.BaseAdConfig;
import app.ads.FacebookAd;
import app.clean.cache.CleanItemStore;
import app.clean.cache.StorageRegistry;
import debug.DebugConfig;
import app.cleanup.AppDeleteDialog;
import model.GroupItemModel;
import app.permission.StoragePermissionHelper;
import app.scan.ScanListener;
import app.scan.ScanListenerAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import settings.CleanMasterSettings;
import ui.SpacingDecoration;
import app.util.PaddingDeviceUtils;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.deepclean.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.deepclean.appclean.view.AutoPasteGridLayoutManager;
import com.miui.optimizecenter.information.InformationBaseActivity;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;
import com.miui.optimizecenter.widget.HeaderFileSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import com.miui.optimizecenter.R;

public class FacebookCleanerActivity extends InformationBaseActivity implements AutoPasteRecyclerView.ScrollPercentListener, FacebookCleanAdapter.OnGroupClickListener {
    private AutoPasteRecyclerView recyclerView;
    private HeaderFileSize fileSizeHeader;
    private FacebookCleanAdapter adapter;
    /**
     * Keyed by file type; a second model of a type already held adds its files and size to it.
     */
    private HashMap modelMap;
    /**
     * After initView this is the same list object the adapter holds. Scan callbacks, refreshItems
     * and the ad methods change it and then notify the adapter.
     */
    private List items;
    /**
     * Shared store fetched in onCreate. It receives modelMap when a scan stops, supplies sizes to
     * refreshItems and is cleared in onDestroy.
     */
    private CleanItemStore cleaner;
    /**
     * Sum of the group sizes shown in the header, kept current by onTargetScanFileSize and
     * refreshItems.
     */
    private long totalSize;
    private String moduleName;
    private ScanListener scanCallback;
    private final StoragePermissionHelper permissionHelper = new StoragePermissionHelper();
    /**
     * Stays true until startScan runs. onResume only retries the scan while it is still true.
     */
    private boolean autoScan = true;
    /**
     * Stays -1 until startScan gets an id from ScanManager. The id is used to cancel the scan and
     * is passed to the detail screen.
     */
    private int taskId = -1;
    private Handler handler;
    private Interpolator interpolator;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private long scanStartTime;

    /**
     * Receives ScanManager progress. UI updates are posted with runOnUiThread and are skipped once
     * the activity is destroyed.
     */
    public class ScanCallback extends ScanListenerAdapter {
        private void updateScanPath(String path) {
            fileSizeHeader.setScanPath(path);
        }

        private void updateFileSizeUi() {
            adapter.notifyDataSetChanged();
            fileSizeHeader.setFileSize(totalSize);
        }

        @Override
        public void onScan(int i, final String path) {
            if (!isDestroyed()) {
                runOnUiThread(() -> updateScanPath(path));
            }
        }

        @Override
        public void onScanCanceled() {
            onScanStopped();
            long currTime = System.currentTimeMillis();
            // Whole seconds by integer division. A scan of 900 ms gives 0, so scans shorter than
            // one second are not recorded.
            long cost = (currTime - scanStartTime) / 1000;
            if (cost > 0) {
                CleanMasterStatHelper.recordNumericPropertyEvent(moduleName, "stop_scan_time", cost);
            }
        }

        @Override
        public void onScanFinished() {
            onScanStopped();
            long currTime = System.currentTimeMillis();
            long cost = (currTime - scanStartTime) / 1000;
            if (cost > 0) {
                CleanMasterStatHelper.recordNumericPropertyEvent(moduleName, "finish_scan_time", cost);
            }
            recordClickEvent("finish_scan");
        }

        @Override
        public void onScanStarted() {
            scanStartTime = System.currentTimeMillis();
        }

        @Override
        public void onTargetScan(int i, String path, BaseAppUselessModel model) {
            // Null models and models with no size are dropped, and only UselessFileModel instances
            // are kept.
            if (model != null && model.getSize() > 0) {
                if (model instanceof UselessFileModel) {
                    UselessFileModel item = (UselessFileModel) model;
                    UselessFileModel held = (UselessFileModel) modelMap.get(item.getFileType());
                    // A second model of a type already held is folded into it: a held 10 MB plus a
                    // new 4 MB gives 14 MB. The held != item check stops one instance reported
                    // twice from adding its own files to itself.
                    if (held != null && held != item) {
                        held.addFiles(item.getFileList());
                        held.setSize(held.getSize() + item.getSize());
                    } else {
                        modelMap.put(item.getFileType(), item);
                    }
                }
            }
        }

        @Override
        public void onTargetScanFileSize(int i, String rootPath, long totalSize, int category, boolean isCompleted) {
            // A category of -1 is ignored.
            if (category == -1) {
                return;
            }
            GroupItemModel theModel = null;
            for (Object model : items) {
                if (model instanceof GroupItemModel) {
                    GroupItemModel item = (GroupItemModel) model;
                    if (item.getId() == category) {
                        theModel = item;
                        break;
                    }
                }
            }
            if (theModel == null) {
                return;
            }
            // Here totalSize is the parameter, the new size for this category, which hides the
            // field, so only the change is added to the field. Example: a card at 100 reported at
            // 250 gives a diff of 150 added to the header total, and a repeat report of 250 adds
            // 0.
            long diff = totalSize - theModel.getSize();
            theModel.setSize(totalSize);
            FacebookCleanerActivity.this.totalSize += diff;
            if (!isDestroyed()) {
                runOnUiThread(() -> updateFileSizeUi());
            }
        }

    }

    /**
     * True from startScan until onScanStopped. While it is true, back press asks for confirmation.
     */
    private boolean scanning;
    /**
     * Set when permission is denied in onCreate, so the next onResume checks again.
     */
    private boolean waitingForPermission;

    public FacebookCleanerActivity() {
        this.modelMap = new HashMap();
        this.items = new ArrayList();
        this.taskId = -1;
        this.autoScan = true;
        // Bound to the main looper, so the posts from onPercentChanged and the delayed removal run
        // on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.interpolator = new DecelerateInterpolator();
        // Ads and the full-width header item span both grid columns
        this.spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Positions past the end of the list fall through to a single column.
                if (FacebookCleanerActivity.this.items != null) {
                    if (FacebookCleanerActivity.this.items.size() > position) {
                        BaseModel model = (BaseModel) FacebookCleanerActivity.this.items.get(position);
                        if (model != null) {
                            if (model instanceof GlobalAdBean || model.getLayoutId() == R.layout.facebook_grid_header) {
                                return 2;
                            }
                        }
                    }
                }
                return 1;
            }
        };
    }

    private void clearCache() {
        CleanMasterSettings settings = CleanMasterSettings.getInstance(this.getApplicationContext());
        // Resets the stored last-scan time to 0 on every onCreate.
        settings.setLastScanTime(0L);
    }

    private void onScanUiFinished() {
        this.fileSizeHeader.hideScanPath();
    }

    private void updateHeaderAlpha(float rate) {
        this.setHeaderAlpha(rate);
    }

    private void removeItemAt(BaseModel item, int index) {
        // Runs after a delay, so it checks again that the activity is alive. The index was taken
        // before the delay and is used only for the notify call.
        if (isDestroyed())
            return;

        this.items.remove(item);
        this.adapter.notifyItemRemoved(index);
    }

    private void removeModelWithAnimation(BaseModel item) {
        int pos = this.items.indexOf(item);
        if (pos < 0)
            return;

        // Scrolls to the top and restores the header to full opacity, since setHeaderAlpha(0)
        // gives alpha 1, before the removal 50 ms later.
        this.recyclerView.scrollToPosition(0);
        this.setHeaderAlpha(0);
        this.handler.postDelayed(() -> removeItemAt(item, pos), 50);
    }

    private void recordClickEvent(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module_click", type);
        CleanMasterStatHelper.recordCountEvent(this.moduleName, "click_start_cleaning", params);
    }

    private void setHeaderAlpha(float rate) {
        // DecelerateInterpolator with its default factor maps rate t to 1-(1-t)^2. A rate of 0.5
        // gives 0.75, so the header shows at 0.25; rate 0 keeps it opaque and rate 1 hides it.
        float alpha = this.interpolator.getInterpolation(rate);
        float headerAlpha = alpha != 0 ? (1 - alpha) : 1F;
        this.fileSizeHeader.setAlpha(headerAlpha);
    }

    private void startScan() {
        // Clearing autoScan keeps onResume from starting a second scan, and setting scanning makes
        // back press ask first. The returned task id is saved for cancelling and for the detail
        // screen.
        this.autoScan = false;
        this.scanning = true;
        this.scanCallback = new ScanCallback();

        final ScanRangeSet set = new ScanRangeSet();
        set.addRange(65536, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);

        ScanManager manager = ScanManager.getInstance(FacebookCleanerActivity.this);
        this.taskId = manager.startTask(set, this.scanCallback);
    }

    @Override
    public void onPercentChanged(float rate) {
        // Posted through the main-looper handler, so the alpha change runs on the UI thread
        // whichever thread reports the percentage.
        this.handler.post(() -> updateHeaderAlpha(rate));
    }

    @Override
    protected void configChange(Configuration config) {
        super.configChange(config);

        PaddingDeviceUtils paddingUtils = PaddingDeviceUtils.INSTANCE;
        // Applies the side padding again after the configuration changes.
        paddingUtils.setPaddingResBoth(recyclerView, R.dimen.fb_list_side_padding);
    }

    private void initView() {
        this.recyclerView = this.findViewById(R.id.fb_list);
        this.recyclerView.setTopDraggable(true);
        this.items = FacebookCleanAdapter.createDefaultItems();
        // The adapter gets this same list object, so later changes to items need only a notify
        // call.
        this.adapter = new FacebookCleanAdapter(this.items);
        this.recyclerView.setAdapter(this.adapter);

        // Two columns. spanSizeLookup makes ads and the header span both.
        AutoPasteGridLayoutManager layoutManager = new AutoPasteGridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(this.spanSizeLookup);

        this.recyclerView.setLayoutManager(layoutManager);
        int padding = this.getResources().getDimensionPixelSize(R.dimen.fb_grid_spacing);
        // Inserted at index 0 of the recycler's decoration list.
        this.recyclerView.addItemDecoration(new SpacingDecoration(padding), 0);
        this.recyclerView.setOnScrollPercentChangeListener(this);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(400);
        animator.setRemoveDuration(400);
        this.recyclerView.setItemAnimator(animator);
        this.adapter.setClickListener(this);
        this.fileSizeHeader = this.findViewById(R.id.fb_header_size);
        // The header shows 0 until the scan reports sizes.
        this.fileSizeHeader.setFileSize(0);
    }

    @Override
    public void onGroupClick(GroupItemModel item) {
        // Passes the card's title resource, its id as the group id, and the scan's task id (-1 if
        // no scan has started). The app id 3002 is the same number used to fetch the store in
        // onCreate.
        int category = item.getId();
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("group_title", item.getTitleRes());
        intent.putExtra("mi_group_id", category);
        intent.putExtra("task_id", this.taskId);
        intent.putExtra("app_id", 3002);
        this.startActivity(intent);
    }

    public void onScanStopped() {
        // Called from both the cancel and the finish callback. scanning is cleared before the
        // destroyed check, so it ends up false in every case. Then the merged models go to the
        // store and the scan path is hidden on the UI thread.
        this.scanning = false;
        if (isDestroyed()) {
            return;
        }
        if (this.cleaner != null) {
            this.cleaner.setItems(this.modelMap);
        }
        if (!isDestroyed()) {
            runOnUiThread(() -> {
                onScanUiFinished();
            });
        }
    }

    public void refreshItems() {
        // Runs on every resume. Card sizes are reloaded per group id, and the header is updated,
        // only when the store's total differs from the displayed one; for example, when the
        // store's total drops, each card gets its new group size. The adapter is notified either
        // way.
        long totalSize = this.cleaner.getTotalSize();
        if (this.totalSize != totalSize) {
            for (int i = 0; i < this.items.size(); ++i) {
                BaseModel item = (BaseModel) this.items.get(i);
                if (item instanceof GroupItemModel) {
                    GroupItemModel groupItem = (GroupItemModel) item;
                    groupItem.setSize(this.cleaner.getGroupSize(groupItem.getId()));
                }
            }
            this.totalSize = totalSize;
            this.fileSizeHeader.setFileSize(this.totalSize);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    private void handleBackPressed() {
        // Leaves at once when no scan is running. During a scan a dialog asks first: cancel keeps
        // the screen and the scan, and confirm cancels the task by its id and finishes.
        if (!scanning) {
            this.finish();
        } else {
            Resources resources = this.getResources();

            AppDeleteDialog.newInstance(this, resources.getString(R.string.fb_stop_scan_title),
                    resources.getString(R.string.fb_stop_scan_message),
                    resources.getString(R.string.fb_stop_scan_confirm),
                    resources.getString(R.string.fb_stop_scan_cancel),
                    new AppDeleteDialog.DialogCallback() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            recordClickEvent("stop_scan");
                            ScanManager.getInstance(FacebookCleanerActivity.this).cancelTask(taskId);
                            FacebookCleanerActivity.this.finish();
                        }
                    });
        }
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_cleaner_activity);
        this.moduleName = "facebook";
        this.cleaner = StorageRegistry.getSharedInstance().getStorage(3002);
        this.initView();
        // On API 30 and above with all-files access the scan starts at once. Otherwise storage
        // permission is requested; a denial shows the helper's dialog and sets
        // waitingForPermission for onResume.
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            this.startScan();
        } else {
            this.permissionHelper.requestPermissions(this, StoragePermissionHelper.STORAGE_PERMISSIONS, new StoragePermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        startScan();
                    } else {
                        permissionHelper.showPermissionDialog(FacebookCleanerActivity.this);
                        waitingForPermission = true;
                    }
                }
            });
        }

        // Ads run only in international builds. Each bean from the ad view model either removes a
        // closed ad or shows a new one at its position.
        if (isInternationalBuild()) {
            BaseAdConfig facebookAd = new ViewModelProvider(this).get(FacebookAd.class);
            facebookAd.start(FacebookCleanerActivity.this);
            facebookAd.getLiveBean().observe(this, new Observer<GlobalAdBean>() {

                @Override
                public void onChanged(GlobalAdBean globalAdBean) {
                    if (globalAdBean.isClosed()) {
                        removeClosedAd(globalAdBean);
                    } else {
                        showAdAt(globalAdBean);
                    }
                }
            });
        }
        Intent intent = this.getIntent();
        String enterWay = intent.getStringExtra("enter_homepage_way");
        HashMap<String, String> params = new HashMap<>();
        // An entry way that is missing or empty is recorded as unknown.
        params.put("enter_way", TextUtils.isEmpty(enterWay) ? "unknown" : enterWay);
        CleanMasterStatHelper.recordCountEvent(this.moduleName, "enter_app_way", params);
        this.clearCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.cleaner != null) {
            // Clears the shared store when this screen is destroyed.
            this.cleaner.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to permissionHelper, which made the request in onCreate.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes first so that sizes changed elsewhere show. The scan is retried only if it
        // never started and permission was denied earlier: it starts if permission is now held,
        // and otherwise the dialog is shown again.
        this.refreshItems();
        if (this.autoScan) {
            if (this.waitingForPermission) {
                if (permissionHelper.hasStoragePermission(this)) {
                    this.startScan();
                } else {
                    permissionHelper.showPermissionDialog(FacebookCleanerActivity.this);
                }
            }
        }
    }

    private void removeClosedAd(GlobalAdBean bean) {
        if (bean.isClosed()) {
            // Removes the entry only when that slot still holds an ad. A position of -1 or one
            // past the end of the list is ignored.
            if (bean.position != -1 && this.items.size() > bean.position) {
                BaseModel item = (BaseModel) this.items.get(bean.position);
                if (item instanceof GlobalAdBean) {
                    items.remove(item);
                    this.adapter.notifyItemRemoved(bean.position);
                }
            }
        }
    }

    private void showAdAt(GlobalAdBean bean) {
        // Beans with no native ad, no position, or already closed are ignored.
        if (bean.nativeAd == null || bean.position == -1 || bean.isClosed()) {
            return;
        }
        int position = bean.position;
        // Only slots listed in adPositions, which holds just 1, are accepted.
        if (!FacebookCleanAdapter.adPositions.contains(position)) {
            if (DebugConfig.ENABLED) {
                Log.i("FacebookCleanerActivity", "showAd: Position invalid; Pos=" + position);
            }
            return;
        }
        if (this.items == null || this.adapter == null) {
            return;
        }

        // An ad already at this position is replaced, otherwise the ad is inserted
        if (this.items.get(position) instanceof GlobalAdBean) {
            this.items.set(position, bean);
            this.adapter.notifyItemChanged(position);
            return;
        }
        this.items.add(position, bean);
        this.adapter.notifyItemInserted(position);
    }

    @Override
    public void removeModel(final BaseModel item) {
        if (!isDestroyed() && item != null) {
            runOnUiThread(() -> removeModelWithAnimation(item));
        }
    }
}
