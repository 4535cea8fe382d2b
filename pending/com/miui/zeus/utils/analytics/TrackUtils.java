/*
 * Sends ad analytics events to the MSA analytics helper, either as an Action built by the caller,
 * as an ad action built from an AdEvent and passback string, or as an ad action built from a plain
 * key/value map. Every public doTrack overload ends in the private doTrack(Action, String,
 * String), which swaps the app id for "mimosdk_" config keys and calls trackAction on the caller's
 * thread. doTrackByMsa is the only path that checks isTrackAllowed, and it posts the report to the
 * IO executor under the fixed TRACK_PACKAGE app id. Overloads without an appId use the host
 * package name, and all paths read the application context from GlobalHolder, so it must be set
 * before any call.
 */
package com.miui.zeus.utils.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.logger.TaskRunner;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.MIUI;
import com.miui.zeus.utils.concurrent.ThrowableCaughtRunnable;
import com.miui.zeus.utils.network.NetworkUtils;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Action;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Actions;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.AdAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DataTrack工具类.
 */
public final class TrackUtils {
    private static final String TAG = "TrackUtils";

    /**
     * Private so the class is used only through its static methods.
     */
    private TrackUtils() {
    }

    /**
     * 用于上报MSA处理的数据.
     *
     * @param configKey config key, 可以从{@link TrackConstants}查阅
     * @param action 需要统计的数据
     */
    public static void doTrack(Action action, String configKey) {
        // Falls back to the host app's package name as the app id; getRealAppId may still replace
        // it later.
        doTrack(action, configKey, GlobalHolder.getApplicationContext().getPackageName());
    }

    /**
     * 根据 configKey 返回真正的 appId.
     *
     * @return 真正的appId
     */
    private static String getRealAppId(String configKey, String appId) {
        // For example "mimosdk_monitor" becomes "sdk.union.mimo", while "chameleon_sdkmonitor" or
        // a null or empty key keeps the given appId.
        if (!TextUtils.isEmpty(configKey) && configKey.startsWith("mimosdk_")) {
            return TrackConstants.MIMO_SDK_APP_PACKAGE;
        }
        return appId;
    }

    /**
     * @return 是否允许上传埋点数据
     */
    private static boolean isTrackAllowed() {
        // Non-international builds always pass; international builds pass only when the GAID is
        // enabled for the current region.
        return !MIUI.isInternationalBuild()
                || MIUI.isGaidEnableInCurrentRegion(GlobalHolder.getApplicationContext());
    }

    /**
     * Unlike doTrack, this path is gated by isTrackAllowed and runs asynchronously, and it always
     * reports under TRACK_PACKAGE without getRealAppId. Because action.getMap() is read only when
     * the task runs, changes made to the action after this call returns may end up in the report.
     */
    public static void doTrackByMsa(String cfgKey, Action action) {
        if (isTrackAllowed()) {
            if (action != null && !TextUtils.isEmpty(cfgKey)) {
                TaskRunner.sIoExecutor.execute(new ThrowableCaughtRunnable("TrackUtils", "doTrack") {
                    @Override
                    protected void execute() {
                        AnalyticsUtilHelper.getInstance(GlobalHolder.getApplicationContext())
                                .trackAction(TrackConstants.TRACK_PACKAGE, cfgKey, action.getMap());
                    }
                });
            } else {
                MLog.e(TAG, "Empty config key or null action");
            }
        } else {
            MLog.e(TAG, "Track is not allowed.");
        }
    }

    /**
     * 用于上报MSA处理的数据.
     *
     * @param adEvent AdEvent
     * @param passbacks 需要统计的数据
     * @param configKey config key, 可以从{@link TrackConstants}查阅
     */
    public static void doTrack(AdEvent adEvent, String[] passbacks, String configKey,
                               Set<String> thirdMonitors) {
        doTrack(adEvent, passbacks, configKey, GlobalHolder.getApplicationContext().getPackageName(), thirdMonitors);

    }

