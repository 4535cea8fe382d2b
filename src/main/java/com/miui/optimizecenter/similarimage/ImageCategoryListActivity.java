/*
 * Shows one card per image category and runs a scan when there is nothing to show. onCreate picks
 * the categories: all four, in the order 1, 3, 2, 4, when a scan is already running; otherwise
 * only those with images. When none have images it either lists all four and starts a scan or
 * shows the empty view, as the scanIfEmpty extra decides. Scan callbacks move to the UI thread,
 * dismiss the progress dialog and refresh the adapter. The adapter shares mImageTypeList with this
 * activity, so onDismiss edits that list and tells the adapter about the removal.
 */
package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.R;

import actionbar.ActionBarUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.similarimage.card.SimilarImageCardView;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import dialog.ProgressDialog;

import dimens.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.CardItemDecoration;

import util.UiThreadUtils;

public class ImageCategoryListActivity extends BaseImageActivity implements SimilarImageCardView.OnDismissListener {
    private static final String TAG = "SimilarImageMain";

    /**
     * Intent extra read in onCreate; when there is no intent or no extra it counts as true.
     */
    public static final String PARAMS_SCAN_IF_EMPTY = "scanIfEmpty";

    private RecyclerView mCardListRecyclerView;


    private MyImageScanListener mImageScanListener;

    private ImageCategoryCardListAdapter mAdapter;
    /**
     * Shared by reference with every adapter this activity builds, so any change here needs a
     * notify call on mAdapter.
     */
    private List<Integer> mImageTypeList = new ArrayList();

    private View mEmptyView;

    protected ProgressDialog mProgressDialog;


    /**
     * Builds a fresh adapter on each call and sets this activity as the card dismiss listener. The
     * adapter is attached only when the RecyclerView exists, which holds after onCreate.
     */
    private void setImageAdapter() {
        mAdapter = new ImageCategoryCardListAdapter(mImageTypeList);
        mAdapter.setmCardDismissListener(this);
        if (mCardListRecyclerView != null) {
            mCardListRecyclerView.setAdapter(mAdapter);

        }
    }


    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Id returned by startScan and kept for cancellation in onDestroy; -1 means this activity
     * never started a scan.
     */
    private int mImageScanTaskId = -1;

    /**
     * The listener is registered before the scan starts so it receives this scan's callbacks. It
     * is also kept so onDestroy can unregister it.
     */
    private void startScan() {
        Log.i(TAG, "startScan");
        mImageScanListener = new MyImageScanListener();
        ImageScanTaskManager.getInstance(this).registerImageScanListener(mImageScanListener);
        SimilarImageDataManager.getInstance().reset();
        mImageScanTaskId = ImageScanTaskManager.getInstance(this).startScan();
        showProgressDialog(R.string.clean_similar_is_scanning);
    }

