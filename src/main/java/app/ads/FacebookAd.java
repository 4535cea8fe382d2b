/*
 * Facebook-sourced placement that uses the default preference file for its per-channel init flag.
 */
package app.ads;

public class FacebookAd extends BaseAdConfig {

    @Override
    protected String getChannel() {
        return "02-25";
    }

    @Override
    protected String getPlaceId() {
        return "1.368.1.8";
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }
}
