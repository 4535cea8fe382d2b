/*
 * Singleton PageViewReporter that forwards each page-view source to the ad SDK's
 * AdReportHelper.reportPV. The nested holder class creates the instance when getInstance first
 * touches it.
 */
package app.ads.core;

import com.xiaomi.miglobaladsdk.report.AdReportHelper;

import app.ads.report.PageViewReporter;

public class AdReporter implements PageViewReporter {

    private AdReporter() {
    }

    private static abstract class InstanceHolder {
        static AdReporter instance = new AdReporter();
    }

    public static PageViewReporter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void reportPageView(String source) {
        AdReportHelper.reportPV(source);
    }
}