    @Override
    protected void configChange(Configuration configuration) {
        super.configChange(configuration);
        setImageAdapter();
        mAdapter.updateGroupInfo();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Callbacks post their UI work through UiThreadUtils onto this activity's UI thread; start and
     * typed-finish events are ignored here.
     */
    private class MyImageScanListener implements ImageScanListener {


        @Override
        public void onStartScan() {

        }

        @Override
        public void onTypedScanFinished(int imageType) {

        }

        @Override
        public void onScanFinished() {

            // The refresh is passed as the dialog's follow-up, so the cards update once the dialog
            // is dismissed; when there is no dialog, the refresh does not run.
            UiThreadUtils.runOnUiThread(ImageCategoryListActivity.this, new Runnable() {
                @Override
                public void run() {


                    hideProgressDialog(() -> {
                        updateUI();
                    });

                }
            });
        }

        @Override
        public void onTargetScan(int imageType, List<ImageModel> imageList) {

            UiThreadUtils.runOnUiThread(ImageCategoryListActivity.this, new Runnable() {
                @Override
                public void run() {
                    // While scanning, the dialog stays up until the data manager reports at least
                    // one image; from then on a result hides it and refreshes. E.g. a count of 0
                    // only refreshes the cards, while a count of 5 hides the dialog and then
                    // refreshes. Once scanning has stopped, the dialog is only hidden and its
                    // field cleared.
                    if (ImageScanTaskManager.getInstance(ImageCategoryListActivity.this).isScanning()) {

                        if (SimilarImageDataManager.getInstance().getTotalImageCount() > 0) {
                            hideProgressDialog(() -> {
                                updateUI();
                            });
                        } else {
                            updateUI();
                        }

                    } else {
                        hideProgressDialog(null);
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_image_main);
        ActionBarUtils.setup(this);
        Intent intent = getIntent();
        boolean scanIfEmpty = true;
        if (intent != null) {
            scanIfEmpty = intent.getBooleanExtra(PARAMS_SCAN_IF_EMPTY, true);
        }

        mCardListRecyclerView = findViewById(R.id.image_card_list_recyclerview);
        mCardListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCardListRecyclerView.addItemDecoration(new CardItemDecoration(this));
        // The decoration added above is read back at index 0 and type-checked before its margins
        // and radius are set. Padding is the extra horizontal padding plus three spacing units
        // scaled by density: with 10 extra, a unit of 4 and density 2.0 it is (int)(10 + 24) = 34.
        RecyclerView.ItemDecoration itemDecoration = mCardListRecyclerView.getItemDecorationAt(0);
        if (itemDecoration instanceof CardItemDecoration) {
            float density = getResources().getDisplayMetrics().density;
            int padding = (int) (getExtraHorizontalPadding() + DimenUtils.spacingUnit * 3 * density);
            ((CardItemDecoration) itemDecoration).setCardMarginStart(padding);
            ((CardItemDecoration) itemDecoration).setCardMarginEnd(padding);
            ((CardItemDecoration) itemDecoration).setCardRadius(50);
        }

        // A null animator turns off RecyclerView item animations, so removals from onDismiss apply
        // without animation.
        mCardListRecyclerView.setItemAnimator(null);
        mEmptyView = findViewById(R.id.empty_view);

        // During a running scan every category is listed, so each card can show its scanning state
        // until results arrive.
        if (ImageScanTaskManager.getInstance(this).isScanning()) {
            mImageTypeList.add(1);
            mImageTypeList.add(3);
            mImageTypeList.add(2);
            mImageTypeList.add(4);
        } else {
            SimilarImageDataManager manager = SimilarImageDataManager.getInstance();
            List<ImageModel> lstImages = manager.getSimilarImageSets();
            if (lstImages != null && lstImages.size() > 0) {
                mImageTypeList.add(1);
            }
            lstImages = manager.getTediousImages();
            if (lstImages != null && lstImages.size() > 0) {
                mImageTypeList.add(3);
            }
            lstImages = manager.getBrightAbnormalImages();
            if (lstImages != null && lstImages.size() > 0) {
                mImageTypeList.add(2);
            }

            lstImages = manager.getScreenShots();
            if (lstImages != null && lstImages.size() > 0) {
                mImageTypeList.add(4);
            }


            // No category has images: either list all four and scan, or show the empty view.
            if (mImageTypeList.size() == 0) {
                if (scanIfEmpty) {
                    mImageTypeList.add(1);
                    mImageTypeList.add(3);
                    mImageTypeList.add(2);
                    mImageTypeList.add(4);
                    startScan();
                } else {
                    showEmptyView();
                }
            }
        }

        // Built after the list is filled so the adapter starts with the final categories.
        setImageAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every card each time the activity comes back to the foreground.
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is hidden first; then the listener is unregistered, and only a scan this
        // activity started is cancelled.
        hideProgressDialog(null);
        if (mImageScanListener != null) {
            ImageScanTaskManager.getInstance(this).unRegisterImageScanListener(mImageScanListener);
        }
        if (mImageScanTaskId != -1) {
            ImageScanTaskManager.getInstance(this).cancelScan(mImageScanTaskId);
        }
    }

    @Override
    public void onDismiss(SimilarImageCardView cardView) {
        // The card's tag holds its category type, set in the adapter's bindView.
        Integer type = (Integer) cardView.getTag();
        // The category is dropped only when the data manager reports it empty. The loop keeps the
        // last index that matches the type, and the removal is announced at that index.
        if (SimilarImageDataManager.getInstance().isEmpty(type)) {
            int Index = -1;
            for (int i = 0; i < mImageTypeList.size(); i++) {
                if (mImageTypeList.get(i) == type) {
                    Index = i;
                }
            }
            if (Index != -1) {
                mImageTypeList.remove(Index);
                mAdapter.notifyItemRemoved(Index);
            }

        }
        // With cards left, the last one is rebound with the PAY_LOAD_LINE payload, which the
        // adapter treats as a plain full bind.
        if (mImageTypeList.size() == 0) {
            showEmptyView();
        } else {
            mAdapter.notifyItemChanged(mImageTypeList.size() - 1, mAdapter.PAY_LOAD_LINE);
        }
    }

    private void updateUI() {

        // Shows the empty view when no category remains and rebinds every card so each one reads
        // its data again.
        if ((mImageTypeList.size() == 0)) {
            showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScanFinished() {
        // Each of these three overrides lets BaseImageActivity handle the event first and then
        // refreshes the cards.
        super.onScanFinished();
        updateUI();
    }

    @Override
    public void onTargetScan(int imageType, List<ImageModel> imageList) {
        super.onTargetScan(imageType, imageList);
        updateUI();

    }

    @Override
    public void onTypedScanFinished(int imageType) {
        super.onTypedScanFinished(imageType);
        updateUI();
    }

    /*Show progress dialog with the message of the given resource id
     */
    @Override
    protected void showProgressDialog(int resId) {
        try {
            // The dialog is created once with its message and later reused with only the message
            // replaced. Any exception from creating or showing it is dropped.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.create(
                        this, null, getResources().getString(resId), true, false);
            } else {
                mProgressDialog.setMessage(getString(resId));
            }

            mProgressDialog.show();
        } catch (Exception e) {
            //ignore
        }
    }

    /*Hide progress dialog and then run the runnable
     */
    @Override
    protected void hideProgressDialog(Runnable r) {

        if (mProgressDialog != null) {
            try {
                // The field is cleared only when no follow-up is given, so a dialog hidden with a
                // runnable stays referenced and the next showProgressDialog reuses it. Exceptions
                // are dropped, and when there is no dialog the runnable never runs.
                mProgressDialog.dismissThen(r);
                if (r == null) {
                    mProgressDialog = null;
                }
            } catch (Exception e) {
            }
        }
    }
}
