/*
 * Drives the junk scan and clean on the home screen. When the view is first created it checks
 * storage access and starts a ScanManager task. The ScanListener callbacks feed sizes into the
 * header and items into the view model's tree, and the LiveData observers pass that tree to the
 * adapter. The view model's state moves from idle to scanning, to scan finished and to cleaning,
 * and the buttons, check boxes and back handling follow it. A clean sends the checked items to
 * CleanService, removes them from the tree once its result is posted back, and puts a progress or
 * result fragment into the result container.
 */
package app.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CleanAdapter;
import adapter.CleanItemHolder;
import adapter.MultiItemCard;
import animation.AnimatorStartListener;
import app.cleanup.AppDeleteDialog;
import app.cleanup.BackgroundTaskRunner;
import dialog.ChoiceDialog;
import format.FileSizeFormatter;
import model.ActivityChecker;
import model.BaseModel;
import app.permission.StoragePermissionHelper;
import app.shortcut2.ShortcutRecallHelper;
import app.recorder.DeletedModelRecorder;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import clean.CleanCallback;
import clean.CleanService;
import clean.viewmodel.UselessCleanViewModel;
import settings.CleanMasterSettings;
import app.shortcut.ShortcutHelper;
import app.util.ConfigUtils;
import app.util.DeviceUtils2;
import app.util.PaddingDeviceUtils;
import app.util.WindowInsetsHelper;
import view.CheckableViewHelper;
import ui.SpacingDecoration;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.common.PrivacyPolicyDialog;
import com.miui.optimizecenter.main.miui12.MainGarbageView;
import com.miui.optimizecenter.main.widget.HeaderFileSize;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.PackageGroupModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import miuix.appcompat.app.AlertDialog;

/**
 * 垃圾扫描和清理
 */
public class ScanAndCleanFragment extends BaseFragment implements MainActivity.ContentCallback, View.OnClickListener, CleanAdapter.ItemActionListener, ShortcutRecallHelper.RecallCallback {
    private static final String TAG = "ScanAndCleanFragment";
    /**
     * Makes the header fully visible again, clears the activity's scroll offset and sets the
     * header's covered tag back to false. This undoes whatever the scroll-percent listener last
     * set. It is posted after the list scrolls to the top, both before a clean and before a rescan
     * from a notification.
     */
    private final Runnable resetHeaderTask = new Runnable() {
        @Override
        public void run() {
            ScanAndCleanFragment.this.contentView.setAlpha(1.0f);
            ScanAndCleanFragment.this.activity.setScrollOffset(0);
            ScanAndCleanFragment.this.contentView.setTag(false);
        }
    };
    /**
     * Set once the clean result has been handled. Together with the cleaning state it keeps back
     * presses and notification rescans blocked until deletion is over.
     */
    private volatile boolean cleanDone;
    private CleanAdapter adapter;
    private AutoPasteRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MainGarbageView garbageView;
    private MainActivity activity;
    private HeaderFileSize headerFileSize;
    private View resultView;
    private View rootView;
    private View contentView;
    /**
     * Kept so that a second tap does not build another dialog, and so that the end of the scan and
     * onDestroy can dismiss it.
     */
    private AppDeleteDialog scanStopDialog;
    private Runnable pendingFinishTask;
    private boolean scanCanceled = false;
    private Handler handler = new Handler();
    private Button stopButton;
    private Button cleanButton;
    /**
     * -1 means no task has been started. Together with ScanManager.hasTask it stops startScan from
     * starting a second scan while this one is still held.
     */
    private int taskId = -1;
    /**
     * The sum of the sizes reported during the running scan, which the header shows. It is reset
     * at each scan start, and at the scan's end the header switches to the tree's own total.
     */
    private long scannedSize = 0;
    /**
     * Set first thing in onDestroy. Listener callbacks, permission results and clean results check
     * it before they touch views or the view model.
     */
    private boolean destroyed = false;
    private ScanListener scanListener = new ScanListener();
    /**
     * Holds the categories whose scan has not reported finished. It is filled from the view
     * model's categories at start and emptied by reportTypeFinished. onScanEnded finalizes
     * whatever is left.
     */
    private final Set scanningTypes = new HashSet(8);
    /**
     * The header height in pixels. It sets the adapter's spacer row height and scales the scroll
     * percent into the activity's scroll offset.
     */
    private int headerPadding = 0;
    private int listPadding = 0;
    private float cleanAnimProgress = 0f;
    /**
     * AccelerateInterpolator with factor 3 returns t to the sixth power. At 50% scroll the header
     * alpha is about 1 - 0.016 = 0.98; at 90% it is about 1 - 0.53 = 0.47.
     */
    private Interpolator scrollInterpolator = new AccelerateInterpolator(3.0f);
    private final List fadeAnimators = new ArrayList();
    /**
     * Holds the animators started for a clean, so that onDestroy can cancel them.
     */
    private final List cleanAnimators = new ArrayList(2);
    /**
     * A copy of the configuration taken in onCreate. configChange compares against it so the rows
     * are redrawn only when something really changed.
     */
    private final Configuration lastConfig = new Configuration();
    private boolean topBarEnabled = true;
    private final StoragePermissionHelper permissionHelper = new StoragePermissionHelper();
    private UselessCleanViewModel viewModel;
    private boolean permissionDenied;
    private Set excludedPaths;
    private long cleanedSize = 0L;

