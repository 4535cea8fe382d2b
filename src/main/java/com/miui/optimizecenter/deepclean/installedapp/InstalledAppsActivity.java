/*
 * Lists the installed apps found by the deep-clean scan as a checklist that can be sorted and
 * searched, and uninstalls the checked apps after a confirmation dialog. onCreate sets aside any
 * results already in scanResult, builds the adapter with the current comparator, and then
 * onDataRefreshed hands the saved entries back to both scanResult and the adapter; a scan starts
 * only if scanResult reports status 0. A spinner position picks the comparator shared by the
 * adapter and getSortComparator. Search runs in an action mode whose text watcher shows name
 * matches from scanResult, and leaving it restores the full list. onCleanButtonClicked gathers
 * checked apps into selectedApps for the confirm callback, dismissConfirmDialog removes the
 * handled apps everywhere, and updateBottomBar re-syncs the button, counts and search hint after
 * every change.
 */
package com.miui.optimizecenter.deepclean.installedapp;

import sorting.SortField;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.hybrid.accessory.sdk.HybridAccessoryClient;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.BaseDeepCleanActivity;
import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.deepclean.DeepCleanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IllegalFormatConversionException;
import java.util.Iterator;
import java.util.List;

import miuix.appcompat.widget.Spinner;
import miuix.view.SearchActionMode;

import actionbar.ActionBarUtils;
import comparator.FieldSortComparator;
import config.DeviceConfig;
import format.FileSizeFormatter;
import app.util.IntentUtils;
import settings.CleanMasterSettings;
import settings.ProtectedAppList;
import theme.DarkModeChecker;
import com.miui.optimizecenter.deepclean.UselessManager;
import app.util.AccessibilityUtils;
import util.CleanLogger;
import util.HybridIconHelper;
import app.util.WindowInsetsHelper;

