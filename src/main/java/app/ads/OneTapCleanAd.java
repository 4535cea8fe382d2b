/*
 * One-tap-clean placement that supplies its channel, place id and ad source, and keeps its init
 * flag in its own preference file instead of the default.
 */
package app.ads;

public class OneTapCleanAd extends BaseAdConfig {

    @Override
    protected String getPreferenceName() {
        return "wq_information_data";
    }

    @Override
    protected String getChannel() {
        return "02-20";
    }

    @Override
    protected String getPlaceId() {
        return "1.368.1.6";
    }

    @Override
    public String getAdSource() {
        return "one_tap_clean";
    }
}
