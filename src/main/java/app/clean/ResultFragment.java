/*
 * Shows the list of results after a cleanup: an AdListLoader view model, scoped to the activity,
 * fills a list of models through LiveData, and a ResultAdapter draws that list in a ListView.
 * Package and download listeners redraw the list when an event concerns a shown AdModel. When the
 * view is created it plays an entry animation, either following the shared AnimatorHolder
 * animators or a plain scale and fade. The list slides up, the header content collapses 1.5 s
 * later, and a badge pulse plays after the first layout if rows remain below the fold. The
 * lifecycle order matters: onAttach stores the activity and computes contentOffset, onCreate
 * registers listeners and restores items, onInflateView binds the views, and onViewCreated
 * attaches the adapter and starts the animations. onDestroy records statistics and undoes the
 * registrations.
 */
package app.clean;

import app.adapter.ResultAdapter;
import animation.AnimatorHolder;
import app.animation.PopInterpolator;
import app.animation.SmoothInterpolator;
import app.interpolator.CollapseInterpolator;
import app.preload.IntProperty;
import app.shortcut2.ShortcutRecallDialog;
import app.shortcut2.ShortcutRecallHelper;
import theme.DarkModeChecker;
import actionbar.ActionBarUtils;
import animation.AnimatorHolder;
import app.util.AccessibilityUtils;
import app.util.AppLabelHelper;
import app.util.ConfigUtils;
import app.util.DeviceUtils2;
import app.util.WindowInsetsHelper;
import guide.GuideManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.information.AdInstallTracker;
import com.miui.optimizecenter.information.PackageMonitor;
import com.miui.optimizecenter.information.model.AdModel;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.CategoryModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.main.guide.rules.AppUninstallGuideRule;
import com.miui.optimizecenter.main.guide.rules.DeepCleanGuideRule;
import com.miui.optimizecenter.main.guide.rules.SecureGuideRule;
import com.miui.optimizecenter.main.guide.rules.VirusGuideRule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.os.Build;

