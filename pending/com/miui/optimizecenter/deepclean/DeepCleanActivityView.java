/*
 * Hosts the deep-clean screen inside a nested scroll view. It has a header with a size text, a
 * status text and a round progress bar, and a container of scan items and cards. initItems builds
 * one CleanItem per requested type and stores it in itemMap. setItemScanning, updateItemSize,
 * stopItem and finishItem then look items up there, and do nothing for a type never added.
 * checkEmpty redraws every stored item and, when the config, the image scanner and the
 * similar-image data all report nothing left, shows an empty view after a delay. Cards supplied
 * from outside can be inserted, removed, or grown and faded into place.
 */
package com.miui.optimizecenter.deepclean;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.miui.cleaner.R;
import com.miui.optimizecenter.deepclean.card.AnimatedCard;
import com.miui.optimizecenter.deepclean.card.ApkCleanItem;
import com.miui.optimizecenter.deepclean.card.AppDataCleanItem;
import com.miui.optimizecenter.deepclean.card.CleanCard;
import com.miui.optimizecenter.deepclean.card.CleanItem;
import com.miui.optimizecenter.deepclean.card.ImageCleanItem;
import com.miui.optimizecenter.deepclean.card.InstalledAppCleanItem;
import com.miui.optimizecenter.deepclean.card.LargeFileCleanItem;
import com.miui.optimizecenter.deepclean.card.VideoCleanItem;
import com.miui.optimizecenter.deepclean.config.DeepCleanConfig;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.optimizecenter.widget.RoundProgressBarUnit;

import d.d.b.f.a_2;

import java.util.HashMap;

public class DeepCleanActivityView extends NestedScrollView {

    /**
     * Header texts, bound in onFinishInflate, so setContentTitleText and updateSizeSummary need
     * the layout to be inflated first.
     */
    private TextView sizeText;
    private TextView sizeStatus;

    /**
     * Holds the item views and cards. It stays null until onFinishInflate; refresh checks for
     * that, but the other methods that use it do not.
     */
    public ViewGroup cardContainer;

    /**
     * One item per scan type, filled by initItems and never cleared, so an entry stays after a
     * later initItems call that leaves its type out, even though its view has been removed.
     */
    private HashMap<DeepCleanType, CleanItem> itemMap = new HashMap<>();
    private RoundProgressBarUnit spaceProgressBar;
    private Context context;

    /**
     * Every constructor funnels into the three-argument one, which keeps the context for the
     * resource lookups in updateSizeSummary.
     */
    public DeepCleanActivityView(Context context) {
        this(context, null, 0);
    }

    public DeepCleanActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepCleanActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sizeText = (TextView) findViewById(R.id.size_text);
        sizeStatus = (TextView) findViewById(R.id.size_status);
        cardContainer = (ViewGroup) findViewById(R.id.card_items);

