/*
 * Exposes an initialization result as LiveData for callers to observe.
 */
package app.ads.core;

import androidx.lifecycle.LiveData;

public interface AdInitializer {
    public abstract LiveData getInitResultData();
}
