/*
 * Lets implementers publish a View as the current top-stick view through one LiveData.
 */
package app.cleanup.state;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public interface TopStickViewOwner {
    /**
     * Interface fields are static, so every implementer shares this one holder; setValue must be
     * called on the main thread.
     */
    MutableLiveData topStickViewData = new MutableLiveData();

    default LiveData getTopStickViewData() {
        return topStickViewData;
    }

    default void setTopStickViewData(View view) {
        topStickViewData.setValue(view);
    }
}
