/*
 * Wraps a native ad view and a status code as a deep-clean list row with the fixed view type 4.
 * isValid lets callers drop rows whose ad failed to load.
 */
package card;

import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;

/**
 * The ad row of the deep clean list, holding the loaded native ad view and its load status. Its
 * view type (4) has no holder of its own in DeepCleanAdapter, which gives it an empty row.
 */
public class AdCardItem extends DeepCleanBean {
    private final AdView nativeAd;
    private final int status;

    public AdCardItem(AdView nativeAd, int status) {
        this.nativeAd = nativeAd;
        this.status = status;
    }

    /** An item is shown only when an ad view was loaded. */
    public boolean isValid() {
        return nativeAd != null;
    }

    @Override
    public int getType() {
        // The fixed value 4 is how the adapter tells this row apart from the other DeepCleanBean
        // rows.
        return 4;
    }
}