public class InstalledAppsActivity extends BaseDeepCleanActivity implements InstalledAppsLayout.CleanButtonClickListener, DialogInterface.OnCancelListener, InstalledAppsAdapter.ItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private InstalledAppsAdapter adapter;
    private InstalledAppsLayout appsLayout;
    /**
     * Starts on app size to match sortType 0, because setSortType rebuilds the comparator only
     * when the position changes.
     */
    private Comparator sortComparator = new FieldSortComparator(SortField.APP_SIZE);
    private FrameLayout contentFrame;
    private TextView countText;
    private boolean inSearchMode;
    private Spinner sortSpinner;
    private View searchContainer;
    private View searchEntry;
    private TextView searchHint;
    private View searchPanel;
    /**
     * Holds the results that existed when the activity was created until onDataRefreshed moves
     * them back; it is null afterwards, so they are added only once.
     */
    private List savedChilds;
    /**
     * Filled at each clean-button tap and read later by the confirm callback and
     * hasProtectedSelection.
     */
    List selectedApps = new ArrayList();
    /**
     * 0 sorts by size, 1 by launch time and 2 by install time, the same values as the spinner
     * positions.
     */
    private int sortType = 0;
    /**
     * True once the scan finished, either before creation or in onBeforeRefresh. Search clicks are
     * ignored until then, and while it is false cancelling the progress dialog closes the
     * activity.
     */
    private boolean scanDone;
    private final SearchActionMode.Callback searchCallback = new SearchActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // IME action 6 is "done". While searching, the spinner, button and list are hidden
            // from accessibility so only search results are announced.
            InstalledAppsActivity.this.inSearchMode = true;
            SearchActionMode searchMode = (SearchActionMode) actionMode;
            searchMode.getSearchInput().setImeOptions(6);
            searchMode.setAnchorView(InstalledAppsActivity.this.searchEntry);
            searchMode.getSearchInput().addTextChangedListener(InstalledAppsActivity.this.searchWatcher);
            AccessibilityUtils.setImportantForAccessibility(false, InstalledAppsActivity.this.sortSpinner, InstalledAppsActivity.this.appsLayout.getBtnView(), InstalledAppsActivity.this.appsLayout.getRecyclerView());
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // After onDestroy appsLayout is null, so the restore below would fail and is skipped.
            if (InstalledAppsActivity.this.isDestroyed()) {
                Log.d("InstalledAppsActivity", "Activity is destroyed");
                return;
            }
            InstalledAppsActivity.this.inSearchMode = false;
            ((SearchActionMode) actionMode).getSearchInput().removeTextChangedListener(InstalledAppsActivity.this.searchWatcher);
            AccessibilityUtils.setImportantForAccessibility(true, InstalledAppsActivity.this.sortSpinner, InstalledAppsActivity.this.appsLayout.getBtnView(), InstalledAppsActivity.this.appsLayout.getRecyclerView());
            // Puts the full scanResult list back in place of the filtered one.
            InstalledAppsActivity.this.adapter.setItems(InstalledAppsActivity.this.scanResult.getChilds());
            InstalledAppsActivity.this.updateBottomBar();
            AccessibilityUtils.requestFocusFromTouch(InstalledAppsActivity.this.searchEntry);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }
    };
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // An empty query filters to an empty list and hides the result panel, so the list
            // stays blank until text is typed. The spinner stays hidden for the whole search, and
            // a non-empty query with no match records a stat.
            String trim = editable.toString().trim();
            List<BaseAppUselessModel> filterApps = InstalledAppsActivity.this.filterApps(trim);
            InstalledAppsActivity.this.adapter.setItems(filterApps);
            InstalledAppsActivity.this.updateBottomBar();
            InstalledAppsActivity.this.sortSpinner.setVisibility(8);
            if (TextUtils.isEmpty(trim)) {
                InstalledAppsActivity.this.searchPanel.setVisibility(8);
                return;
            }
            InstalledAppsActivity.this.searchPanel.setVisibility(0);
            if (filterApps.isEmpty()) {
                CleanMasterStatHelper.InstalledApp.recordAction("search_empty_show");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        }
    };

    /**
     * Returns only InstalledAppModel entries whose name matches, in scanResult order; an empty
     * query returns nothing rather than every app.
     */
    private List filterApps(String str) {
        ArrayList arrayList = new ArrayList();
        if (TextUtils.isEmpty(str)) {
            return arrayList;
        }
        for (BaseAppUselessModel baseAppUselessModel : (List<BaseAppUselessModel>) this.scanResult.getChilds()) {
            if ((baseAppUselessModel instanceof InstalledAppModel) && ((InstalledAppModel) baseAppUselessModel).matchesName(str)) {
                arrayList.add(baseAppUselessModel);
            }
        }
        return arrayList;
    }

    private void resetStats() {
        CleanMasterSettings settings = CleanMasterSettings.getInstance(getApplicationContext());
        settings.setInstalledAppPromptTime(0L);
        settings.setInstalledAppCheckTime(0L);
    }

    /**
     * The uninstall button is enabled only when at least one item is checked, and its label shows
     * the checked size. In search mode only the result count is updated and the empty state is
     * forced off. Otherwise, for example, 0 items shows the empty state and hides (GONE) the
     * search entry and spinner, while 12 items shows both and uses the "12" plural of the search
     * hint.
     */
    private void updateBottomBar() {
        int i10;
        // appsLayout is null after onDestroy, so late callbacks do nothing here.
        if (this.appsLayout != null) {
            boolean z10 = true;
            if (this.adapter.getCheckedCount() <= 0) {
                z10 = false;
            }
            this.appsLayout.setUninstallButtonEnabled(z10);
            this.appsLayout.setUninstallButtonText(getString(R.string.installed_apps_uninstall_button, FileSizeFormatter.formatSize(this, this.adapter.getCheckedSize())));
            boolean z11 = true;
            int itemCount = this.adapter.getItemCount();
            int i11 = 0;
            this.appsLayout.setButtonVisible(itemCount > 0);
            if (this.inSearchMode) {
                this.countText.setText(getResources().getQuantityString(R.plurals.installed_apps_count, itemCount, new Object[]{Integer.valueOf(itemCount)}));
                AccessibilityUtils.setImportantForAccessibility(true, this.appsLayout.getRecyclerView(), this.appsLayout.getBtnView());
                this.appsLayout.setEmptyState(false);
                return;
            }
            InstalledAppsLayout installedAppsLayout = this.appsLayout;
            if (itemCount != 0) {
                z11 = false;
            }
            installedAppsLayout.setEmptyState(z11);
            View view = this.searchEntry;
            if (itemCount == 0) {
                i10 = 8;
            } else {
                i10 = 0;
            }
            view.setVisibility(i10);
            Spinner spinner = this.sortSpinner;
            if (itemCount == 0) {
                i11 = 8;
            }
            spinner.setVisibility(i11);
            this.searchPanel.setVisibility(8);
            this.searchHint.setText((CharSequence) null);
            this.searchHint.setHint(getResources().getQuantityString(R.plurals.installed_apps_search_hint, itemCount, new Object[]{Integer.valueOf(itemCount)}));
            // The inner hint view is kept out of accessibility (value 2), so the hint is spoken
            // once through the entry's content description.
            this.searchHint.setImportantForAccessibility(2);
            this.searchEntry.setContentDescription(getResources().getQuantityString(R.plurals.installed_apps_search_hint, itemCount, new Object[]{Integer.valueOf(itemCount)}));
            // the search entry is announced as an editable text field
            this.searchEntry.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    accessibilityNodeInfo.setClassName(EditText.class.getName());
                    accessibilityNodeInfo.setEditable(true);
                }
            });
        }
    }

    /**
     * Maps sortType 0, 1 and 2 to a stat label; any other value records nothing.
     */
    private void recordSortType() {
        String str;
        int i10 = this.sortType;
        if (i10 == 0) {
            str = "used_storage";
        } else if (i10 == 1) {
            str = "usage_frequency";
        } else if (i10 != 2) {
            str = null;
        } else {
            str = "installation_time";
        }
        if (str != null) {
            CleanMasterStatHelper.InstalledApp.recordUninstallSortType(str);
        }
    }

    /**
     * Choosing the current position again does nothing. Otherwise the comparator is replaced and
     * the adapter re-sorted; for example, position 2 sorts by install time. A value outside 0–2
     * updates sortType but re-sorts with the old comparator.
     */
    private void setSortType(int i10) {
        if (this.sortType != i10) {
            this.sortType = i10;
            if (i10 == 0) {
                this.sortComparator = new FieldSortComparator(SortField.APP_SIZE);
            } else if (i10 == 1) {
                this.sortComparator = new FieldSortComparator(SortField.LUNCH_TIME);
            } else if (i10 == 2) {
                this.sortComparator = new FieldSortComparator(SortField.INSTALL_TIME);
            }
            this.adapter.sortBy(this.sortComparator);
        }
    }

    @Override
    public Comparator getSortComparator() {
        return this.sortComparator;
    }

    @Override
    public DeepCleanType getScanType() {
        return DeepCleanType.INSTALLED_APP;
    }

    /**
     * Moves each saved entry into both scanResult and the adapter in the order sorted in onCreate,
     * then drops the list so a later refresh cannot add them twice. The bar is updated only while
     * the activity is still alive.
     */
    @Override
    public void onDataRefreshed() {
        List list = this.savedChilds;
        if (list != null) {
            for (int i10 = 0; i10 < list.size(); i10++) {
                BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) this.savedChilds.get(i10);
                this.scanResult.addChild(baseAppUselessModel);
                this.adapter.addItem(baseAppUselessModel);
            }
            this.savedChilds.clear();
            this.savedChilds = null;
        }
        if (!isFinishing() && !isDestroyed()) {
            updateBottomBar();
        }
    }

    /**
     * Package names are collected first for the icon dialog. Each app is then removed from
     * scanResult, from its UselessManager group and from the adapter, and the remaining scanResult
     * size is stored as the new installed-app total.
     */
    @Override
    protected void dismissConfirmDialog(List list) {
        super.dismissConfirmDialog(list);
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(((BaseAppUselessModel) it.next()).getPackageName());
        }
        for (int i10 = 0; i10 < list.size(); i10++) {
            BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) list.get(i10);
            this.scanResult.removeChild(baseAppUselessModel);
            UselessManager.getInstance(this).removeModel(this.scanResult.getGroupId(), baseAppUselessModel);
            this.adapter.removeItem(baseAppUselessModel);
        }
        UselessManager.getInstance(this).updateTypeSizes(new DeepCleanType[]{getScanType()}, new long[]{this.scanResult.getSize()});
        if (HybridIconHelper.canCreateIcon(this)) {
            HybridAccessoryClient.showCreateIconDialog(this, arrayList, null);
        }
        updateBottomBar();
    }

    @Override
    protected void onModelUpdated(BaseAppUselessModel baseAppUselessModel) {
        // Inserts the updated model at the position given by the adapter's comparator instead of
        // appending it.
        this.adapter.addItemSorted(baseAppUselessModel);
    }

    /**
     * The scroll to the top is posted so it runs after the list has handled pending updates; it is
     * skipped once the layout is released.
     */
    @Override
    public void onBeforeRefresh() {
        this.scanDone = true;
        InstalledAppsLayout installedAppsLayout = this.appsLayout;
        if (installedAppsLayout != null) {
            installedAppsLayout.post(new Runnable() {
                @Override
                public void run() {
                    InstalledAppsActivity.this.appsLayout.scrollToPosition(0);
                }
            });
        }
    }

    @Override
    public String getStatName() {
        return "install_app";
    }

    /**
     * Always false in the global region; otherwise true when any selected package is on the
     * protected list, and false for an empty selection.
     */
    public Boolean hasProtectedSelection() {
        if (DeviceConfig.isGlobalRegion) {
            return Boolean.FALSE;
        }
        List packageNames = ProtectedAppList.getPackageNames();
        if (!this.selectedApps.isEmpty()) {
            Iterator it = this.selectedApps.iterator();
            while (it.hasNext()) {
                if (packageNames.contains(((BaseAppUselessModel) it.next()).getPackageName())) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    /**
     * Receives progress-dialog cancels (see showProgressDialog); the activity closes only if the
     * scan has not finished.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (!this.scanDone) {
            finish();
        }
    }

    /**
     * Walks the adapter from last to first, so selectedApps ends in reverse display order and its
     * last element is the topmost checked app. For example, with A (row 0) and C (row 2) checked,
     * selectedApps is [C, A] and the title names A with count 2.
     */
    @Override
    public void onCleanButtonClicked(View view) {
        Log.d("InstalledAppsActivity", "cleanButtonClicked");
        Resources resources = getResources();
        this.selectedApps.clear();
        List items = this.adapter.getItems();
        int size = items.size() - 1;
        boolean z10 = false;
        while (size >= 0) {
            InstalledAppModel installedAppModel = (InstalledAppModel) items.get(size);
            if (installedAppModel != null && installedAppModel.isChecked()) {
                this.selectedApps.add(installedAppModel);
                // Set when any checked app reports getAdviseDel2.
                z10 |= installedAppModel.getAdviseDel2();
            }
            size--;
        }
        // The non-short-circuit & calls DarkModeChecker.isEnabled() every time; the protected
        // message variants need both conditions.
        boolean z11 = DarkModeChecker.isEnabled() & z10;
        if (hasProtectedSelection().booleanValue()) {
            CleanMasterStatHelper.InstalledApp.recordDialogExpose("手机管家_垃圾清理");
        }
        int size2 = this.selectedApps.size();
        String str = "";
        if (size2 > 0) {
            if (((BaseAppUselessModel) this.selectedApps.get(size2 - 1)) != null) {
                str = ((BaseAppUselessModel) this.selectedApps.get(size2 - 1)).getAppName();
            }
        }
        // Exactly one app uses the singular string. Zero apps leaves the name empty and takes the
        // plural path.
        if (size2 == 1) {
            str = resources.getString(R.string.installed_apps_uninstall_one, new Object[]{str});
        } else {
            // translations differ in the order of the name and count arguments
            try {
                str = resources.getQuantityString(R.plurals.installed_apps_uninstall_confirm, size2, new Object[]{str, Integer.valueOf(size2)});
            } catch (IllegalFormatConversionException unused) {
                str = resources.getQuantityString(R.plurals.installed_apps_uninstall_confirm, size2, new Object[]{Integer.valueOf(size2), str});
            }
        }
        // Protected with more than one app uses protected_multiple, protected with one app uses
        // protected, unprotected with several uses multiple, and anything else uses the single
        // message. For example, 3 apps with the protected flag set give protected_multiple.
        String string = (!z11 || size2 <= 1) ? z11 ? resources.getString(R.string.installed_apps_uninstall_msg_protected) : size2 > 1 ? resources.getString(R.string.installed_apps_uninstall_msg_multiple) : resources.getString(R.string.installed_apps_uninstall_msg) : resources.getString(R.string.installed_apps_uninstall_msg_protected_multiple);
        // The confirm helper is created on first use and reused afterwards.
        if (this.confirmDialog == null) {
            this.confirmDialog = new DeepCleanConfirmHelper(this);
        }
        this.confirmDialog.showConfirmDialog(this, str, string, new DeepCleanConfirmHelper.ConfirmCallback() {
            @Override
            public void onCancel() {
                Log.d("InstalledAppsActivity", "cancel diaglog");
                if (InstalledAppsActivity.this.hasProtectedSelection().booleanValue()) {
                    CleanMasterStatHelper.InstalledApp.recordDialogClick("取消");
                }
            }

            @Override
            public void onConfirm(boolean z10) {
                // Reads selectedApps when the user confirms, and an empty selection does nothing.
                // The progress dialog is shown and each package logged before cleanModels is
                // called.
                if (InstalledAppsActivity.this.selectedApps.size() > 0) {
                    Log.d("InstalledAppsActivity", "confirm uninstall apps, count:" + InstalledAppsActivity.this.selectedApps.size());
                    InstalledAppsActivity.this.showProgressDialog(R.string.deepclean_deleting);
                    Iterator it = InstalledAppsActivity.this.selectedApps.iterator();
                    while (it.hasNext()) {
                        BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) it.next();
                        CleanLogger.log("InstalledAppsActivity", "(DeepClean AppInstalled)clear package name:" + baseAppUselessModel.getPackageName());
                        CleanLogger.log("InstalledAppsActivity", "(DeepClean AppInstalled)" + CleanLogger.describe(baseAppUselessModel));
                    }
                    InstalledAppsActivity installedAppsActivity = InstalledAppsActivity.this;
                    installedAppsActivity.cleanModels(installedAppsActivity.selectedApps);
                    if (InstalledAppsActivity.this.hasProtectedSelection().booleanValue()) {
                        CleanMasterStatHelper.InstalledApp.recordDialogClick("卸载");
                    }
                }
            }
        });
        // Records the sort type on every tap, whether or not the uninstall is confirmed.
        recordSortType();
    }

    @Override
    public void onClick(View view) {
        // Search opens only after the scan is done. A list still settling from a fling (scroll
        // state 2) is stopped first, and the action bar expand state is set to 0, before the
        // action mode starts.
        if (this.scanDone) {
            View view2 = this.searchEntry;
            if (view == view2) {
                RecyclerView recyclerView = this.appsLayout.getRecyclerView();
                if (recyclerView != null && recyclerView.getScrollState() == 2) {
                    recyclerView.stopScroll();
                    if (getAppCompatActionBar() != null) {
                        getAppCompatActionBar().setExpandState(0);
                    }
                }
                startActionMode(this.searchCallback);
                CleanMasterStatHelper.InstalledApp.recordAction("search_click");
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The views and listeners are wired first. scanResult is sorted before its entries are
        // copied so they come back in comparator order, and the adapter gets the same comparator.
        // onDataRefreshed then fills the list, and a scan starts only for status 0. The unread
        // count and the prompt and check times are reset on every entry.
        super.onCreate(bundle);
        Log.d("InstalledAppsActivity", "onCreate");
        setContentView(R.layout.installed_apps_activity);
        ActionBarUtils.setup(this);
        this.contentFrame = (FrameLayout) findViewById(R.id.dc_content_frame);
        this.searchEntry = findViewById(R.id.installed_apps_search_entry);
        this.searchHint = (TextView) this.searchEntry.findViewById(android.R.id.input);
        InstalledAppsLayout installedAppsLayout = (InstalledAppsLayout) findViewById(R.id.installed_apps_layout);
        this.appsLayout = installedAppsLayout;
        WindowInsetsHelper.applyInsets(installedAppsLayout, getApplicationContext());
        this.searchContainer = findViewById(R.id.installed_apps_search_container);
        this.searchPanel = findViewById(R.id.installed_apps_search_panel);
        this.countText = (TextView) findViewById(R.id.installed_apps_count_text);
        Spinner spinner = (Spinner) findViewById(R.id.installed_apps_sort_spinner);
        this.sortSpinner = spinner;
        spinner.setVisibility(0);
        this.sortSpinner.setOnItemSelectedListener(this);
        this.searchEntry.setOnClickListener(this);
        this.appsLayout.setCleanButtonClickListener(this);
        this.scanResult.sortChild(this.sortComparator);
        // existing results are set aside and handed to the adapter in onDataRefreshed
        if (!this.scanResult.isEmpty()) {
            // The copy is taken before the clear, so savedChilds keeps every entry that scanResult
            // held.
            this.savedChilds = new ArrayList(this.scanResult.getChilds());
            this.scanResult.getChilds().clear();
        }
        InstalledAppsAdapter installedAppsAdapter = new InstalledAppsAdapter();
        this.adapter = installedAppsAdapter;
        installedAppsAdapter.setComparator(this.sortComparator);
        this.adapter.setItemClickListener(this);
        this.appsLayout.setInstalledAppAdapter(this.adapter);
        this.appsLayout.getRecyclerView().addItemDecoration(new miuix.recyclerview.card.CardItemDecoration(this));
        // Called directly to hand the saved entries to the newly built adapter.
        onDataRefreshed();
        if (this.scanResult.getScanStatus() == 0) {
            startScan();
        } else {
            this.scanDone = true;
        }
        this.pageTitle = "installed_app";
        String enterWay = IntentUtils.getStringExtra(getIntent(), "enter_homepage_way");
        if (TextUtils.isEmpty(enterWay)) {
            enterWay = "unknown";
        }
        CleanMasterStatHelper.InstalledApp.recordChannel(enterWay);
        CleanMasterSettings.getInstance(this).edit().setUnreadCount(0).apply();
        resetStats();
        this.needRescan = true;
        this.autoRemove = false;
        updateSearchPanelMargin();
        // Makes accessibility read the count text after the top bar.
        this.countText.setAccessibilityTraversalAfter(R.id.installed_apps_top_bar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The content view's handler is cleared of all pending callbacks and messages, including
        // the posted scroll. The adapter is detached from the list, and appsLayout is set to null
        // so later callbacks skip their view work.
        this.appsLayout.release();
        View findViewById = findViewById(android.R.id.content);
        if (findViewById != null) {
            findViewById.removeCallbacks((Runnable) null);
            Handler handler = findViewById.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages((Object) null);
            }
        }
        InstalledAppsLayout installedAppsLayout = this.appsLayout;
        RecyclerView recyclerView = null;
        if (installedAppsLayout != null) {
            recyclerView = installedAppsLayout.getRecyclerView();
        }
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
            recyclerView.setAdapter((RecyclerView.Adapter) null);
        }
        this.appsLayout = null;
    }

    @Override
    public void onItemClicked(int i10) {
        // Re-syncs the button and rebinds only the clicked row, using a click payload.
        updateBottomBar();
        this.adapter.notifyItemChanged(i10, "payload_type_click");
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i10, long j10) {
        // The spinner position is used directly as the sort type.
        setSortType(this.sortSpinner.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.appsLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("InstalledAppsActivity", "onResume");
        this.appsLayout.resume();
    }

    @Override
    protected void showProgressDialog(int i10) {
        // The dialog can be dismissed with back but not by touching outside it, and a cancel is
        // routed to onCancel.
        super.showProgressDialog(i10);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnCancelListener(this);
    }

    public void updateSearchPanelMargin() {
        // The same margin, base padding plus the search margin dimension, is applied to both the
        // start and end of the search panel.
        int i10 = this.miuixBasePadding + getResources().getDimensionPixelSize(R.dimen.installed_apps_search_margin);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.searchPanel.getLayoutParams();
        layoutParams.setMarginStart(i10);
        layoutParams.setMarginEnd(i10);
        this.searchPanel.setLayoutParams(layoutParams);
    }
}
