/*
 * Deep-clean placement that supplies its channel, place id and ad source, and keeps its init flag
 * in its own preference file instead of the default one.
 */
package app.ads;

public class DeepCleanAd extends BaseAdConfig {

    @Override
    protected String getPreferenceName() {
        return "deep_clean_config";
    }

    @Override
    protected String getChannel() {
        return "02-19";
    }

    @Override
    protected String getPlaceId() {
        return "1.368.1.3";
    }

    @Override
    public String getAdSource() {
        return "deep_clean";
    }
}
