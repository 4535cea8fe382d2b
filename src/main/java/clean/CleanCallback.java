/*
 * Gives every progress hook of a clean run an empty body, so a caller overrides only the ones it
 * needs.
 */
package clean;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

/**
 * Progress of one CleanService run. All calls come from the clean thread, in this order:
 * onCleanStart, then per model onItemCleaned and onCleanProgressUpdata, then onCleanFinished with
 * the models that were cleaned.
 */
public class CleanCallback {

    public void onCleanStart() {
    }

    public void onItemCleaned(BaseAppUselessModel model) {
    }

    /**
     * cleanedCount counts every non-null model handled, including those whose clean failed.
     */
    public void onCleanProgressUpdata(int cleanedCount, int total) {
    }

    public void onCleanFinished(List<? extends BaseAppUselessModel> models) {
    }
}