// 扫描结果fragment
public class ResultFragment extends BaseFragment implements AdapterView.OnItemClickListener,MainActivity.BackPressListener {
    private static final String TAG = "ResultFragment";
    /**
     * Bundle key under which items is written in onSaveInstanceState and read back in onCreate.
     */
    private static final String SAVE_DATA = "save_data";
    /**
     * Given to ResultAdapter in onViewCreated. Every change here is made in place (clear, addAll,
     * add, remove) and then followed by an adapter notification. Holds CategoryModel headers mixed
     * with item models such as AdModel.
     */
    private ArrayList items = new ArrayList();
    private MainActivity activity;
    /**
     * Inverse of the no_anim argument. When false, onViewCreated skips startEntryAnimation and
     * collapses the content at once.
     */
    private boolean animateEnabled = true;
    /**
     * From is_clean_anim. It picks between playIntroAnimation and playTitleAnimation, and onCreate
     * forces it to false when restoring from saved state.
     */
    private boolean cleanAnimEnabled = true;
    private ListView listView;
    /**
     * The clean_size argument. It reaches the adapter through notifyAdapterIfNeeded once the
     * adapter has rows.
     */
    private long cleanSize;
    private ResultAdapter adapter;
    /**
     * Redraws the list when a changed package belongs to any AdModel in items. One notify covers
     * the whole list, so the loop stops at the first match.
     */
    private PackageMonitor.PackageListener informationListener = new PackageMonitor.PackageListener() {

        @Override
        public void onPackageChanged(String packageName) {
            // Events that arrive before onViewCreated creates the adapter are dropped.
            if (null == adapter) {
                return;
            }
            for (Object item : items) {
                if (item instanceof AdModel && packageName.equals(((AdModel) item).getPackageName2())) {
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * For status 1 it posts a toast to the UI thread with the tracked ad's title. For every status
     * it redraws the list if a matching AdModel is shown.
     */
    private AdInstallTracker.StatusListener downloadListener = new AdInstallTracker.StatusListener() {

        @Override
        public void onStatusChanged(final String packageName, int status, int progress) {
            if (null == adapter) {
                return;
            }

            if (activity != null && status == 1) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String pkgName = packageName;
                        AdModel model = AdInstallTracker.getInstance(activity).getModel(pkgName);
                        // With no tracked model for the package there is no title to format, so no
                        // toast is shown.
                        if (model == null) {
                            return;
                        }
                        Resources resources = activity.getResources();
                        String toast = resources.getString(R.string.ad_start_download_toast, model.getTitle());
                        AppLabelHelper.showToast(activity, toast);
                    }
                });
            }
            // This check runs whatever the status, so the matching row is redrawn on each status
            // update.
            for (Object item : items) {
                if (item instanceof AdModel && packageName.equals(((AdModel) item).getPackageName2())) {
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    private View rootView;
    private View contentView;
    private ImageView iconView;
    private TextView titleView;
    private ImageView badgeView;

    private GuideManager guideManager;
    private AdListLoader viewModel;
    /**
     * Set by any onScroll callback and reported as the scrolled parameter in onDestroy.
     */
    private boolean scrolled;
    /**
     * Becomes non-null once the recall dialog has been shown, which stops onBackPressed from
     * showing it a second time.
     */
    private ShortcutRecallDialog exitDialog;
    /**
     * The badge pulse. It is cancelled and rebuilt by playAdAnimation, and cancelled on the first
     * scroll-state change and in onDestroy.
     */
    private AnimatorSet exitAnimator;
    /**
     * Becomes true at the first scroll-state change, so the badge is hidden only once.
     */
    private boolean iconHidden;
    private View headerView;
    /**
     * The delayed header collapse. A new run cancels the old one, and onDestroy cancels it too.
     */
    private AnimatorSet enterAnimator;
    /**
     * Pixel distance the content starts below its resting place during the intro. It is set by
     * updatePaddingByLayout.
     */
    private int contentOffset;

    /**
     * A one-shot listener: it removes itself on the first global layout and then chooses to pulse
     * or hide the badge. Example: with 10 rows, a last visible position of 6 is below 8, so the
     * pulse plays; at 8 or more the badge is hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (listView.getViewTreeObserver() != null) {
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (adapter != null && listView.getLastVisiblePosition() < adapter.getCount() - 2) {
                playAdAnimation();
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * With a navigation bar the default offset is used. Without one, the dark or light variant is
     * chosen by dark mode. It needs activity to be set, which is why onAttach calls it after
     * storing it.
     */
    private void updatePaddingByLayout() {
        Resources resources = activity.getResources();
        boolean k = WindowInsetsHelper.hasNavigationBar(getContext());
        boolean e = DarkModeChecker.isDarkMode();
        int id = R.dimen.result_content_offset;
        if (e) {
            if (!k) {
                id = R.dimen.result_content_offset_dark;
            }
        } else {
            if (!k) {
                id = R.dimen.result_content_offset_light;
            }
        }

        contentOffset = resources.getDimensionPixelSize(id);
    }


    /**
     * Builds one float property animator with the given duration, start delay and interpolator,
     * without starting it.
     */
    public static ObjectAnimator createFloatAnimator(View view, String prop, Interpolator interpolator, float start, float end, long delay, int duration) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, prop, start, end);
        animator1.setDuration(duration);
        animator1.setStartDelay(delay);
        animator1.setInterpolator(interpolator);
        return animator1;
    }

    private Animator createAlphaAnimator(float start, float end, long delay) {
        // The interpolator holds the start value for the first 70% of the time and then ramps
        // linearly. Example: input 0.85 gives (0.85 - 0.7) / 0.3 = 0.5. Over 800 ms the alpha
        // stays put for 560 ms and then changes over 240 ms.
        return createFloatAnimator(badgeView, "alpha", new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                if (input < 0.7) {
                    return 0.0f;
                } else {
                    return (input - 0.7f) / (1.0f - 0.7f);
                }
            }
        }, start, end, delay, 800);
    }

    /**
     * Moves the badge vertically over 800 ms using PopInterpolator.
     */
    private ObjectAnimator createTranslationAnimator(float start, float end, long delay) {
        return createFloatAnimator(badgeView, "translationY", new PopInterpolator(), start, end, delay, 800);
    }

