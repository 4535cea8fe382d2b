package app.ads;

import androidx.lifecycle.LifecycleOwner;

public class WhatsAppAd extends BaseAdConfig {

    @Override
    protected String getChannel() {
        return "02-17";
    }

    @Override
    protected String getPlaceId() {
        return "1.368.1.15";
    }

    @Override
    public String getAdSource() {
        return "whatsapp";
    }

    /**
     * Only forwards to start.
     */
    public void startWithOwner(LifecycleOwner activity) {
        this.start(activity);
    }
}
