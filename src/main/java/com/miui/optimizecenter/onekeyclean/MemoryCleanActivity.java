/*
 * Runs a one-tap memory clean and shows its progress and result in a dialog-style screen. onCreate
 * samples free memory, calls MemoryCleanUtil.cleanMemory, then waits for the first layout pass to
 * play the open animation and start the rocket. A main-thread UiHandler sequences the later
 * phases: after one second startMemorySizeAnim measures and counts up the freed memory, and when
 * the rocket's shake ends handleFinishCleaning shows either a native ad or a recommendation card,
 * rearranges the panel and, after mFinishTime, switches the title to the result. Animators started
 * by these phases are kept in mPlayingSet so onDestroy can cancel them along with pending handler
 * messages, and stats events are recorded at start, on result display and on exit.
 */
package com.miui.optimizecenter.onekeyclean;

import holders.GlobalAdViewHolder;

import app.ads.BaseAdConfig;
import app.ads.OneTapCleanAd;
import app.onekey.OneKeyCleanSettings;
import com.miui.optimizecenter.R;
import app.cleanup.BackgroundTaskRunner;
import app.shortcut.ShortcutHelper;
import app.shortcut.ShortcutStatusStore;
import app.util.AppLabelHelper;
import app.util.DeviceUtils2;
import app.util.SplitIntentHelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.information.InformationBaseActivity;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.onekeyclean.ui.RocketAnimationDrawer;
import com.miui.optimizecenter.onekeyclean.ui.SpeedRocketView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import interpolator.BezierInterpolator;

/**
 * Implements OnRocketShakeEndListener so the rocket view can report the end of its shake, which is
 * what triggers the result phase through MSG_RESULT_VIEW_ANIM.
 */
