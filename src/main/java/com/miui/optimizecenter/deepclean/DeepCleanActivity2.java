/*
 * Shows the deep-clean list and turns taps on its rows into screens to open. onCreate builds the
 * RecyclerView and obtains the DeepCleanImageViewModel. It starts the view model's scan state,
 * then binds four LiveData streams (scan started, head, per-type status, per-item counts) to an
 * adapter built from buildCleanList. itemClickListener records the tapped type on the view model,
 * then hands the row to a subclass hook or starts the type's intent action. onDestroy detaches the
 * adapter and the observers.
 */
package com.miui.optimizecenter.deepclean;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;

import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.deepclean.bean.DeepCleanHeadBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanItemBean;
import com.miui.optimizecenter.widget.recyclerview.SafeLinearLayoutManager;

import app.util.IntentUtils;

import miuix.appcompat.app.AlertDialog;
import miuix.recyclerview.widget.RecyclerView;

import actionbar.ActionBarUtils;
import app.util.ConfigUtils;
import app.util.DataSettingsHelper;
import app.util.WindowInsetsHelper;
import com.miui.optimizecenter.R;

public abstract class DeepCleanActivity2 extends BaseActivity {
    protected DeepCleanAdapter adapter;
    /**
     * Only a DeepCleanItemBean that is not still scanning reacts. Its type is stored on the view
     * model before routing, so a later cleanSelected rescans just that row. WECHAT_CHAT goes to
     * its hook, IMAGE goes to openImageManager, and any other type starts its action as an intent.
     * An empty or null action, which DeepCleanType.getAction gives for several types, starts
     * nothing.
     */
    private final DeepCleanAdapter.AdapterListener itemClickListener = new DeepCleanAdapter.AdapterListener() {

        @Override // com.miui.optimizecenter.deepclean.DeepCleanAdapter.AdapterListener
        public void onAction(int index) {
            if (index != -1 && index < DeepCleanActivity2.this.adapter.getItems().size()) {
                if ((DeepCleanActivity2.this.adapter.getItems().get(index) instanceof DeepCleanItemBean)) {
                    if (!((DeepCleanItemBean) DeepCleanActivity2.this.adapter.getItems().get(index)).isScanning()) {
                        DeepCleanType deepCleanType = DeepCleanItemBean.getScanType((DeepCleanBean) DeepCleanActivity2.this.adapter.getItems().get(index));
                        DeepCleanActivity2.this.viewModel.setSelectedType(deepCleanType);
                        if (DeepCleanType.WECHAT_CHAT == deepCleanType) {
                            DeepCleanActivity2.this.onWechatChatClick();
                            return;
                        }
                        String action = DeepCleanItemBean.getAction((DeepCleanBean) DeepCleanActivity2.this.adapter.getItems().get(index));
                        if (deepCleanType == DeepCleanType.IMAGE) {
                            DeepCleanActivity2.this.openImageManager(action);
                        } else if (!TextUtils.isEmpty(action)) {
                            Intent intent = new Intent(action);
                            if (DeepCleanActivity2.this.shouldSetPackage(action)) {
                                intent.setPackage(DeepCleanActivity2.this.getPackageName());
                            }
                            DeepCleanActivity2.this.startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    /**
     * Called for the IMAGE row in place of starting an intent, with the row's action string.
     */
    protected abstract void openImageManager(String str);

    /**
     * Does nothing here, so tapping the WECHAT_CHAT row has no effect unless a subclass overrides
     * this.
     */
    protected void onWechatChatClick() {
    }

    /**
     * When this returns true for an action, the intent is limited to this app's package before it
     * starts.
     */
    protected abstract boolean shouldSetPackage(String str);

    protected DeepCleanImageViewModel viewModel;

    /**
     * In device mode 3 without DataSettingsHelper support, shows the limited title, matching the
     * narrowed pending set in startScan2.
     */
    private void setupActionBar() {
        ActionBarUtils.setup(this);
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            if (ConfigUtils.getDeviceMode() == 3 && !DataSettingsHelper.isSupported()) {
                actionBar.setTitle(R.string.deepclean_title_limited);
            }
        }
    }

    /**
     * Fed by scanStartedData, which startScan2 sets to true only in device mode 3; null or false
     * shows nothing.
     */
    private void handleScanStarted(Boolean isRunning) {
        if (Boolean.TRUE.equals(isRunning)) {
            showScanDialog();
        }
    }

    private void showScanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.deepclean_limited_dialog_title);
        builder.setMessage(getString(R.string.deepclean_limited_dialog_message, 100));
        builder.setNegativeButton(R.string.deepclean_limited_dialog_ok, null);
        builder.create().show();
    }

    /**
     * These raw observers cast each value to the type the view model posts on that stream; any
     * other type throws ClassCastException.
     */
    private final Observer headObserver = new Observer() {

        public void onHeadChanged(DeepCleanHeadBean deepCleanHeadBean) {
            DeepCleanActivity2.this.adapter.setHeadInfo(deepCleanHeadBean);
        }

        @Override
        public void onChanged(Object value) {
            onHeadChanged((DeepCleanHeadBean) value);
        }
    };
    private RecyclerView recyclerView;
    private final Observer itemObserver = new Observer() {

        public void onItemChanged(DeepCleanItemBean deepCleanItemBean) {
            DeepCleanActivity2.this.adapter.updateItem(deepCleanItemBean);
        }

        @Override
        public void onChanged(Object value) {
            onItemChanged((DeepCleanItemBean) value);
        }
    };
    /**
     * Receives each finished type, including ALL when the combined task completes or is canceled
     * and IMAGE from the image scanner.
     */
    private final Observer typeObserver = new Observer() {

        public void onTypeChanged(DeepCleanType deepCleanType) {
            Log.d("DeepCleanActivity", "扫描完成：" + deepCleanType.name());
            DeepCleanActivity2.this.adapter.onItemFinished(deepCleanType);
        }

        @Override
        public void onChanged(Object value) {
            onTypeChanged((DeepCleanType) value);
        }
    };
    private final Observer scanObserver = value -> handleScanStarted((Boolean) value);

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
    }

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deepclean_activity);
        setupActionBar();
        this.recyclerView = (RecyclerView) findViewById(R.id.deepclean_list);
        WindowInsetsHelper.applyInsets(this.recyclerView, getApplicationContext());
        this.recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new miuix.recyclerview.card.CardItemDecoration(this));
        String way = IntentUtils.getStringExtra(getIntent(), "enter_homepage_way");
        this.viewModel = (DeepCleanImageViewModel) new ViewModelProvider(this).get(DeepCleanImageViewModel.class);
        // Must run before the observe calls: its reset replaces every LiveData object, so
        // observers attached earlier would listen to discarded instances. The scan-started value
        // it sets still arrives, because LiveData gives a new observer its latest value once the
        // activity is started.
        this.viewModel.startScan2(way);
        this.viewModel.getScanStartedLiveData().observe(this, this.scanObserver);
        this.viewModel.getHeadLiveData().observe(this, this.headObserver);
        this.viewModel.getStatusLiveData().observe(this, this.typeObserver);
        this.viewModel.getItemLiveData().observe(this, this.itemObserver);
        // Creating the adapter after the observers are attached is fine: LiveData dispatches only
        // from STARTED, after onCreate returns, so observers never see a null adapter.
        this.adapter = new DeepCleanAdapter(this.itemClickListener);
        // buildCleanList also refills the view model's optional types, which startScan2 has just
        // cleared.
        this.adapter.setItems(this.viewModel.buildCleanList());
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    protected void onDestroy() {
        // Detaching the adapter and removing the observers by hand drops these references at
        // destroy time.
        super.onDestroy();
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView.clearOnScrollListeners();
            this.recyclerView = null;
        }
        this.adapter = null;
        if (this.viewModel != null) {
            this.viewModel.getScanStartedLiveData().removeObserver(this.scanObserver);
            this.viewModel.getHeadLiveData().removeObserver(this.headObserver);
            this.viewModel.getStatusLiveData().removeObserver(this.typeObserver);
            this.viewModel.getItemLiveData().removeObserver(this.itemObserver);
            this.viewModel = null;
        }
    }

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    protected boolean needChangePadding() {
        return false;
    }
}