    /**
     * 用于上报MSA处理的数据.
     *
     * @param adEvent AdEvent
     * @param passbacks 需要统计的数据
     * @param configKey config key, 可以从{@link TrackConstants}查阅
     * @param appId 指定appId
     */
    public static void doTrack(AdEvent adEvent, String[] passbacks, String configKey,
                               String appId, Set<String> thirdMonitors) {
        // An empty array or config key drops the whole batch silently; null or empty entries are
        // skipped one by one by the single-passback overload.
        if (CollectionUtils.isEmpty(passbacks) || TextUtils.isEmpty(configKey)) {
            return;
        }
        for (String str : passbacks) {
            // Each passback becomes its own action and report, so three passbacks produce three
            // trackAction calls.
            doTrack(adEvent, str, configKey, appId, thirdMonitors);
        }
    }

    public static void doTrack(AdEvent adEvent, String passback, String configKey,
                               Set<String> thirdMonitors) {
        doTrack(adEvent, passback, configKey, GlobalHolder.getApplicationContext().getPackageName(), thirdMonitors);
    }

    /**
     * 用于上报MSA处理的数据.
     *
     * @param adEvent AdEvent
     * @param passback 需要统计的数据
     * @param configKey config key,可以从{@link TrackConstants}查阅
     * @param appId 指定appId
     */
    public static void doTrack(AdEvent adEvent, String passback, String configKey,
                               String appId, Set<String> thirdMonitors) {
        // Any missing input silently drops the event, with no log.
        if (adEvent == null || TextUtils.isEmpty(passback) || TextUtils.isEmpty(configKey)) {
            return;
        }

        String eventName = adEvent.name();

        Context context = GlobalHolder.getApplicationContext();

        // Builds an action with "ex" = passback, "n" = current network state and "e" = the enum
        // constant's name, for example "e" = "CLICK" for an AdEvent.CLICK.
        final Action action = Actions.newAdAction(eventName)
                .addParam(TrackConstants.KEY_TRACK_AD_INFO_PASSBACK, passback)
                .addParam(TrackConstants.KEY_TRACK_NET_TYPE, NetworkUtils.getNetworkState(context))
                .addParam(TrackConstants.KEY_TRACK_AD_EVENT, eventName);

        // Monitors are copied into a List because addAdMonitor takes a List; the debug string
        // keeps a trailing comma, for example "a,b,".
        if (CollectionUtils.isNotEmpty(thirdMonitors) && action instanceof AdAction) {
            List<String> monitors = new ArrayList<>(thirdMonitors);
            ((AdAction) action).addAdMonitor(monitors);
            StringBuffer sb = new StringBuffer();
            for (String monitor : monitors) {
                sb.append(monitor).append(",");
            }
            MLog.d(TAG, "The third monitor urls is " + sb);
        }

        MLog.i(TAG, "Track " + eventName + " " + passback);
        doTrack(action, configKey, appId);
    }

    public static void doTrack(String configKey, String appId, Map<String, String> dataTrack) {
        // The app id, config key and map must all be non-empty, otherwise nothing is sent and
        // nothing is logged.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(configKey) && !CollectionUtils.isEmpty(
                dataTrack)) {
            // The action name comes from the map's "e" entry, which may be null if absent; that
            // entry is still re-added as a param below along with every other entry.
            Action action = Actions.newAdAction(dataTrack.get(TrackConstants.KEY_TRACK_AD_EVENT));
            for (Map.Entry<String, String> entry : dataTrack.entrySet()) {
                action.addParam(entry.getKey(), entry.getValue());
                Log.i(MLog.addAdPrefix(TAG), String.format("%s:%s", entry.getKey(), entry.getValue()));
            }
            Log.i(MLog.addAdPrefix(TAG), "appId:" + appId);
            doTrack(action, configKey, appId);
        }
    }

    /**
     * Central sink for every doTrack path; it runs synchronously on the calling thread, does no
     * isTrackAllowed check and silently drops a null action or empty config key.
     */
    private static void doTrack(Action action, String cfgKey, String appId) {
        if (action != null && !TextUtils.isEmpty(cfgKey)) {
            appId = getRealAppId(cfgKey, appId);
            MLog.d(TAG, "Track, AppId: " + appId + ", ConfigKey: " + cfgKey + ", Action: " + action);
            AnalyticsUtilHelper.getInstance(GlobalHolder.getApplicationContext()).trackAction(appId, cfgKey,
                    action.getMap());
        }
    }
}