        spaceProgressBar = findViewById(R.id.space_use_state_pb);
    }

    public void setContentTitleText(CharSequence text){
        sizeText.setText(text);
    }

    /**
     * Puts an item back into scanning and marks it unfinished; finishItem does the reverse.
     */
    public void setItemScanning(DeepCleanType type) {
        CleanItem cardItem = itemMap.get(type);
        if (cardItem != null) {
            cardItem.startScanning();
            cardItem.setScanFinished(false);
        }
    }

    public void addCard(CleanCard card) {
        // Index 1 places the card after the container's first child, so the container must already
        // hold at least one child, or addView throws.
        cardContainer.addView(card.getView(), 1);
    }

    /**
     * For example, initItems(APK, IMAGE) leaves the container with two item views in that order,
     * both scanning, and itemMap gains the APK and IMAGE entries. A repeated type adds a second
     * view, and the later item replaces the earlier one in the map.
     */
    public void initItems(DeepCleanType... types) {
        // Removes every child, including cards added earlier, but leaves itemMap untouched.
        cardContainer.removeAllViews();
        for (DeepCleanType type : types) {
            CleanItem cardItem = null;
            switch (type) {
                case APP_DATA:
                    cardItem = new AppDataCleanItem(getContext());
                    break;
                case INSTALLED_APP:
                    cardItem = new InstalledAppCleanItem(getContext());
                    break;
                case LARGE_FILE:
                    cardItem = new LargeFileCleanItem(getContext());
                    break;
                case APK:
                    cardItem = new ApkCleanItem(getContext());
                    break;
                case IMAGE:
                    cardItem = new ImageCleanItem(getContext());
                    break;
                case VIDEO:
                    cardItem = new VideoCleanItem(getContext());
                    break;
                // Any type other than these six adds no item.
                default:
                    break;
            }

            if (cardItem != null) {
                cardItem.startScanning();
                itemMap.put(type, cardItem);
                cardContainer.addView(cardItem.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Only redraws the item; unlike finishItem it neither ends scanning nor marks the scan
     * finished.
     */
    public void stopItem(DeepCleanType type) {
        CleanItem cardItem = itemMap.get(type);
        if (cardItem != null) {
            cardItem.updateView();
        }
    }

    /**
     * Redraws every stored item first, so each item reflects its latest data whether or not the
     * empty view follows.
     */
    public void checkEmpty() {
        for (CleanItem cardItem : itemMap.values()) {
            cardItem.updateView();
        }

        if (DeepCleanConfig.getInstance(getContext()).isAllEmpty() && !ImageScanTaskManager.getInstance(getContext()).isScanning() && SimilarImageDataManager.getInstance().isEmpty()) {
            // Each call that meets the condition posts another run 2000 ms later; the visibility
            // check in showEmptyView keeps later runs from repeating the fade.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            }, 2000L);
        }
    }


    private void showEmptyView() {
        // The stub is present only until its first inflate replaces it, so later calls find the
        // inflated view by R.id.empty_view instead.
        ViewStub stub = findViewById(R.id.empty_view_stub);
        View emptyView = null;
        if (stub == null) {
            emptyView = findViewById(R.id.empty_view);
        } else {
            emptyView = stub.inflate();
        }
        // Resizing and fading happen only on the first reveal; an already visible empty view is
        // left as is.
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(VISIBLE);
            View topView = findViewById(R.id.handle_item_space);
            // The empty view fills the space below the handle_item_space view; a 1800 px tall
            // scroll view with a 400 px top view gives it 1400 px.
            int height = getHeight() - topView.getHeight();
            ViewGroup.LayoutParams p = emptyView.getLayoutParams();
            if (p != null) {
                p.height = height;
                emptyView.setLayoutParams(p);
            }
            // Fades the empty view in over 500 ms, slowing toward the end.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setInterpolator(new DecelerateInterpolator());
            emptyView.startAnimation(animation);
        }
    }

    /**
     * Unlike removeAnimatedCard, this also calls destroy on the card after detaching its view.
     */
    public void removeCard(CleanCard card) {
        cardContainer.removeView(card.getView());
        card.destroy();
    }

    public void removeAnimatedCard(final AnimatedCard card) {
        // Any exception from removeView is swallowed, and the card is not destroyed.
        try {
            cardContainer.removeView(card.getView());
        } catch (Exception e) {
        }
    }

    /**
     * status 0 to 3 picks a matching colour pair for the two header texts and a summary string;
     * any other status keeps the blue colours and leaves the status text unchanged.
     */
    public void updateSizeSummary(long allSize, long totalSize, int status) {
        int titleID;
        int statusID;
        switch (status) {
            case 0:
                statusID = R.color.space_title_blue;
                titleID = R.color.space_summary_blue;
                sizeStatus.setText(R.string.deepclean_size_summary_more);
                break;
            case 1:
                statusID = R.color.space_title_orange;
                titleID = R.color.space_summary_orange;
                sizeStatus.setText(R.string.deepclean_size_summary_normal);
                break;
            case 2:
                statusID = R.color.space_title_red;
                titleID = R.color.space_summary_red;
                sizeStatus.setText(R.string.deepclean_size_summary_not_enough);
                break;
            case 3:
                statusID = R.color.space_title_deep_red;
                titleID = R.color.space_summary_deep_red;
                sizeStatus.setText(R.string.deepclean_size_summary_less);
                break;
            default:
                statusID = R.color.space_title_blue;
                titleID = R.color.space_summary_blue;
                break;
        }

        Resources res = context.getResources();
        // Progress is the share of totalSize not covered by allSize, computed in long arithmetic
        // before the cast. For example, allSize 30 and totalSize 120 give (90 * 100) / 120 = 75.
        // totalSize must not be zero, or the division throws.
        int percent = (int) ((totalSize - allSize) * 100 / totalSize);
        spaceProgressBar.setProgress(percent);
        spaceProgressBar.setMax(100);
        spaceProgressBar.setTextColor(res.getColor(R.color.deepclean_progress_item_text));

        spaceProgressBar.setCricleProgressColor(res.getColor(R.color.global_deepclean_header_progress_bar));

        sizeStatus.setTextColor(res.getColor(statusID));
        sizeText.setTextColor(res.getColor(titleID));
    }

    /**
     * Sizes for types without an item are dropped.
     */
    public void updateItemSize(DeepCleanType type, long size) {
        CleanItem cardItem = itemMap.get(type);
        if (cardItem != null) {
            cardItem.updateSize(size);
        }
    }

    /**
     * Ends scanning and marks the item finished, the counterpart of setItemScanning.
     */
    public void finishItem(DeepCleanType type) {
        CleanItem cardItem = itemMap.get(type);
        if (cardItem != null) {
            cardItem.finishScanning();
            cardItem.setScanFinished(true);
        }
    }

    /**
     * Delegates entirely to checkEmpty.
     */
    public void reload() {
        checkEmpty();
    }

    /**
     * Asks every child view that implements RefreshableView to refresh itself.
     */
    public void refresh(){
        if (cardContainer != null){
            int childCount = cardContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = cardContainer.getChildAt(i);
                if (view instanceof RefreshableView){
                    ((RefreshableView) view).refresh();
                }
            }
        }

        // The image and video items are refreshed through their own refresh methods, found by type
        // in itemMap; any other item kind in those slots is skipped.
        CleanItem cleanItem = itemMap.get(DeepCleanType.IMAGE);
        if (cleanItem instanceof ImageCleanItem){
            ((ImageCleanItem)cleanItem).refresh();
        }

        cleanItem = itemMap.get(DeepCleanType.VIDEO);
        if (cleanItem instanceof VideoCleanItem){
            ((VideoCleanItem)cleanItem).refresh();
        }
    }

    /**
     * Adds a card at the top of the container and, once it has been laid out, grows its height
     * from 0 to its measured height while fading it in.
     */
    public void addCardWithAnimation(final AnimatedCard card) {
        final View cardView = card.getView();
        // The overrides write the animated value into the view's layout-params height and read it
        // back, returning 0 when the view has no layout params.
        final a_2<View> heightProperty = new a_2<View>("height") {
            @Override
            public void setValue(View object, int value) {
                ViewGroup.LayoutParams p = object.getLayoutParams();
                if (p != null) {
                    p.height = value;
                    object.setLayoutParams(p);
                }
            }

            @Override
            public Integer get(View object) {
                ViewGroup.LayoutParams p = object.getLayoutParams();
                return p == null ? Integer.valueOf(0) : p.height;
            }
        };

        // The listener is registered before the view is added, so the layout pass caused by the
        // addView call below triggers it.
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first callback, so the grow and fade run only once per
                // card.
                if (cardView != null && cardView.getViewTreeObserver() != null) {
                    cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The target height comes from this first layout, so the card briefly has its full
                // height before the animation starts from 0.
                ObjectAnimator animator = ObjectAnimator.ofInt(cardView,
                        heightProperty, 0, cardView.getMeasuredHeight());
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();

                // Alpha runs alongside the height over the same 400 ms and the same easing.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, View.ALPHA.getName(), 0.0f, 1.0f);
                alphaAnimator.setDuration(400);
                alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                alphaAnimator.start();
            }
        });

        // Index 0 puts the card above every existing item and card.
        cardContainer.addView(cardView, 0);
    }
}