    /**
     * Sets left and right padding to the base plus the extra horizontal padding inherited from
     * BaseFragment, and keeps the current top and bottom padding.
     */
    private void applyListPadding() {
        rootView.setPadding(this.miuixExtraHorizontalPadding + this.miuixBasePadding, rootView.getPaddingTop(), this.miuixExtraHorizontalPadding + this.miuixBasePadding, rootView.getPaddingBottom());
    }

    /**
     * Skipped until the adapter exists and has rows. It is called after each data delivery and on
     * resume, so cleanSize is pushed again whenever data or visibility changes.
     */
    private void notifyAdapterIfNeeded() {
        if (null != adapter && adapter.getCount() > 0) {
            adapter.setCleanSize(cleanSize);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 移除item
    public void removeItem(BaseModel item) {
        // 合并头部
        int pos = items.indexOf(item);
        // Removes the header above the item when the item is the only entry between two headers.
        // Example: in [Cat A, X, Cat B, Y], removing X at position 1 finds CategoryModel at both 0
        // and 2, so Cat A goes and the result is [Cat B, Y]. An item at either end, or one not
        // found (-1), leaves the headers alone.
        if (pos > 0 && pos < items.size() - 1) {
            int head = pos - 1;
            int next  = pos + 1;
            if (head >= 0 && next < items.size() && items.get(head) instanceof CategoryModel && items.get(next) instanceof CategoryModel) {
                items.remove(head);
            }
        }
        // Removes by equality. If the item is absent the list is unchanged, but the adapter is
        // still notified.
        items.remove(item);
        notifyDataChanged();
    }

    /**
     * Acts only when item sits strictly inside the list. It first removes each model in remove,
     * then inserts the models of add one after another from pos + 1 on; the pre-increment keeps
     * their order. Otherwise nothing changes except the notification.
     */
    public void replaceItems(BaseModel item, List remove,List add){
        int pos = items.indexOf(item);
        if (pos > 0 && pos < items.size() - 1) {
            for (BaseModel old : (List<BaseModel>) remove) {
                items.remove(old);
            }

            for (BaseModel aDd: (List<BaseModel>) add){
                items.add(++pos,aDd);
            }
        }
        notifyDataChanged();
    }

    /**
     * Starts the icon at 1.435x and the content shifted down by contentOffset. It then catches up
     * with any AnimatorHolder animators already running and follows their later progress through a
     * listener. The content fades in over 400 ms, and the title fades in after 300 ms.
     */
    private void playIntroAnimation(){
        iconView.setScaleY(1.435f);
        iconView.setScaleX(1.435f);
        contentView.setTranslationY(contentOffset);
        contentView.setAlpha(1.0f);
        titleView.setAlpha(0.0f);

        // Reads the current animated value so the icon jumps straight to the running animation's
        // state. A non-positive scale value is ignored.
        if (AnimatorHolder.scaleAnimator != null) {
            Object animatedValue = AnimatorHolder.scaleAnimator.getAnimatedValue();
            if (animatedValue instanceof Float) {
                Float thresholdScale = (Float) animatedValue;
                if (thresholdScale > 0) {
                    setIconScale(thresholdScale);
                }
            }
        }

        if (AnimatorHolder.translationAnimator != null) {
            Object animatedValue = AnimatorHolder.translationAnimator.getAnimatedValue();
            if (animatedValue instanceof Float) {
                setContentTranslation((Float) animatedValue);
            }
        }
        // The listener holds this fragment only through a WeakReference, so keeping it registered
        // with AnimatorHolder does not by itself keep the fragment reachable.
        WeakProgressListener listener = new WeakProgressListener(this);
        AnimatorHolder.addTranslationListener(listener);
        AnimatorHolder.addScaleListener(listener);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0.0f, 1.0f);
        alphaAnim.setInterpolator(new SmoothInterpolator());
        alphaAnim.setDuration(400);
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleView, "alpha", 0.0f, 1.0f);
        titleAnim.setInterpolator(new AccelerateInterpolator(1.2f));
        titleAnim.setStartDelay(300);
        titleAnim.setDuration(300);
        alphaAnim.start();
        titleAnim.start();
    }

    /**
     * Forwards translation and scale progress to the fragment, and drops updates once the fragment
     * has been collected.
     */
    private static class WeakProgressListener implements AnimatorHolder.TranslationListener,AnimatorHolder.ScaleListener {

