/*
 * Shows the whitelist as category groups in a RecyclerView with sticky headers, and lets the user
 * check items and pass the checked ones to WhiteListCleaner. checkedItems holds each group and its
 * item list. The shared displayItems list, which the adapter reads, is rebuilt from it. The view,
 * the adapter and the clean step talk back through messageHandler. Its codes rebuild the list
 * (2020), clean the checked items (2023), sync a group with its items (2024) or push a group's
 * state down to its items (2025). A load task runs on the thread pool at creation and again after
 * each clean.
 */
package com.miui.optimizecenter.whitelist;

import handler.EventHandler;

import app.cleanup.state.TopStickViewOwner;

import expandable.GroupEntry;

import state.CheckState;

import actionbar.ActionBarUtils;

import decoration.StickyHeaderDecoration;

import grouping.CleanCategory;
import grouping.GroupComparator;
import grouping.WhiteListAdapter;
import grouping.WhiteListGroup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.util.DeviceUtils2;
import app.util.PaddingDeviceUtils;
import app.util.WindowInsetsHelper;

/**
 * Displays the whitelist grouped by category, allowing the user to
 * check/uncheck items and act on the checked ones through {@link WhiteListCleaner}.
 */
public class WhiteListActivity extends BaseActivity implements TopStickViewOwner {
    protected WhiteListActivityView whiteListView;
    protected WhiteListCleaner cleaner;
    private WhiteListAdapter adapter;
    private int backgroundColor;
    private Context context;
    private StickyHeaderDecoration itemDecoration;
    private View headerView;
    /**
     * Maps each group to all of its items, not only the checked ones; check flags live on the
     * items themselves. Iteration order comes from GroupComparator and sets the order of groups in
     * the list.
     */
    protected Map checkedItems = new TreeMap(new GroupComparator());
    /**
     * The adapter gets this same list in onCreate, so reloadItems changes the adapter's data in
     * place before calling adapter.refresh().
     */
    protected List displayItems = new ArrayList();

