/*
 * A single callback that reports one page view for an ad place id.
 */
package app.ads.report;

public interface PageViewReporter {
    void reportPageView(String placeId);
}
