package app.cleanup.state;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r_2;

public interface TopStickViewOwner {
    /**
     * Interface fields are implicitly static, so every implementer shares this one holder.
     */
    r_2 topStickViewData = new r_2();

    default LiveData getTopStickViewData() {
        return topStickViewData;
    }

    default void setTopStickViewData(View view) {
        topStickViewData.l(view);
    }
}