    /**
     * Every helper below reads checkedItems directly. The end of handleMessage recomputes the
     * cleanup button after each message.
     */
    protected EventHandler messageHandler = new EventHandler() {

        /** Returns true if any whitelist item is currently checked. */
        private boolean hasCheckedItems() {
            // With nothing loaded, no item can be checked, so the cleanup button is disabled.
            if (checkedItems.isEmpty()) {
                return false;
            }
            for (WhiteListGroup group : (Set<WhiteListGroup>) checkedItems.keySet()) {
                List<WhiteListItem> items = (List) checkedItems.get(group);
                if (items == null) {
                    continue;
                }
                for (WhiteListItem item : items) {
                    if (item.isChecked()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** Updates a group row's check state based on whether all of its items are checked. */
        private void refreshItemCheck(CleanCategory category) {
            // Finds the first group whose category matches by identity. If no group matches,
            // nothing is refreshed.
            WhiteListGroup targetGroup = null;
            for (WhiteListGroup group : (Set<WhiteListGroup>) checkedItems.keySet()) {
                if (group.getCategory() == category) {
                    targetGroup = group;
                    break;
                }
            }
            if (targetGroup == null) {
                return;
            }
            List<WhiteListItem> items = (List) checkedItems.get(targetGroup);
            if (items == null) {
                return;
            }
            // A group counts as checked only when every item is checked. For example, 2 of 3 gives
            // UNCHECK. An empty list gives 0 == 0 and so CHECKED.
            int checkedCount = 0;
            for (WhiteListItem item : items) {
                checkedCount += item.isChecked() ? 1 : 0;
            }
            if (checkedCount == items.size()) {
                targetGroup.setCheckState(CheckState.CHECKED);
                targetGroup.setChecked(true);
            } else {
                targetGroup.setCheckState(CheckState.UNCHECK);
                targetGroup.setChecked(false);
            }
            adapter.refreshGroup(targetGroup, false);
            whiteListView.refreshList();
            updateCleanupButton();
        }

        /** Applies the group's check state to all of its child items. */
        private void applyGroupCheck(CleanCategory category) {
            WhiteListGroup targetGroup = null;
            for (WhiteListGroup group : (Set<WhiteListGroup>) checkedItems.keySet()) {
                if (group.getCategory() == category) {
                    targetGroup = group;
                    break;
                }
            }
            if (targetGroup == null) {
                return;
            }
            List<WhiteListItem> items = (List) checkedItems.get(targetGroup);
            if (items == null) {
                return;
            }
            // The group's current flag is copied to each child, so all children end up checked or
            // all unchecked, whatever they were before.
            boolean checked = targetGroup.isChecked();
            for (WhiteListItem item : items) {
                item.setChecked(checked);
            }
            adapter.refreshGroup(targetGroup, true);
            updateCleanupButton();
        }

        private void updateCleanupButton() {
            whiteListView.setCleanupButtonEnabled(hasCheckedItems());
        }

        /** Passes all checked whitelist items to {@link WhiteListCleaner} by category, then reloads. */
        private void cleanSelectedItems() {
            // With no groups loaded, this returns without a toast; the toast below only appears
            // when groups exist but none of their items is checked.
            if (checkedItems.isEmpty()) {
                return;
            }
            List<WhiteListItem> itemsToDelete = new ArrayList();
            for (WhiteListGroup group : (Set<WhiteListGroup>) checkedItems.keySet()) {
                List<WhiteListItem> items = (List) checkedItems.get(group);
                if (items == null) {
                    continue;
                }
                for (WhiteListItem item : items) {
                    if (item.isChecked()) {
                        itemsToDelete.add(item);
                    }
                }
            }
            if (itemsToDelete.isEmpty()) {
                Toast.makeText(context, R.string.white_list_nothing_checked, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each category has its own cleaner call; only CACHE also passes the item name. Items
            // with a null category, or a category not listed here, are skipped without any notice.
            for (WhiteListItem item : itemsToDelete) {
                if (item.isChecked()) {
                    CleanCategory category = item.getCategory();
                    if (category == null) {
                        continue;
                    }
                    switch (category) {
                        case CACHE:
                            cleaner.cleanCache(item.getPath(), item.getName());
                            break;
                        case APK:
                            cleaner.cleanApk(item.getPath());
                            break;
                        case AD:
                            cleaner.cleanAd(item.getPath());
                            break;
                        case RESIDUAL:
                            cleaner.cleanResidual(item.getPath());
                            break;
                        case LARGE_FILE:
                            cleaner.cleanLargeFile(item.getPath());
                            break;
                    }
                }
            }
            // Loads the list again after cleaning, passing true where the first load in onCreate
            // passes false. It runs on the shared thread pool, so it does not wait for other
            // AsyncTasks.
            new WhiteListLoadTask(WhiteListActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        /** Rebuilds the display items list from the loaded groups, and refreshes the adapter. */
        private void reloadItems() {
            displayItems.clear();
            for (WhiteListGroup group : (Set<WhiteListGroup>) checkedItems.keySet()) {
                GroupEntry entry = new GroupEntry(group, (List) checkedItems.get(group), true);
                displayItems.add(entry);
            }
            // This enables the button whenever any group exists. handleMessage then calls
            // updateCleanupButton, so the final state follows hasCheckedItems.
            whiteListView.setCleanupButtonEnabled(!checkedItems.isEmpty());
            adapter.refresh();
            // Shows the empty view only when no group was loaded.
            whiteListView.setEmptyView(displayItems.isEmpty());
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2020:
                    reloadItems();
                    break;
                case 2023:
                    cleanSelectedItems();
                    break;
                case 2024:
                    refreshItemCheck((CleanCategory) message.obj);
                    break;
                case 2025:
                    applyGroupCheck((CleanCategory) message.obj);
                    break;
            }
            // Runs for every message, including unknown codes, so the button always matches
            // whether any item is checked.
            updateCleanupButton();
        }
    };

    @Override
    protected boolean needChangePadding() { return false; }

    /**
     * Does nothing for a null view. That is the case after a header attaches, because
     * setTopStickViewData(null) is called then.
     */
    private void applyBackground(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(backgroundColor);
        // Padding on both sides uses the navigation bar height, which depends on tablet-split and
        // floating-window state.
        int navBarHeight = DeviceUtils2.getNavigationBarHeight(getResources(),
                isTabletSpitModel(), isFloatingWindowTheme());
        PaddingDeviceUtils.INSTANCE.setPaddingBoth(view, navBarHeight);
    }

    private void updateBackgroundColor() {
        int colorRes;
        // The action-bar color is used only outside floating-window mode with the action bar
        // enabled. Every other case uses the plain background.
        if (!isInFloatingWindowMode() && ActionBarUtils.isEnabled(this)) {
            colorRes = R.color.white_list_background_action_bar;
        } else {
            colorRes = R.color.white_list_background;
        }
        backgroundColor = ContextCompat.getColor(this, colorRes);
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        // The decoration exists only after onCreate has set it up. Its inset follows the
        // navigation bar height, which can change with the configuration.
        if (itemDecoration != null) {
            itemDecoration.setInset(DeviceUtils2.getNavigationBarHeight(getResources(),
                    isTabletSpitModel(), isFloatingWindowTheme()));
        }
        // Forces a new decoration pass so the new inset reaches items that are already laid out.
        whiteListView.getRecyclerView().invalidateItemDecorations();
        // Recomputes the color before reapplying it to the current top stick view, so a theme or
        // window-mode change takes effect.
        updateBackgroundColor();
        applyBackground((View) getTopStickViewData().getValue());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_list_activity);

        headerView = findViewById(R.id.white_list_header);
        // After 100 ms, sends accessibility event type 128 from the header so it is announced once
        // the layout is in place.
        headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerView.sendAccessibilityEvent(128);
            }
        }, 100L);

        ActionBarUtils.setup(this);
        // The application context, not the activity, is what the adapter and the toast in
        // cleanSelectedItems use.
        context = Application.getInstance();
        // The color must be set before any observer calls applyBackground; otherwise the field
        // would still hold 0.
        updateBackgroundColor();
        whiteListView = (WhiteListActivityView) findViewById(R.id.white_list_view);
        WindowInsetsHelper.apply(whiteListView, getApplicationContext());
        whiteListView.setEventHandler(messageHandler);
        adapter = new WhiteListAdapter(context, displayItems, messageHandler);

        // Whenever the top stick view changes, it gets the current background color and
        // navigation-bar padding.
        getTopStickViewData().observe(this, v -> applyBackground((View) v));

        // The starting inset uses the same navigation bar height that configChange later
        // recalculates.
        itemDecoration = new StickyHeaderDecoration(DeviceUtils2.getNavigationBarHeight(getResources(), isTabletSpitModel(), isFloatingWindowTheme()));
        getTopStickViewData().observe(this, v -> applyBackground((View) v));

        whiteListView.setup(adapter, new StickyLinearLayoutManager.HeaderStateListener() {

            @Override
            public void onHeaderAttached(View headerView, int headerPosition) {
                // While the sticky header is attached, it takes part in accessibility and focus,
                // and no separate top stick view is kept.
                headerView.setImportantForAccessibility(1);
                headerView.setFocusable(true);
                setTopStickViewData(null);
            }

            @Override
            public void onHeaderDetached(View headerView, int headerPosition) {
                // Once the header detaches, it is removed from accessibility and focus. It then
                // becomes the top stick view, so the observers give it the background and padding.
                headerView.setImportantForAccessibility(4);
                headerView.setFocusable(false);
                setTopStickViewData(headerView);
            }

        });
        whiteListView.getRecyclerView().addItemDecoration(itemDecoration);
        // The first load passes false; the reload after cleaning passes true.
        new WhiteListLoadTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        whiteListView.release();
        // Clears pending handler work so no queued message touches the released view or adapter
        // after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        RecyclerView recyclerView = whiteListView.getRecyclerView();
        if (recyclerView != null) {
            // Detaching the adapter and scroll listeners drops the RecyclerView's references to
            // them.
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        whiteListView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        whiteListView.resume();
    }
}