    /**
     * The scan's callbacks, on the main thread: the header follows the growing size and the path
     * being scanned, items go into the tree under their category, and each category is marked
     * done when its types finish.
     */
    private class ScanListener extends JunkScanListener {

        @Override
        public void onScan(int scanMask, String path) {
            // An empty path is skipped, so the header keeps showing the last real path.
            if (destroyed || headerFileSize == null || TextUtils.isEmpty(path)) {
                return;
            }
            headerFileSize.setScanText(getString(R.string.main_scanning_path, path));
        }

        @Override
        public void reportItemSize(JunkType junkType, String path, long size, boolean isSystem) {
            if (destroyed || size <= 0) {
                return;
            }
            // Reports of 3,000 and then 5,000 bytes make the header show 8,000 bytes in total.
            scannedSize += size;
            headerFileSize.setFileSize(scannedSize);
        }

        @Override
        public void reportItem(JunkType junkType, String path, BaseAppUselessModel model) {
            // An item is dropped when the view model has no tree to take it.
            if (destroyed || model == null || viewModel.cleanManager == null) {
                return;
            }
            addScannedItem(junkType, model);
        }

        @Override
        public void reportTypeFinished(JunkType junkType) {
            if (destroyed) {
                return;
            }
            // Removing the type here keeps onScanEnded from updating the same category a second
            // time.
            scanningTypes.remove(junkType);
            viewModel.updateCheckedCategory(junkType);
        }

        @Override
        public void onScanFinished() {
            // A finished scan and a canceled scan both go through onScanEnded. It ignores any call
            // made after the state has left scanning, so a late second end does nothing.
            onScanEnded(false);
        }

        @Override
        public void onScanCanceled() {
            onScanEnded(true);
        }
    }

