/*
 * Singleton that records, for each ad tag, the trigger codes at which an interstitial ad should
 * load itself. On a trigger it either loads at once or, for code 2, posts a load to run 30 seconds
 * later on a lazily created Handler. A tag must be registered with addAutoloadAdId before triggers
 * for it do anything, and only tags whose third dot-separated segment is "17" are ever loaded.
 * Pending delayed loads are kept in delayedTasks so a new trigger or stopAutoloadDelayTask can
 * cancel them.
 */
package com.xiaomi.miglobaladsdk.internal.autoload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdManager;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoloadAdManager {
  private static final String TAG = "AutoloadAdManager";

  // 自加载广告ID及加载时机
  private final Map<String, int[]> autoloadAdIds = new HashMap<>();

  /** waiting delay task to run */
  private final Map<String, Runnable> delayedTasks = new HashMap<>();

  // 处理自加载广告
  private volatile Handler handler = null;

  /**
   * The JVM initializes this holder class only on the first getInstance call, and class
   * initialization is thread-safe, so exactly one instance is created.
   */
  private static class InstanceHolder {

    private static final AutoloadAdManager INSTANCE = new AutoloadAdManager();
  }

  public static AutoloadAdManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private boolean isSupportedTag(String tagId) {
    if (tagId == null || tagId.length() == 0) {
      return false;
    }
    String[] splits = tagId.split("\\.");
    if (splits.length < 3) {
      return false;
    }
    String type = splits[2];

    return "17".equals(type);
  }

  public boolean hasAutoloadAdId(String tagId) {
    return autoloadAdIds.containsKey(tagId);
  }

  private AutoloadAdManager() {}

  private void loadAutoloadAd(String tagId, final int preloadWhen) {
    // Cancelling any pending load first means a second code-2 trigger restarts the 30-second wait
    // instead of queuing a second load. Any other code also drops the pending load and loads at
    // once.
    if (hasDelayedTask(tagId)) {
      stopAutoloadDelayTask(tagId);
    }
    final InterstitialAdManager adManager =
            GlobalIntersManagerHolder.INSTANCE.getAdManager(tagId);
    if (preloadWhen == 2) {
      MLog.d(TAG, "start autoload delay task, load ad after 30s");
      Runnable runnable =
          new ThrowableCaughtRunnable(TAG, "delay load ad error, tagId: " + tagId) {
            @Override
            protected void execute() {
              MLog.d(TAG, "30s end, start loading");
              // The entry is removed before loading so that hasDelayedTask is false once the task
              // has fired.
              delayedTasks.remove(tagId);
              adManager.loadAdWithPreloadWhen(String.valueOf(preloadWhen));
            }
          };

      getHandler().postDelayed(runnable, 30000);
      // Storing the runnable under its tag lets stopAutoloadDelayTask pass this exact instance to
      // removeCallbacks.
      delayedTasks.put(tagId, runnable);
    } else {
      adManager.loadAdWithPreloadWhen(String.valueOf(preloadWhen));
    }
  }

  public void addAutoloadAdId(String tagId, int[] preLoadWhens) {
    // Sorting in place changes the caller's array, and it is what makes the later
    // Arrays.binarySearch lookups valid. For example, {3,1} becomes {1,3}.
    Arrays.sort(preLoadWhens);
    MLog.d(TAG, "addAutoloadAdId: " + tagId + ", preLoadWhen: " + Arrays.toString(preLoadWhens));
    autoloadAdIds.put(tagId, preLoadWhens);
  }

  /**
   * 根据加载时机使用指定tagId自加载广告, tagId传null时，加载对应preloadWhen的广告
   *
   * @param tagId 广告位，传null表示加载对应preLoadWhen类型的所有广告位对应的广告
   * @param preloadWhen 广告加载时机
   */
  public void autoloadInterstitialAd(String tagId, int preloadWhen) {
    if (MLog.isDebugOn()) {
      MLog.d(
          TAG,
          "autoloadInterstitialAd, tagId is "
              + tagId
              + ", preloadWhen is "
              + preloadWhen);
    }
    // Returns early when nothing is registered, or when a specific tag was given but never
    // registered.
    if (autoloadAdIds.isEmpty() || (tagId != null && !hasAutoloadAdId(tagId))) {
      MLog.d(TAG, "no ads to autoload");
      return;
    }

    List<String> tagIds = new ArrayList<>();
    for (String id : autoloadAdIds.keySet()) {
      if (isSupportedTag(id)) {
        tagIds.add(id);
      }
    }
    if (tagIds.isEmpty()) {
      return;
    }
    // A null or empty tagId spreads the trigger to every supported registered tag whose codes
    // contain preloadWhen.
    if (TextUtils.isEmpty(tagId)) {
      for (String id : tagIds) {
        int[] preLoadWhens = autoloadAdIds.get(id);
        // binarySearch gives a non-negative index only when the code is present; for {1,2,3} and 2
        // it returns 1, while for 4 it returns a negative number.
        if (preLoadWhens != null && Arrays.binarySearch(preLoadWhens, preloadWhen) >= 0) {
          loadAutoloadAd(id, preloadWhen);
        } else {
          MLog.d(
              TAG,
              "ad preloadWhen type not support, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
        }
      }
    } else {
      if (isSupportedTag(tagId)) {
        int[] preLoadWhens = autoloadAdIds.get(tagId);
        if (preLoadWhens != null && Arrays.binarySearch(preLoadWhens, preloadWhen) >= 0) {
          loadAutoloadAd(tagId, preloadWhen);
        } else {
          MLog.d(
              TAG,
              "ad preloadWhen type not support, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
        }
      } else {
        // The tag is registered but fails the "17" check, so it is never loaded.
        MLog.e(TAG, "ad type not support, tagId: " + tagId);
      }
    }
  }

  private boolean hasDelayedTask(String tagId) {
    return !delayedTasks.isEmpty() && delayedTasks.containsKey(tagId);
  }

  public void stopAutoloadDelayTask(String tagId) {
    if (!hasDelayedTask(tagId)) {
      return;
    }
    MLog.d(TAG, "stop autoload delay task");

    Runnable runnable = delayedTasks.remove(tagId);
    if (runnable != null) {
      getHandler().removeCallbacks(runnable);
    }
  }

  /**
   * Lazily creates the handler on the first calling thread's Looper, or on the main Looper if that
   * thread has none; later calls reuse it.
   */
  public Handler getHandler() {
    if (handler == null) {
      Looper looper = Looper.myLooper();
      handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    return handler;
  }
}