public class MemoryCleanActivity extends InformationBaseActivity
    implements View.OnClickListener, RocketAnimationDrawer.OnRocketShakeEndListener {
  /**
   * Message codes dispatched by UiHandler: MSG_RESULT_VIEW_ANIM builds the result view,
   * MSG_MEMORY_SIZE_ANIM starts the freed-size count and MSG_UPDATE_TITLE marks cleaning finished.
   */
  private static final int MSG_MEMORY_SIZE_ANIM = 2;
  private static final int MSG_RESULT_VIEW_ANIM = 1;
  private static final int MSG_UPDATE_TITLE = 3;
  private static final String TAG = "MemoryCleanActivity";
  /**
   * Used both as the open animation's duration and as the delay before the rocket starts, so the
   * rocket begins just as the dialog finishes opening.
   */
  private static final int TIME_OPEN_DIALOG = 250;
  public static final String EXTRA_KEY_CHANNEL = "enter_homepage_way";
  public static final String EXTRA_VALUE_ENTER_WAY = "one_tap_clean";
  private ImageView mCloseView;
  private LinearLayout mSizePanel;
  private TextView mTitleView;
  private TextView mCleanedSizeView;
  private TextView mAvailableSizeView;
  private SpeedRocketView mSpeedRocketView;
  private LayoutInflater mLayoutInflater;
  private ViewGroup mContentViewGroup;
  /**
   * Duration of the result-phase animations and also the delay before MSG_UPDATE_TITLE, so the
   * title changes when those animations end; set to 300 in initData.
   */
  private int mFinishTime;
  /**
   * Set by startMemorySizeAnim; true only when the freed amount exceeds the threshold from
   * OneKeyCleanSettings.
   */
  private boolean isNeedToClean;
  private Handler mUiHandler;
  private View mAdCardView;
  private String mCategory;
  /**
   * Guards onRocketShakeEnd so the result phase is started at most once even if the listener fires
   * again.
   */
  private boolean isAnimated;
  /**
   * Chooses between the "result_quit" and "stop" exit events in recordFinishEvent; becomes true
   * only in onCleanFinished.
   */
  private boolean mIsCleanFinished;
  private GlobalAdBean mAdBean;
  private int mSizeContainerTransY;
  /**
   * Holds every animator this class starts so onDestroy can cancel them; entries are never removed
   * before then.
   */
  private ArrayList<Animator> mPlayingSet = new ArrayList<Animator>();
  private int mRocketShakeTime;
  /**
   * Free memory sampled in onCreate before cleanMemory runs, so later samples minus this value
   * give the amount freed; also the starting value of the available-size text.
   */
  private int mPreFreeMemory;
  private FrameLayout mAdCardPanel;

  /**
   * Waits for the first layout pass so mContentViewGroup has a real height, which
   * startOpenDialogAnim uses as the rocket's starting offset; it unregisters itself first so the
   * open animation runs only once.
   */
  private final ViewTreeObserver.OnGlobalLayoutListener mMainGlobalLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (mContentViewGroup != null) {
            ViewTreeObserver mainViewTreeObserver = mContentViewGroup.getViewTreeObserver();
            if (mainViewTreeObserver != null) {
              mainViewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            startOpenDialogAnim();
          }
        }
      };
  /**
   * Fires after the recommendation card added in showRecommendCard has been laid out, so
   * startCardAnimation can read the card's measured height.
   */
  private final ViewTreeObserver.OnGlobalLayoutListener mCardGlobalLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (mContentViewGroup != null) {
            ViewTreeObserver mainViewTreeObserver = mContentViewGroup.getViewTreeObserver();
            if (mainViewTreeObserver != null) {
              mainViewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            startCardAnimation(mAdCardView);
          }
        }
      };

  /**
   * Holds the activity only through a WeakReference so delayed messages do not keep it reachable;
   * a message arriving after the activity is gone is dropped.
   */
  private static class UiHandler extends Handler {

    private WeakReference activityRef;

    public UiHandler(Looper looper, MemoryCleanActivity activity) {
      super(looper);
      activityRef = new WeakReference<MemoryCleanActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      if (activityRef == null || activityRef.get() == null) {
        return;
      }
      MemoryCleanActivity activity = (MemoryCleanActivity) activityRef.get();
      switch (msg.what) {
        case MSG_RESULT_VIEW_ANIM:
          activity.handleFinishCleaning();
          break;
        case MSG_MEMORY_SIZE_ANIM:
          activity.startMemorySizeAnim();
          break;
        case MSG_UPDATE_TITLE:
          activity.onCleanFinished();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Opens the main screen with the channel extra set to the one-tap value, so it can tell it was
   * entered from here.
   */
  private void goCleanerMainActivity() {
    Intent goCleaner = new Intent(this, MainActivity.class);
    goCleaner.putExtra(EXTRA_KEY_CHANNEL, EXTRA_VALUE_ENTER_WAY);
    startActivity(goCleaner);
  }

  /**
   * Plays one set lasting mFinishTime: the close button drops in while spinning, fading and
   * scaling up, both size texts shrink, the size panel fades to full and its top margin moves to
   * the rocket height (a separate dimension when an ad is shown), while the available-size margin
   * collapses to 0. The two margin animators call setSizePanelMarginTop and setAvailableMarginTop
   * by property name.
   */
  private void handleOtherViewAnim(boolean hasAd, Resources res) {
    mCloseView.setVisibility(View.VISIBLE);
    int closeViewTransY = (int) res.getDimension(R.dimen.finish_view_trans_y_start);
    int sizePanelMarginTopStart = (int) res.getDimension(R.dimen.text_view_top_margin);
    int sizePanelMarginTopEnd =
        (int) res.getDimension(hasAd ? R.dimen.speed_rocket_view_height_hasad : R.dimen.speed_rocket_view_height);
    int availableMarginTopStart = (int) res.getDimension(R.dimen.text_size_container_top_margin);
    int textClect = (int) mSizePanel.getAlpha();
    // Clears the offset set in onCreate, which is still present when startMemorySizeAnim skipped
    // the slide-in because too little was freed; the alpha animator below then fades the panel in.
    mSizePanel.setTranslationY(0);
    AnimatorSet finishAnim = new AnimatorSet();
    finishAnim.playTogether(
        ObjectAnimator.ofFloat(mCloseView, "translationY", closeViewTransY, 0),
        ObjectAnimator.ofFloat(mCloseView, "rotation", 0, 360),
        ObjectAnimator.ofFloat(mCloseView, "alpha", 0.0f, 1f),
        ObjectAnimator.ofFloat(mCloseView, "scaleX", 0, 1f),
        ObjectAnimator.ofFloat(mCloseView, "scaleY", 0, 1f),
        ObjectAnimator.ofFloat(mCleanedSizeView, "textSize", 14.7F, 12F),
        ObjectAnimator.ofFloat(mAvailableSizeView, "textSize", 12F, 10f),
        ObjectAnimator.ofFloat(mSizePanel, "alpha", textClect, 1),
        ObjectAnimator.ofInt(this, "sizePanelMarginTop", sizePanelMarginTopStart, sizePanelMarginTopEnd),
        ObjectAnimator.ofInt(this, "availableMarginTop", availableMarginTopStart, 0));
    finishAnim.setDuration(mFinishTime);
    finishAnim.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
    finishAnim.start();
    mPlayingSet.add(finishAnim);
  }

  /**
   * Sets defaults, reads the rocket shake time and starts loading the one-tap ad through a
   * ViewModel scoped to this activity; each bean the LiveData emits is stored, and a bean
   * reporting itself closed removes the ad card view and rebuilds the result through
   * handleFinishCleaning.
   */
  private void initData() {
    isNeedToClean = false;
    mSizeContainerTransY =
        (int) getResources().getDimension(R.dimen.text_size_container_animator_trans_y);
    mFinishTime = 300;
    mCategory = EXTRA_VALUE_ENTER_WAY;
    mIsCleanFinished = false;
    mRocketShakeTime = OneKeyCleanSettings.getInstance(this).getRocketShakeTime();
    mLayoutInflater = getLayoutInflater();
    BaseAdConfig oneTapAd = new ViewModelProvider(this).get(OneTapCleanAd.class);
    oneTapAd.start(this);
    oneTapAd
        .getLiveBean()
        .observe(
            this,
            new Observer<GlobalAdBean>() {
              public void onAdBeanLoaded(GlobalAdBean adBean) {
                mAdBean = adBean;
                if (mAdBean.isClosed()) {
                  mAdCardPanel.removeView(mAdCardView);
                  handleFinishCleaning();
                }
              }

              @Override
              public void onChanged(GlobalAdBean globalAdBean) {
                onAdBeanLoaded(globalAdBean);
              }
            });
  }

  /**
   * Binds the views and sets the initial texts; it relies on mRocketShakeTime from initData and on
   * mPreFreeMemory already being sampled, since that value is shown as the available size while
   * the cleaned size starts at 0.
   */
  private void initView() {
    mTitleView = findViewById(R.id.title_view);
    mCleanedSizeView = findViewById(R.id.cleaned_size);
    mAvailableSizeView = findViewById(R.id.available_size);
    mCloseView = findViewById(R.id.close_btn);
    mSpeedRocketView = findViewById(R.id.speed_rocket_view);
    mContentViewGroup = findViewById(R.id.main_content_container);
    mSizePanel = findViewById(R.id.memory_size_container);
    mCloseView.setOnClickListener(this);
    // Registering here is what starts the open animation once the dialog is first laid out.
    mContentViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(mMainGlobalLayoutListener);
    mAdCardPanel = findViewById(R.id.ad_card_panel);
    mTitleView.setText(R.string.one_tap_clean_cleaning);
    mSpeedRocketView.setRocketShakeTime(mRocketShakeTime);
    setAvailableSize(mPreFreeMemory);
    setCleanedViewSize(0);
  }

  /**
   * Logs whether the user left after the result was shown or before cleaning finished.
   */
  private void recordFinishEvent() {
    if (mIsCleanFinished) {
      CleanMasterStatHelper.recordCountEvent(mCategory, "onetapclean_" + "result_quit");
    } else {
      CleanMasterStatHelper.recordCountEvent(mCategory, "onetapclean_" + "stop");
    }
  }

  /**
   * The size is in KB. Below 1024 it is shown as KB; otherwise it is divided by 1024 into MB with
   * one decimal, dropping ".0" for whole results: 1536 gives "1.5", 2048 gives "2".
   * String.format uses the default locale, so the decimal separator can vary.
   */
  public String formatMemory(long size) {
    String formattedString;
    Resources res = getResources();

    if (size < 1024) { // less than 1K
      formattedString = res.getString(R.string.byte_short, size);
      return formattedString;
    }

    String formatString = "%.1f";
    float value = (size) / 1024.0f;
    if (value == (int) value) {
      formatString = "%.0f";
    }
    String valueString = String.format(formatString, value);
    formattedString = res.getString(R.string.k_short, valueString);
    return formattedString;
  }

  /**
   * Both size setters pass formatMemory's KB-based text into a string resource; during the
   * count-up they are called on every animation frame.
   */
  private void setAvailableSize(int availableSize) {
    String valueString = formatMemory(availableSize);
    String formattedString = getString(R.string.memory_available_size, valueString);
    mAvailableSizeView.setText(formattedString);
  }

  private void setCleanedViewSize(int cleanedSize) {
    String valueString = formatMemory(cleanedSize);
    String formattedString = getString(R.string.memory_cleaned_size, valueString);
    mCleanedSizeView.setText(formattedString);
  }

  /**
   * Requires mAdCardView to have been inflated by initAdDataAndView; the GlobalAdViewHolder is
   * attached as the view's tag before bindView, then the card is added, its top padding cleared
   * and an "adcard" show event recorded. The title stays visible in this branch.
   */
  private void showAd() {
    mTitleView.setVisibility(View.VISIBLE);
    GlobalAdViewHolder gload = new GlobalAdViewHolder(mAdCardView);
    mAdCardView.setTag(gload);
    mAdBean.bindView(0, mAdCardView, this);
    mAdCardPanel.addView(mAdCardView);
    mAdCardView.setPadding(
        mAdCardView.getPaddingStart(),
        0,
        mAdCardView.getPaddingEnd(),
        mAdCardView.getPaddingBottom());
    HashMap<String, String> params = new HashMap<>();
    params.put("module", "adcard");
    CleanMasterStatHelper.recordCountEvent(mCategory, "onetapclean_result_show", params);
  }

  /**
   * Hides the title, inflates the card whose go button leads to the main screen, and grows the
   * content height from the plain to the ad height. When font scale is not 1, (fontScale - 1)
   * times the large-font dimension is added: with scale 1.3 and a 100 px dimension, 30 px more.
   * Records a "featurecard" show event.
   */
  private void showRecommendCard(Resources res) {
    mTitleView.setVisibility(View.GONE);
    mAdCardView = mLayoutInflater.inflate(R.layout.memory_clean_card_layout, null);
    mAdCardPanel.addView(mAdCardView);
    mAdCardView.getViewTreeObserver().addOnGlobalLayoutListener(mCardGlobalLayoutListener);
    Button buttonGo = mAdCardView.findViewById(R.id.btn_housekeeper_go);
    buttonGo.setOnClickListener(this);
    int startHeightByResId = (int) res.getDimension(R.dimen.memory_clean_size_container_height);
    int endHeightByResId = (int) res.getDimension(R.dimen.memory_clean_size_container_ad_height);
    ObjectAnimator animator =
        ObjectAnimator.ofInt(
            this,
            "contentHeight",
            startHeightByResId,
            getResources().getConfiguration().fontScale != 1.0f
                ? (int) (endHeightByResId
                    + (getResources().getConfiguration().fontScale - 1.0f)
                        * getResources()
                            .getDimensionPixelSize(R.dimen.text_size_container_animator_trans_y_large_font))
                : endHeightByResId);
    animator.setDuration(mFinishTime);
    animator.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
    animator.start();
    mPlayingSet.add(animator);
    HashMap<String, String> params = new HashMap<>();
    params.put("module", "featurecard");
    CleanMasterStatHelper.recordCountEvent(mCategory, "onetapclean_result_show", params);
  }

  /**
   * Places the view one full height below its spot and slides it back over 150 ms after a 150 ms
   * delay.
   */
  private void startAdAnimation(View view) {
    int height = view.getHeight();
    view.setTranslationY(height);
    ObjectAnimator transYAnim = ObjectAnimator.ofFloat(view, "translationY", height, 0);
    transYAnim.setDuration(150);
    transYAnim.setStartDelay(150);
    transYAnim.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
    transYAnim.start();
    mPlayingSet.add(transYAnim);
  }

  /**
   * Same slide-up as startAdAnimation, but first clears the panel's padding so the card ends flush
   * with the panel edges.
   */
  private void startCardAnimation(View view) {
    mAdCardPanel.setPadding(0, 0, 0, 0);
    int height = view.getHeight();
    view.setTranslationY(height);
    ObjectAnimator transYAnim = ObjectAnimator.ofFloat(view, "translationY", height, 0);
    transYAnim.setDuration(150);
    transYAnim.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
    transYAnim.setStartDelay(150);
    transYAnim.start();
    mPlayingSet.add(transYAnim);
  }

  /**
   * The dialog scales and fades in from zero while the rocket rises from one full dialog height
   * below; the height is valid because this runs from the global layout callback.
   */
  private void startOpenDialogAnim() {
    int dialogHeight = mContentViewGroup.getHeight();
    mContentViewGroup.setVisibility(View.VISIBLE);
    AnimatorSet openAnim = new AnimatorSet();
    openAnim.playTogether(
        ObjectAnimator.ofFloat(mContentViewGroup, "scaleX", 0f, 1f),
        ObjectAnimator.ofFloat(mContentViewGroup, "scaleY", 0f, 1f),
        ObjectAnimator.ofFloat(mContentViewGroup, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(mTitleView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(mSpeedRocketView, "translationY", dialogHeight, 0f));
    openAnim.setDuration(TIME_OPEN_DIALOG);
    openAnim.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
    openAnim.start();
    mPlayingSet.add(openAnim);
  }

  /**
   * Decides the ad branch first because the rocket view, the card choice and the margin target in
   * handleOtherViewAnim all depend on it; the title update is scheduled to land when the finish
   * animations end.
   */
  public void handleFinishCleaning() {
    Resources res = getResources();
    boolean hasAd = initAdDataAndView();
    mSpeedRocketView.setIsLoadAd(hasAd);
    if (!hasAd) {
      showRecommendCard(res);
    } else {
      showAd();
    }
    mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_TITLE, mFinishTime);
    handleOtherViewAnim(hasAd, res);
  }

  /**
   * Returns true only when a bean is present, not closed, has a native ad with a position other
   * than -1, and its layout inflated; as a side effect it sets mAdCardView, which showAd uses.
   */
  public boolean initAdDataAndView() {
    boolean hasNative = false;
    if (mAdBean != null && !mAdBean.isClosed()) {
      if (null != mAdBean.nativeAd && mAdBean.position != -1) {
        mAdCardView = mLayoutInflater.inflate(mAdBean.getLayoutId(), null);
        if (mAdCardView != null) {
          hasNative = true;
        }
      }
    }
    return hasNative;
  }

  @Override
  public void onBackPressed() {
    recordFinishEvent();
    super.onBackPressed();
  }

  /**
   * After this, any exit is recorded as a result quit rather than a stop.
   */
  public void onCleanFinished() {
    mIsCleanFinished = true;
    mTitleView.setText(R.string.one_tap_clean_result);
    CleanMasterStatHelper.recordCountEvent(mCategory, "onetapclean" + "_finished");
  }

  /**
   * The go button only exists on the recommendation card; both buttons end by finishing the
   * activity.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.close_btn:
        finish();
        break;
      case R.id.btn_housekeeper_go:
        goCleanerMainActivity();
        CleanMasterStatHelper.recordCountEvent(mCategory, "onetapclean_result_go");
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * The order matters: the handler must exist before messages are queued, and free memory is
   * sampled before cleanMemory so the difference measures what was freed. The rocket starts after
   * the open delay, the size count after one second, and until then the size panel sits offset and
   * transparent.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.clean_activity_one_tap_clean);
    mUiHandler = new UiHandler(Looper.getMainLooper(), this);
    initData();
    mPreFreeMemory = AppLabelHelper.getFreeMemory();
    MemoryCleanUtil mc = new MemoryCleanUtil(this);
    mc.cleanMemory();
    initView();
    DeviceUtils2.applyWindowColor(this, R.color.speed_rocket_view_bg);
    mUiHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            mSpeedRocketView.startAnimation();
          }
        },
        TIME_OPEN_DIALOG);
    mSpeedRocketView.setRocketActionListener(this);
    mUiHandler.sendEmptyMessageDelayed(MSG_MEMORY_SIZE_ANIM, 1000L);
    mSizePanel.setTranslationY(mSizeContainerTransY);
    mSizePanel.setAlpha(0);
    isAnimated = false;
    Intent fromIntent = getIntent();
    HashMap<String, String> params = new HashMap<String, String>(1);
    // shortcut_status comes from the launching intent when present, otherwise from
    // ShortcutStatusStore when SplitIntentHelper reports the default feature supported; with
    // neither, the event carries no status.
    if (fromIntent != null && fromIntent.hasExtra("shortcut_status")) {
      params.put(
          "shortcut_status",
          String.valueOf(fromIntent.getIntExtra("shortcut_status", -1)));
    } else if (SplitIntentHelper.isSupported(this, SplitIntentHelper.DEFAULT_FEATURE)) {
      params.put(
          "shortcut_status",
          String.valueOf(ShortcutStatusStore.getInstance(this).getStatus()));
    }
    CleanMasterStatHelper.recordCountEvent(mCategory, "click_onetapclean", params);
    CleanMasterStatHelper.recordNumericPropertyEvent(mCategory, "anim_time", mRocketShakeTime);
  }

  /**
   * Cancelling the animators stops them from calling the property setters after destruction;
   * CleanTask is posted to the IO runner with the application context, and all pending handler
   * callbacks and messages are removed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (Animator animator : mPlayingSet) {
      if (animator != null) {
        animator.cancel();
      }
    }
    mPlayingSet.clear();
    BackgroundTaskRunner.getSharedInstance().postIo(new CleanTask(getApplicationContext()));
    mUiHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Only the first call queues the result phase; isAnimated blocks later ones.
   */
  @Override
  public void onRocketShakeEnd() {
    if (!isAnimated) {
      mUiHandler.sendEmptyMessage(MSG_RESULT_VIEW_ANIM);
      isAnimated = true;
    }
  }

  /**
   * Leaving the screen records the exit event and finishes the activity 50 ms later, so the dialog
   * does not stay behind when the user comes back.
   */
  @Override
  protected void onStop() {
    super.onStop();
    recordFinishEvent();
    mUiHandler.postDelayed(
        new Runnable() {

          @Override
          public void run() {
            finish();
          }
        },
        50);
  }

  /**
   * Any model removal closes this screen.
   */
  @Override
  public void removeModel(BaseModel baseModel) {
    finish();
  }

  /**
   * Called through ObjectAnimator by the property name "availableMarginTop", so renaming it breaks
   * the animation; the cast requires the view's parent to be a LinearLayout.
   */
  public void setAvailableMarginTop(int marginTop) {
    LinearLayout.LayoutParams sizePanelParams =
        (LinearLayout.LayoutParams) mAvailableSizeView.getLayoutParams();
    sizePanelParams.topMargin = marginTop;
    mAvailableSizeView.setLayoutParams(sizePanelParams);
  }

  /**
   * Called through ObjectAnimator as "contentHeight" from showRecommendCard; the cast requires
   * mContentViewGroup's parent to be a FrameLayout.
   */
  public void setContentHeight(int height) {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentViewGroup.getLayoutParams();
    lp.height = height;
    mContentViewGroup.setLayoutParams(lp);
  }

  /**
   * Called through ObjectAnimator as "sizePanelMarginTop" from handleOtherViewAnim; the cast
   * requires a LinearLayout parent.
   */
  public void setSizePanelMarginTop(int marginTop) {
    LinearLayout.LayoutParams sizePanelParams =
        (LinearLayout.LayoutParams) mSizePanel.getLayoutParams();
    sizePanelParams.topMargin = marginTop;
    mSizePanel.setLayoutParams(sizePanelParams);
  }

  /**
   * Freed memory is the current free memory minus mPreFreeMemory, clamped at 0: 500000 before and
   * 620000 now gives 120000. Above the threshold the panel slides and fades in over 200 ms, and a
   * counter runs from 0 to the freed amount over the shake time plus 200 ms, after 100 ms,
   * updating the cleaned text and showing available as baseline plus value, so it ends at the
   * current free memory. Otherwise only the "too little" text is shown.
   */
  public void startMemorySizeAnim() {
    int mAiSweepAllSize = 0;
    int mAiFreeSize = AppLabelHelper.getFreeMemory();
    int memory = mAiFreeSize - mPreFreeMemory;
    mAiSweepAllSize = memory > 0 ? memory : 0;
    if (mAiSweepAllSize > OneKeyCleanSettings.getInstance(this).getCleanThreshold()) {
      isNeedToClean = true;
    } else {
      isNeedToClean = false;
    }
    if (isNeedToClean) {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(mSizePanel, "translationY", mSizeContainerTransY, 0f),
          ObjectAnimator.ofFloat(mSizePanel, "alpha", 0f, 1f));
      animatorSet.setDuration(200);
      animatorSet.start();
      mPlayingSet.add(animatorSet);
      ValueAnimator numAnim = ValueAnimator.ofInt(0, mAiSweepAllSize);
      numAnim.setDuration(mSpeedRocketView.getRocketShakeTime() + 200);
      numAnim.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              int value = (Integer) animation.getAnimatedValue();
              setCleanedViewSize(value);
              setAvailableSize(mPreFreeMemory + value);
            }
          });
      numAnim.setStartDelay(100);
      numAnim.start();
      mPlayingSet.add(numAnim);
    } else {
      mCleanedSizeView.setText(R.string.memory_less_to_clean);
    }
  }

  @Override
  public void notifyAdapterDataSetChanged() {
  }

  @Override
  public void resetHotNews(
      BaseModel currentHotNewsModel, List<BaseModel> newHotNewsModels, List<BaseModel> newModels) {
  }

  /**
   * Holds only the context it is given, which onDestroy passes as the application context, and
   * runs ShortcutHelper.updateShortcut with -1 off the main thread.
   */
  private static class CleanTask implements Runnable {

    private final Context context;

    public CleanTask(Context appContext) {
      this.context = appContext;
    }

    @Override
    public void run() {
      ShortcutHelper.updateShortcut(context, -1);
    }
  }
}