        private WeakReference fragment;

        public WeakProgressListener(ResultFragment fragment) {
            this.fragment = new WeakReference(fragment);
        }

        @Override
        public void onTranslationProgress(float progress) {
            if (this.fragment != null) {
                ResultFragment resultFragment = (ResultFragment) this.fragment.get();
                if (resultFragment != null) {
                    resultFragment.setContentTranslation(progress);
                }
            }
        }

        @Override
        public void onScaleProgress(float progress) {
            if (this.fragment != null) {
                ResultFragment resultFragment = (ResultFragment) this.fragment.get();
                if (resultFragment != null) {
                    resultFragment.setIconScale(progress);
                }
            }
        }
    }

    /**
     * Up to 0.7 the scale stays at 1.0; above that it is progress × 1.435. Example: 0.8 gives
     * 1.148 and 1.0 gives 1.435.
     */
    private void setIconScale(float progress) {
        float scale = progress * 1.435f;
        if (progress <= 0.7) {
            scale = 1.0f;
        }
        iconView.setScaleX(scale);
        iconView.setScaleY(scale);
    }

    /**
     * Interpolates linearly from contentOffset at progress 0 down to 0 at progress 1, and the int
     * cast truncates. Example: offset 200 at progress 0.25 gives 200 + (int) (-50) = 150.
     */
    private void setContentTranslation(float progress) {
        int start = this.contentOffset;
        int end = 0;
        contentView.setTranslationY(start + ((int) (progress * ((float) (end - start)))));
    }

    /**
     * Three phases play one after another. First the badge rises from +offset to -offset while
     * fading, over 800 ms. The same happens again over 1000 ms. Finally it rises from +offset to
     * -0.3 × offset at full alpha. Example: an offset of 40 px gives two runs from 40 to -40 and
     * then one from 40 to -12.
     */
    private void playAdAnimation(){
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        exitAnimator = new AnimatorSet();
        // If the activity is gone or the fragment is not added, it returns with an empty set
        // stored in exitAnimator, and the badge is left untouched.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded()) {
            return;
        }

