/*
 * Second WhatsApp placement that uses the same channel and preference file as WhatsAppAd, so both
 * read and set one flag.
 */
package app.ads;

public class WhatsAppSecondaryAd extends BaseAdConfig {

    @Override
    protected String getChannel() {
        return "02-17";
    }

    @Override
    protected String getPlaceId() {
        return "1.368.1.5";
    }

    @Override
    public String getAdSource() {
        return "whatsapp";
    }

}
