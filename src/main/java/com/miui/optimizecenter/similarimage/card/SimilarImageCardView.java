/*
 * A card that shows a title, a formatted total size and a content area. The area can switch
 * between a scanning indicator, an empty message and content supplied by the caller. init inflates
 * the card layout as child 0 and caches its views; reset drops all children and runs init again,
 * which discards any content or loading view set earlier. dismiss slides child 0 off to the right
 * and hides it. When the AnimatedHeightLayout base reports that the height change has finished,
 * dismiss notifies the caller and resets the card.
 */
package com.miui.optimizecenter.similarimage.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.miui.optimizecenter.deepclean.AnimatedHeightLayout;
import com.miui.securitycenter.R;

import format.FileSizeFormatter;

public class SimilarImageCardView extends AnimatedHeightLayout {

    private ViewGroup mContentContainer;
    private ViewGroup mLoadingView;
    public static final int EMPTY_SHOW_TIME = 1500;
    /**
     * Set when a dismiss starts and cleared by reset, so a second dismiss call during the
     * animation does nothing.
     */
    private boolean mIsDismiss = false;


    private TextView mTitleTextView;
    private TextView mSizeTextView;


    public SimilarImageCardView(Context context) {
        this(context, null);
    }

    public SimilarImageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false and then added by hand, so it becomes child 0, the view
        // that dismiss animates and hides.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.similar_image_card, this, false);
        if (view != null) {
            addView(view);
        }
        mTitleTextView = findViewById(R.id.similar_image_category_title);
        mSizeTextView = findViewById(R.id.similar_image_category_title_detail);
        mContentContainer = findViewById(R.id.content_container);
    }


    /**
     * Runs only while child 0 is visible and no dismiss is in progress. The slide distance is the
     * measured width, or the screen width if the card has not been measured yet, for example 1080
     * pixels on a display 1080 pixels wide. The slide takes 500 ms and starts after the given
     * delay.
     */
    public void dismiss(final long delay, final OnDismissListener listener) {
        if (getChildAt(0).getVisibility() == View.VISIBLE && !mIsDismiss) {
            mIsDismiss = true;
            int offset = getMeasuredWidth();
            if (offset == 0) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                offset = dm.widthPixels;
            }
            ObjectAnimator oa = ObjectAnimator.ofFloat(getChildAt(0), "translationX", 0, offset);
            oa.setDuration(500);
            oa.setStartDelay(delay);
            oa.setInterpolator(new DecelerateInterpolator());
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The size listener is registered before child 0 is set to GONE, so it is
                    // already in place when that change takes effect. When it finishes, it removes
                    // itself before reset inflates the card again.
                    setSizeChangeListener(new OnSizeChangeListener() {
                        @Override
                        public void onChangeStart(View view, int height, int changedHeight) {
                        }

                        @Override
                        public void onChangeFinished(View view, int height, int changedHeight) {
                            if (listener != null) {
                                listener.onDismiss(SimilarImageCardView.this);
                            }
                            setSizeChangeListener(null);
                            reset();
                        }
                    });
                    getChildAt(0).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            oa.start();
        }
    }

    /**
     * Returns whatever is first in the container, which may be the loading view, or null when the
     * container is empty.
     */
    public View getContentView() {
        if (mContentContainer.getChildCount() > 0) {
            return mContentContainer.getChildAt(0);
        }
        return null;
    }

    public boolean isDismiss(){
        return mIsDismiss;
    }

    @Override
    public void reset() {
        super.reset();

        // Inflating again creates new title, size and container views. mLoadingView must then be
        // cleared as well, because it pointed into the old container.
        removeAllViews();
        init();
        mLoadingView = null;
        mIsDismiss = false;
    }

    /**
     * Clearing mLoadingView makes the next setScanning or setEmpty inflate a new loading view
     * instead of reusing one that is no longer attached.
     */
    public void setContentView(View v) {
        mContentContainer.removeAllViews();
        mLoadingView = null;
        mContentContainer.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reuses the loading view when one exists. It swaps the animated scanning view for the static
     * icon and fades the whole loading view in over 500 ms.
     */
    public void setEmpty(int strResId) {
        setEnabled(true);
        if (mLoadingView == null) {
            mLoadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.scanning_card_content_view, this, false);
            mContentContainer.removeAllViews();
            mContentContainer.addView(mLoadingView);
        }
        TextView tv = mLoadingView.findViewById(R.id.loading_text);
        mLoadingView.findViewById(R.id.lottie_scanning).setVisibility(View.GONE);
        mLoadingView.findViewById(R.id.iv_scanning).setVisibility(View.VISIBLE);
        tv.setText(strResId);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        mLoadingView.startAnimation(animation);
    }

    /**
     * Uses the same loading view as setEmpty, but shows the animated view and the scanning text,
     * with no fade.
     */
    public void setScanning() {
        if (mLoadingView == null) {
            mLoadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.scanning_card_content_view, this, false);
            mContentContainer.removeAllViews();
            mContentContainer.addView(mLoadingView);
        }
        TextView tv = mLoadingView.findViewById(R.id.loading_text);
        mLoadingView.findViewById(R.id.lottie_scanning).setVisibility(View.VISIBLE);
        mLoadingView.findViewById(R.id.iv_scanning).setVisibility(View.GONE);

        tv.setText(R.string.scanning);
    }

    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setTitle(String title){
        mTitleTextView.setText(title);
    }

    /**
     * The formatted text is set even when the size is zero. In that case the view is INVISIBLE, so
     * it still keeps its space.
     */
    public void setTotalSize(long size) {
        if (size > 0) {
            mSizeTextView.setVisibility(VISIBLE);
        } else {
            mSizeTextView.setVisibility(INVISIBLE);
        }
        mSizeTextView.setText(FileSizeFormatter.format(getContext(), size));
    }

    public interface OnDismissListener {
        void onDismiss(SimilarImageCardView view);
    }
}