        final int badgeOffset = (int) activity.getResources().getDimension(R.dimen.result_guide_badge_offset);
        ObjectAnimator exitStart = createTranslationAnimator((float) badgeOffset , (float) -badgeOffset, 0);
        Animator alphaStart = createAlphaAnimator(1.0f, 0.0f, 0);
        ObjectAnimator duration = createTranslationAnimator((float) badgeOffset , (float) -badgeOffset, 0);
        duration.setDuration(1000);
        Animator alphaAnim = createAlphaAnimator(1.0f, 0.0f, 0);
        alphaAnim.setDuration(1000);
        Animator d = createTranslationAnimator((float) badgeOffset , -0.3f * (float) badgeOffset, 0);
        // Alpha from 1 to 1 keeps the badge fully visible during the last phase.
        Animator translationAnim = createAlphaAnimator(1.0f, 1.0f, 0);
        d.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // At the start of the last phase the badge is snapped back to +offset and shrunk
                // to 0.7 before it rises.
                badgeView.setTranslationY(badgeOffset);
                badgeView.setScaleX(0.7f);
                badgeView.setScaleY(0.7f);
            }
        });

        AnimatorSet start= new AnimatorSet();
        AnimatorSet alphaS = new AnimatorSet();
        AnimatorSet end = new AnimatorSet();
        start.playTogether(new Animator[]{exitStart, alphaStart});
        alphaS.playTogether(new Animator[]{duration, alphaAnim});
        end.playTogether(new Animator[]{d, translationAnim});
        exitAnimator.playSequentially(new Animator[]{start, alphaS, end});
        // Made visible right before starting, because the layout listener or the scroll listener
        // may have set it to GONE.
        badgeView.setVisibility(View.VISIBLE);
        exitAnimator.start();
    }

    /**
     * The icon grows from 0 to full size over 400 ms after a 300 ms delay, while its alpha rises
     * over 400 ms without delay. The title fades in over 400 ms after a 600 ms delay.
     */
    private void playTitleAnimation(){
        iconView.setScaleY(0.0f);
        iconView.setScaleX(0.0f);
        // 图标
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0.0F, 1.0f);
        objectAnimator.setStartDelay(300L);
        objectAnimator.setDuration(400L);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iconView, "scaleY", 0.0F, 1.0F);
        objectAnimator2.setDuration(400L);
        objectAnimator2.setStartDelay(300L);
        objectAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator2.start();

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0.0F, 1.0F);
        alphaAnimator.setDuration(400L);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();

        // title
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(titleView, "alpha", 0.0F, 1.0F);
        titleAnimator.setDuration(400L);
        objectAnimator.setStartDelay(300L);
        titleAnimator.setStartDelay(600L);
        // Hidden before start so the title stays invisible through its 600 ms delay.
        titleView.setAlpha(0.0F);
        titleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        titleAnimator.start();
    }

    /**
     * Plays the icon and title animation chosen by playIntro, slides the list up, and schedules
     * the header collapse. It also registers the layout listener that decides whether the badge
     * pulses.
     */
    private void startEntryAnimation(boolean playIntro) {
        if (playIntro) {
            playIntroAnimation();
        } else {
            playTitleAnimation();
        }

        // The list starts 1543 px lower and slides to 0 over 400 ms after 200 ms, slowing with a
        // factor-2 deceleration.
        listView.setTranslationY(1543.0F);
        ObjectAnimator listViewAlphaAnimator = ObjectAnimator.ofFloat(listView, "translationY", new float[]{1543.0F, 0.0F});
        listViewAlphaAnimator.setDuration(400L);
        listViewAlphaAnimator.setStartDelay(200L);
        listViewAlphaAnimator.setInterpolator(new DecelerateInterpolator(2.0F));
        MainActivity mainActivity = this.activity;
        if (mainActivity != null && AccessibilityUtils.isAccessibilityEnabled(mainActivity)) {
            listViewAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listView != null) {
                        View firstChild = listView.getChildAt(0);
                    }
                }
            });
        }
        listViewAlphaAnimator.start();

        // 通过LayoutParams读写view高度的属性
        IntProperty heightProperty = new IntProperty("height"){

            public Integer readHeight(View v) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                return layoutParams == null ? Integer.valueOf(0) : Integer.valueOf(layoutParams.height);
            }

            public void writeHeight(View v, int height) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = height;
                    v.setLayoutParams(layoutParams);
                }
            }

            // ObjectAnimator.ofInt reads and writes through these two methods. Both go through
            // LayoutParams, and setLayoutParams asks for a new layout on each step. Views without
            // LayoutParams read as 0 and ignore writes.
            @Override
            public void setIntValue(Object target, int value) {
                this.writeHeight((View)target, value);
            }

            @Override
            public Integer get(Object target) {
                return this.readHeight((View) target);
            }

        };

        // 1500 ms later it hides the main view and collapses the header. Together over 400 ms: the
        // header moves back to translation 0, the icon shrinks to 0, and the content fades out
        // while its height goes from the laid-out height to 0.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // The activity may have been destroyed during the delay, and then nothing is
                // animated.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                activity.setMainViewVisible(false);
                if (enterAnimator != null) {
                    enterAnimator.cancel();
                }

                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The start height for the animation
                // comes from getHeight, the size from the last layout.
                layoutParams.height = - 2;
                contentView.setLayoutParams(layoutParams);
                enterAnimator = new AnimatorSet();
                enterAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(headerView, "translationY",
                        new float[]{headerView.getTranslationY(), 0.0f}),
                        ObjectAnimator.ofFloat(iconView, "scaleX", new float[]{1.0f, 0.0f}),
                        ObjectAnimator.ofFloat(iconView, "scaleY", new float[]{1.0f, 0.0f}),
                        ObjectAnimator.ofFloat(contentView, "alpha", new float[]{1.0f, 0.0f}),
                        ObjectAnimator.ofInt(contentView, heightProperty, new int[]{contentView.getHeight(), 0})
                });
                enterAnimator.setDuration(400);
                enterAnimator.setInterpolator(new CollapseInterpolator());
                enterAnimator.start();
            }
        }, 1500);
        // Registered after the animations start, so the badge decision is made on the next global
        // layout.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The context is cast to MainActivity, so this fragment can only be attached to that activity.
     * It registers itself for back presses and adds four guide rules. updatePaddingByLayout must
     * run after activity is assigned.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
        this.activity.setBackPressListener(this);
        guideManager = new GuideManager(this.activity);
        guideManager.addRule(DeepCleanGuideRule.class);
        guideManager.addRule(SecureGuideRule.class);
        guideManager.addRule(VirusGuideRule.class);
        guideManager.addRule(AppUninstallGuideRule.class);
        updatePaddingByLayout();
    }

    /**
     * Returns true on every path, so the activity never handles back itself. The recall dialog
     * needs recall to be possible, the service to be bound and no dialog shown yet. When the
     * config asks for it, the shortcut must also not be shown already. Otherwise a matching guide
     * rule is shown; with none, the activity finishes.
     */
    @Override
    public boolean onBackPressed() {
        ShortcutRecallHelper recallHelper = ShortcutRecallHelper.getInstance(activity);
        boolean onUpgrade = recallHelper.canRecallShortcut() && recallHelper.isServiceBound() && exitDialog == null;
        if (ConfigUtils.shouldCheckShortcutShown()) {
            onUpgrade = onUpgrade && !recallHelper.isShortcutShown();
        }
        if (onUpgrade) {
            exitDialog = new ShortcutRecallDialog(activity);
            exitDialog.showDialog();
            return true;
        }

        GuideManager.GuideRules rule = guideManager.getMatchedRule();
        if (rule != null) {
            rule.show();
        } else {
            activity.finish();
        }
        return true;

    }



    /**
     * Relies on activity from onAttach for the listener registration and for the activity-scoped
     * view model. It reads the arguments, subscribes to the two LiveData sources, and restores
     * saved items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.CleanerFragmentTheme);
        // 更新监听
        PackageMonitor.getInstance(activity).addListener(informationListener);
        // 下载监听
        AdInstallTracker.getInstance(activity).addListener(downloadListener);

        Bundle arguments = getArguments();
        if (null != arguments) {
            cleanSize = arguments.getLong("clean_size", 0);
            animateEnabled = !arguments.getBoolean("no_anim", false);
            cleanAnimEnabled = arguments.getBoolean("is_clean_anim", false);
        }

        viewModel = new ViewModelProvider(activity).get(AdListLoader.class);
        viewModel.reportFirstPv();
        viewModel.getItemsData().observe(this, new Observer() {

            @Override
            public void onChanged(Object data) {
                // Replaces the contents of the shared list in place and then pushes cleanSize to
                // the adapter.
                List dataList = (List) data;
                items.clear();
                items.addAll(dataList);
                notifyAdapterIfNeeded();
            }
        });

        viewModel.getUpdatedAdData().observe(this, new Observer() {

            @Override
            public void onChanged(Object data) {
                GlobalAdBean adBean = (GlobalAdBean) data;
                if (adBean == null) {
                    return;
                }
                // A null bean is ignored. Otherwise the adapter refreshes the ad placement
                // matching placeId.
                adapter.refreshAd(adBean.placeId);
            }
        });

        // On restore, saved items are reused only if the view model reports a language match;
        // otherwise the layout cache is cleared and the list is refilled by the background load in
        // onViewCreated. The clean animation is turned off, so playTitleAnimation runs instead.
        if (savedInstanceState != null) {
            ArrayList saved = null;
            if (viewModel.isLanguageMatched()) {
                saved = (ArrayList) savedInstanceState.getSerializable(SAVE_DATA);
            } else {
                AdListLoader.clearLayoutCache();
            }

            if (saved != null) {
                items.addAll(saved);
            }
            activity.setMainViewVisible(false);
            cleanAnimEnabled = false;
        }
        iconHidden = false;
        // 处理恢复fragment时，主页面没有清空数据
        if (activity != null && savedInstanceState != null) {
            activity.setMainViewVisible(false);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Records two count events: whether the list was scrolled, and the last visible position along
     * with the result-recommend preference. It then unregisters both listeners, cancels the
     * animators and removes the layout listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (items != null) {
            int lastVisible = listView.getLastVisiblePosition();

            HashMap<String, String> scrollParams = new HashMap<>();
            scrollParams.put("scrolled", String.valueOf(scrolled));
            CleanMasterStatHelper.recordCountEvent("rs", "r_scrolled_n", scrollParams);

            HashMap<String, String> positionParams = new HashMap<>();
            positionParams.put("position", String.valueOf(lastVisible));
            // The preference counts as true when it has never been written.
            boolean resultExist = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean(activity.getString(R.string.pref_key_result_recommend), true);
            positionParams.put("open", String.valueOf(resultExist));
            CleanMasterStatHelper.recordCountEvent("rs", "r_l_v_n", positionParams);
        }


        PackageMonitor.getInstance(activity).removeListener(informationListener);
        AdInstallTracker.getInstance(activity).removeListener(downloadListener);

        if (exitAnimator != null) {
            exitAnimator.cancel();
            exitAnimator = null;
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
            enterAnimator = null;
        }
        if (listView != null && listView.getViewTreeObserver() != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Low-end devices get a separate layout. Both layouts must contain every view id looked up
     * below.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DeviceUtils2.isLowEndDevice()) {
            rootView = inflater.inflate(R.layout.result_fragment_low_end, null, false);
        } else {
            rootView = inflater.inflate(R.layout.result_fragment, null, false);
        }
        contentView = rootView.findViewById(R.id.view_clean_all_result_layout);
        iconView = rootView.findViewById(R.id.iv_clean_result_icon);
        titleView = rootView.findViewById(R.id.tv_clean_all_result);
        listView = (ListView) rootView.findViewById(R.id.clean_result_list);
        ActionBarUtils.setupListView(this.listView,2);
        badgeView = rootView.findViewById(R.id.iv_guide_badge);
        headerView = rootView.findViewById(R.id.view_clean_all_result_parent);
        // International builds turn off the over-scroll effect of the list.
        if (Build.IS_INTERNATIONAL_BUILD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        applyListPadding();
        WindowInsetsHelper.applyInsets(rootView, getContext());
        return rootView;
    }

    /**
     * Positions without a model are ignored; otherwise the click is passed to the model's own
     * onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseModel model = (BaseModel) parent.getItemAtPosition(position);
        if (model == null) {
            return;
        }
        model.onClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, ": resume");
        // Pushes cleanSize again in case the data arrived while the fragment was not resumed.
        notifyAdapterIfNeeded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole list; onCreate reads it back only when the language still matches.
        outState.putSerializable(SAVE_DATA, items);
    }

    /**
     * Binds the adapter over the shared items and installs the click and scroll listeners. If
     * there is no data it starts a load, then either animates the entry or shows the final
     * collapsed state at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ResultAdapter(activity, items);
        adapter.setAnimEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first scroll-state change hides the badge and stops its pulse. iconHidden
                // keeps this from running again.
                if (!iconHidden) {
                    badgeView.setVisibility(View.GONE);
                    if (exitAnimator != null) {
                        exitAnimator.cancel();
                        exitAnimator.cancel();
                    }
                    iconHidden = true;
                }
                // Called on every scroll-state change.
                viewModel.reportSecondPv();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrolled = true;
            }
        });
        // An empty list, from a fresh start or a restore without usable data, starts a background
        // load. Its results arrive through the items observer set in onCreate.
        if (items.size() == 0) {
            viewModel.refreshInBackground();
        }

        rootView.bringToFront();
        if (animateEnabled) {
            startEntryAnimation(cleanAnimEnabled);
        } else {

            // Without animation the content gets zero height and the header is reset at once,
            // which matches the end state of the delayed collapse.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = 0;
                contentView.setLayoutParams(layoutParams);
            }
            headerView.setTranslationY(0.0f);
        }

        // 100 ms later the activity's title view sends event type 128
        // (AccessibilityEvent.TYPE_VIEW_HOVER_ENTER).
        final View view2 = this.activity.getTitleView();
        view2.postDelayed(new Runnable() {
            @Override
            public void run() {
                view2.sendAccessibilityEvent(128);
            }
        }, 100L);
        CleanMasterStatHelper.Main.recordPageShow("result");
    }

    /**
     * After the padding changes, the horizontal padding is applied again and the rows are redrawn.
     */
    @Override
    public void updateExtraPagePadding(int extraHorizontalPadding, int extraVerticalPadding) {
        super.updateExtraPagePadding(extraHorizontalPadding, extraVerticalPadding);
        applyListPadding();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