    /**
     * Cache items are grouped per app; other items sit in their category directly.
     */
    private void addScannedItem(JunkType junkType, BaseAppUselessModel model) {
        BaseModel tree = viewModel.cleanManager;
        BaseGroupModel group = null;
        // Only cache items that have a package name get a package group. For every other item the
        // group stays null, and addModel receives null for it.
        if (junkType == JunkType.CACHE && !TextUtils.isEmpty(model.getPackageName())) {
            BaseGroupModel category = tree.findGroup(junkType);
            // If the tree has no cache category, the item is dropped.
            if (category == null) {
                return;
            }
            // Searches the category's children for a package group with the same package name, so
            // items of one package share a single group.
            for (BaseAppUselessModel child : category.getChilds()) {
                if (child instanceof PackageGroupModel && model.getPackageName().equals(child.getPackageName())) {
                    group = (BaseGroupModel) child;
                    break;
                }
            }
            if (group == null) {
                // When the app name is empty, the package name is used as the label.
                String label = TextUtils.isEmpty(model.getAppName()) ? model.getPackageName() : model.getAppName();
                group = PackageGroupModel.Companion.create(model.getPackageName(), label);
                group.setAppName(label);
            }
        }
        // addModel receives the category, the package group (or null) and the item.
        tree.addModel(junkType, group, model);
        // The whole list is redrawn after each item. The adapter is null until the view is
        // inflated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.CleanerFragmentTheme);
        // The view model is scoped to the activity, so its tree and state outlive this fragment's
        // view and are shared with the activity's other fragments.
        viewModel = new ViewModelProvider(activity).get(UselessCleanViewModel.class);
        Bundle args = getArguments();
        // When there are no arguments, the source is null.
        String source = args == null ? null : args.getString(MainActivity.EXTRA_ENTER_HOMEPAGE_WAY);
        viewModel.setSource(source);
        CleanMasterStatHelper.Main.recordEnterWay(source);
        lastConfig.setTo(getResources().getConfiguration());
        ShortcutRecallHelper recallHelper = ShortcutRecallHelper.getInstance(activity);
        // Registering this fragment lets onRecallUnbound reach it. Binding the service is what
        // onScanEnded checks before it offers the recall row.
        recallHelper.setCallback(this);
        recallHelper.bindCleanerService();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scan_and_clean_fragment, container, false);
        contentView = rootView.findViewById(R.id.main_header);
        // false means the list is not covering the header. The scroll listener sets true once the
        // list has scrolled 100%.
        contentView.setTag(false);
        garbageView = rootView.findViewById(R.id.main_garbage_view);
        headerFileSize = rootView.findViewById(R.id.main_header_size);
        resultView = rootView.findViewById(R.id.main_bottom_bar);
        stopButton = rootView.findViewById(R.id.main_stop_button);
        cleanButton = rootView.findViewById(R.id.main_clean_button);
        stopButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        Resources res = getResources();
        headerPadding = res.getDimensionPixelSize(R.dimen.main_header_height);
        listPadding = res.getDimensionPixelSize(R.dimen.main_list_spacing);
        recyclerView = rootView.findViewById(R.id.main_list);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(listPadding));
        adapter = new CleanAdapter(activity);
        adapter.setItemActionListener(this);
        adapter.setHeaderHeight(headerPadding);
        recyclerView.setAdapter(adapter);
        // Row 0 is the see-through spacer over the header: the list snaps either to it or past it.
        recyclerView.setAlignItemIndex(0);
        recyclerView.setOnScrollPercentChangeListener(percent -> {
            // The header fades slowly at first, then fast as the list covers it.
            contentView.setAlpha(1.0f - scrollInterpolator.getInterpolation(Math.min(percent, 1.0f)));
            contentView.setTag(percent >= 1.0f);
            // With a 300 px header, half a scroll gives an offset of 150 px.
            activity.setScrollOffset((int) (percent * headerPadding));
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers are tied to the view's lifecycle, so they stop when the view is destroyed
        // and are added again when it is recreated.
        viewModel.getItemsLiveData().observe(getViewLifecycleOwner(), data -> {
            UselessCleanViewModel.ItemsUpdate update = (UselessCleanViewModel.ItemsUpdate) data;
            adapter.setItems(update == null ? null : update.getItems());
        });
        viewModel.getChangedLiveData().observe(getViewLifecycleOwner(), index -> {
            // The index is checked against the item count, so an index left over from a longer
            // list is never passed to the adapter.
            if (index instanceof Integer && (Integer) index < adapter.getItemCount()) {
                adapter.notifyItemChanged((Integer) index);
            }
        });
        viewModel.getSizeLiveData().observe(getViewLifecycleOwner(), size -> updateCleanButton(size == null ? 0L : (Long) size));
        viewModel.getStateLiveData().observe(getViewLifecycleOwner(), state -> updateViews((ScanState) state));
        // The current state is applied at once, because a recreated view may arrive in the middle
        // of a scan or a clean.
        updateViews(viewModel.getState());
        // Only the idle state starts a scan. In any other state a recreated view keeps the results
        // the view model already holds.
        if (viewModel.getState() == ScanState.STATE_IDLE) {
            checkPermissionAndScan();
        }
    }

    /**
     * The scan starts once storage access is granted; a refusal shows the helper's dialog, which
     * leads to the settings screen or closes the app.
     */
    private void checkPermissionAndScan() {
        if (permissionHelper.hasStoragePermission(activity)) {
            permissionDenied = false;
            startScan();
            return;
        }
        // The callback records the refusal first. It then checks destroyed, so a fragment that is
        // already gone neither scans nor shows a dialog.
        permissionHelper.requestPermissions(activity, StoragePermissionHelper.STORAGE_PERMISSIONS, allGranted -> {
            permissionDenied = !allGranted;
            if (destroyed) {
                return;
            }
            if (allGranted) {
                startScan();
            } else {
                permissionHelper.showPermissionDialog(activity);
            }
        });
    }

    /**
     * Scans cache (1, 4, 1024), residuals (2, 64), ad folders (8), APKs (16) and, when the setting
     * is on, memory (32).
     */
    private void startScan() {
        ScanManager scanManager = ScanManager.getInstance(activity);
        // Returns early while ScanManager still holds the last task, so two scans never run
        // together.
        if (taskId != -1 && scanManager.hasTask(taskId)) {
            return;
        }
        boolean includeMemory = CleanMasterSettings.getInstance(activity).isMemoryScanEnabled();
        // The flags and counters from the previous scan or clean are cleared here.
        scanCanceled = false;
        cleanDone = false;
        scannedSize = 0;
        cleanedSize = 0L;
        viewModel.startScan(includeMemory, viewModel.getSource());
        recyclerView.setIsBanTouch(false);
        resultView.setAlpha(1.0f);
        scanningTypes.clear();
        // At the start every category counts as still scanning.
        Collections.addAll(scanningTypes, viewModel.getCategories());
        viewModel.setScanning(true);
        // Setting the state reaches updateViews through the state observer, which shows the stop
        // button and hides the clean button.
        viewModel.setStateOverride(ScanState.STATE_SCANNING);
        viewModel.updateSelectSize();
        headerFileSize.setFileSize(0L);
        headerFileSize.setScanText(getString(R.string.main_scan_starting));
        garbageView.startScan();

        ScanRangeSet ranges = new ScanRangeSet();
        ranges.addRange(1, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        ranges.addRange(4, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ranges.addRange(1024, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ranges.addRange(2, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ranges.addRange(64, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ranges.addRange(8, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ranges.addRange(16, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        if (includeMemory) {
            ranges.addRange(32, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        }
        // The id returned here is kept both for cancelTask and for the duplicate check above.
        taskId = scanManager.startTask(ranges, scanListener);
    }

    /** The stop button: asks first, the scan goes on until the user confirms. */
    private void showStopScanDialog() {
        // Returns when the dialog is already showing, so repeated taps do not stack dialogs.
        if (scanStopDialog != null && scanStopDialog.isShowing()) {
            return;
        }
        CleanMasterStatHelper.Main.HomePageClick.recordStopScanEvent(CleanMasterStatHelper.Main.HomePageClick.VALUE_STOP_CLICK);
        scanStopDialog = AppDeleteDialog.newInstance(activity,
                getString(R.string.main_stop_scan_title),
                getString(R.string.main_stop_scan_message),
                getString(R.string.main_stop_scan_confirm),
                getString(R.string.main_stop_scan_continue),
                new AppDeleteDialog.DialogCallback() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        stopScan();
                    }
                });
    }

    private void stopScan() {
        // Only a running scan can be stopped.
        if (viewModel.getState() != ScanState.STATE_SCANNING) {
            return;
        }
        // cancelTask only asks for the stop. The state changes later, when the listener's
        // onScanCanceled reaches onScanEnded.
        scanCanceled = true;
        ScanManager.getInstance(activity).cancelTask(taskId);
    }

    /**
     * Finished or stopped, the list then offers what was found: every category is done, check
     * boxes show (advised items came pre-checked), and the clean button shows the selected size.
     */
    private void onScanEnded(boolean canceled) {
        // Ignores an end that comes after destroy, or one that arrives once the state has already
        // left scanning.
        if (destroyed || viewModel.getState() != ScanState.STATE_SCANNING) {
            return;
        }
        scanCanceled = canceled;
        viewModel.setScanning(false);
        // Works on a copy of the set. Categories that never reported finished, as after a cancel,
        // are finalized here.
        for (Object type : new ArrayList(scanningTypes)) {
            viewModel.updateCheckedCategory((JunkType) type);
        }
        scanningTypes.clear();
        if (scanStopDialog != null && scanStopDialog.isShowing()) {
            scanStopDialog.dismiss();
        }
        garbageView.finishScan();
        CleanMasterStatHelper.Main.HomePageClick.recordStopScanEvent(canceled
                ? CleanMasterStatHelper.Main.HomePageClick.VALUE_SCAN_STATUS_CANCELED
                : CleanMasterStatHelper.Main.HomePageClick.VALUE_SCAN_STATUS_FINISHED);
        // The recall row is offered only while the shortcut service is there to create it.
        ShortcutRecallHelper recallHelper = ShortcutRecallHelper.getInstance(activity);
        // The recall row is added only when the helper also says a recall is due. onShortcutShown
        // then records that the row was shown.
        if (recallHelper.isServiceBound() && recallHelper.shouldDoRecall()) {
            viewModel.addHeaderItem();
            recallHelper.onShortcutShown();
        }
        // The header now shows the tree's total rather than the streamed sum, so it matches what
        // the list holds.
        long total = viewModel.cleanManager.getSize();
        headerFileSize.setFileSize(total);
        headerFileSize.setScanText(getString(R.string.main_scan_found, FileSizeFormatter.formatFileSize(activity, total)));
        // The finished state turns on the check boxes and the clean button through updateViews.
        viewModel.setStateOverride(ScanState.STATE_SCANNING_FINISH);
        viewModel.updateSelectSize();
    }

    private void updateViews(ScanState state) {
        // Before the view is inflated there are no buttons to update.
        if (stopButton == null) {
            return;
        }
        boolean scanning = state == ScanState.STATE_SCANNING;
        boolean finished = state == ScanState.STATE_SCANNING_FINISH;
        stopButton.setVisibility(scanning ? View.VISIBLE : View.GONE);
        cleanButton.setVisibility(scanning ? View.GONE : View.VISIBLE);
        // Rows can be checked only after the scan has finished, never during a scan or a clean.
        adapter.setCheckable(finished);
        if (state == ScanState.STATE_CLEANING) {
            cleanButton.setEnabled(false);
            cleanButton.setText(R.string.main_cleaning);
        } else {
            // Before the first size is posted the LiveData value is null, and 0 is used instead.
            updateCleanButton(viewModel.getSizeLiveData().getValue() == null ? 0L : (Long) viewModel.getSizeLiveData().getValue());
        }
    }

    private void updateCleanButton(long selectedSize) {
        // During a clean the button keeps its cleaning text and stays disabled.
        if (cleanButton == null || viewModel.getState() == ScanState.STATE_CLEANING) {
            return;
        }
        cleanButton.setText(getString(R.string.main_clean_button, FileSizeFormatter.formatFileSize(activity, selectedSize)));
        // The button shows the selected size but is enabled only once the scan has finished and
        // more than 0 bytes are selected. A selection of 0 bytes shows the size with the button
        // disabled.
        cleanButton.setEnabled(viewModel.getState() == ScanState.STATE_SCANNING_FINISH && selectedSize > 0);
    }

    /**
     * Cleans the checked items through the clean service, then hands over to the result page.
     */
    private void startClean() {
        // Taps are ignored unless the scan has finished.
        if (viewModel.getState() != ScanState.STATE_SCANNING_FINISH) {
            return;
        }
        BaseModel tree = viewModel.cleanManager;
        final List<BaseAppUselessModel> toClean = tree.getCheckedItems();
        // With nothing checked, a toast appears and the state does not change.
        if (toClean.isEmpty()) {
            Toast.makeText(activity, R.string.main_nothing_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        // For each ActivityChecker child, its check state is passed to the recall helper before
        // the clean starts.
        for (BaseAppUselessModel child : tree.getChilds()) {
            if (child instanceof ActivityChecker) {
                ShortcutRecallHelper.getInstance(activity).updateRecallStatus(child.isChecked());
            }
        }
        // The state changes first so the observers lock the UI. The list then collapses and
        // scrolls to the top, and the header reset is posted after that so the header shows fully
        // during the clean.
        viewModel.setStateOverride(ScanState.STATE_CLEANING);
        viewModel.collapseAll();
        recyclerView.scrollToTop();
        handler.post(resetHeaderTask);
        // This receives the whole tree's size, not the size of the checked items.
        viewModel.cleanWithReport(tree.getSize());
        ObjectAnimator barFade = ObjectAnimator.ofFloat(resultView, "alpha", 1.0f, 0.0f);
        barFade.setDuration(300);
        // The clean button is disabled as soon as the bar's 300 ms fade begins.
        barFade.addListener(new AnimatorStartListener(() -> cleanButton.setEnabled(false)));
        cleanAnimators.add(barFade);
        barFade.start();
        garbageView.startClean();
        headerFileSize.setScanText(getString(R.string.main_cleaning));
        cleanedSize = 0L;
        CleanService.getInstance(activity).clean(toClean, new CleanCallback() {
            // The sum of the sizes of the items the service reports as cleaned. Items of 2,000 and
            // 3,000 bytes give 5,000 bytes for the result page.
            private long cleaned;

            @Override
            public void onItemCleaned(BaseAppUselessModel model) {
                cleaned += model.getSize();
            }

            @Override
            public void onCleanFinished(List<? extends BaseAppUselessModel> models) {
                final long size = cleaned;
                // The list is copied and the result is posted to the fragment's handler.
                // onCleanDone therefore runs there, and onDestroy can drop it with the handler's
                // other callbacks.
                final List<BaseAppUselessModel> done = new ArrayList<>(models);
                handler.post(() -> onCleanDone(done, size));
            }
        });
    }

    private void onCleanDone(List<BaseAppUselessModel> cleaned, long size) {
        // The size and the done flag are stored before the destroyed check, so back handling sees
        // that the clean has ended even when the views are gone.
        cleanedSize = size;
        cleanDone = true;
        if (destroyed) {
            return;
        }
        // Removes each cleaned item from the tree, then recomputes the selected size and the
        // header total from what is left.
        for (BaseAppUselessModel model : cleaned) {
            viewModel.removeItem(model);
        }
        viewModel.setScanning(false);
        viewModel.updateSelectSize();
        headerFileSize.setFileSize(viewModel.cleanManager.getSize());
        // No fragment transaction is made once the activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        showResult();
    }

    /**
     * Low-end devices show the clean progress page first; elsewhere the header hands over to the
     * result page with the clean animation.
     */
    private void showResult() {
        Fragment fragment;
        Bundle args = new Bundle();
        // The result page receives the summed size of the cleaned items, not the size that was
        // selected.
        args.putLong("clean_size", cleanedSize);
        if (DeviceUtils2.isLowEndDevice()) {
            fragment = new CleanProgressFragment();
        } else {
            fragment = new ResultFragment();
            args.putBoolean("is_clean_anim", true);
            View container = activity.findViewById(R.id.result_fragment_container);
            // The garbage view animates into the result container over the time its own animation
            // has left.
            garbageView.startTransition(garbageView.getRemainingTime(), container);
        }
        fragment.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.result_fragment_container, fragment, MainActivity.RESULT_FRAGMENT_TAG);
        // commitAllowingStateLoss lets the switch happen even if the clean ends after the activity
        // has saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == stopButton) {
            showStopScanDialog();
        } else if (v == cleanButton) {
            CleanMasterStatHelper.Main.HomePageClick.recordClickEvent(CleanMasterStatHelper.Main.HomePageClick.VALUE_CLEAN_CLICK);
            startClean();
        }
    }

    @Override
    public void onItemClick(int position, BaseAppUselessModel model) {
        // Only group rows react to taps, by expanding or collapsing. Taps on leaf rows are
        // ignored.
        if (model instanceof BaseGroupModel) {
            viewModel.toggleGroupExpanded(position);
        }
    }

    @Override
    public void onItemCheckClick(int position, BaseAppUselessModel model) {
        // Check boxes change only once the scan has finished.
        if (viewModel.getState() != ScanState.STATE_SCANNING_FINISH) {
            return;
        }
        // After the toggle, the selected size is recomputed, which updates the clean button
        // through its observer, and every row is redrawn.
        model.toogle();
        viewModel.updateSelectSize();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        ScanState state = viewModel.getState();
        // Returning true consumes the press. During a scan, back asks whether to stop instead of
        // leaving.
        if (state == ScanState.STATE_SCANNING) {
            showStopScanDialog();
            return true;
        }
        // Back waits while files are being deleted.
        return state == ScanState.STATE_CLEANING && !cleanDone;
    }

    /** From the cleanup notification: a new scan starts at once unless one is running. */
    @Override
    public void onNewIntent(Intent intent) {
        // Only intents that carry the auto-start flag set to true restart a scan.
        if (intent == null || !intent.getBooleanExtra(MainActivity.EXTRA_AUTO_START_SCAN, false)) {
            return;
        }
        ScanState state = viewModel.getState();
        // A running scan or an unfinished clean is left alone.
        if (state == ScanState.STATE_SCANNING || (state == ScanState.STATE_CLEANING && !cleanDone)) {
            return;
        }
        String source = intent.getStringExtra(MainActivity.EXTRA_ENTER_HOMEPAGE_WAY);
        viewModel.setSource(source);
        CleanMasterStatHelper.Main.recordEnterWay(source);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The result page is removed at once with commitNow, before the main view is shown again.
        Fragment result = fm.findFragmentByTag(MainActivity.RESULT_FRAGMENT_TAG);
        if (result != null) {
            fm.beginTransaction().remove(result).commitNowAllowingStateLoss();
        }
        activity.setMainViewVisible(true);
        handler.post(resetHeaderTask);
        // The state goes back to idle, and the permission check then starts a new scan.
        viewModel.setStateOverride(ScanState.STATE_IDLE);
        checkPermissionAndScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /** The shortcut service went away: the recall row has nothing to offer any more. */
    @Override
    public void onRecallUnbound() {
        // During a clean the tree is left as it is.
        if (destroyed || viewModel.cleanManager == null || viewModel.getState() == ScanState.STATE_CLEANING) {
            return;
        }
        // Every ActivityChecker child, which is the recall row, is removed, and the selected size
        // is recomputed.
        for (BaseAppUselessModel child : viewModel.cleanManager.getChilds()) {
            if (child instanceof ActivityChecker) {
                viewModel.removeItem(child);
                viewModel.updateSelectSize();
            }
        }
    }

    /** A changed locale or theme shows again in the rows' labels and sizes. */
    @Override
    protected void configChange(Configuration configuration) {
        super.configChange(configuration);
        // Configuration.updateFrom returns a bit mask of the fields that changed, so any nonzero
        // value triggers a redraw.
        if (lastConfig.updateFrom(configuration) != 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (garbageView != null) {
            // The scan animation pauses and resumes with the fragment.
            garbageView.resumeScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (garbageView != null) {
            garbageView.pauseScan();
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so callbacks that arrive during teardown are ignored.
        destroyed = true;
        // Drops any posted header reset and any clean result that has not run yet.
        handler.removeCallbacksAndMessages(null);
        // A running scan is canceled and the shared view model goes back to idle. The next view
        // built on it then starts a fresh scan in onViewCreated.
        if (viewModel != null && viewModel.getState() == ScanState.STATE_SCANNING) {
            ScanManager.getInstance(activity).cancelTask(taskId);
            viewModel.setScanning(false);
            viewModel.setStateOverride(ScanState.STATE_IDLE);
        }
        if (scanStopDialog != null && scanStopDialog.isShowing()) {
            scanStopDialog.dismiss();
        }
        // Cancels the bar fade if it is still running.
        for (Object animator : cleanAnimators) {
            ((Animator) animator).cancel();
        }
        cleanAnimators.clear();
        if (garbageView != null) {
            garbageView.releaseScan();
        }
        super.onDestroy();
    }
}
