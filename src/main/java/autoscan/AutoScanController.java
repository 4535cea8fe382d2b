/*
 * Clears the stored junk-alert state through the settings singleton when automatic scanning is
 * turned off, passing a zero time with the false state.
 */
package autoscan;

import com.miui.optimizecenter.Application;

import settings.CleanMasterSettings;

/**
 * Reacts to the automatic scan switch of the settings screen.
 */
public final class AutoScanController {
    private AutoScanController() {
    }

    /** The automatic scan was switched off: a junk alert it left pending is dropped. */
    public static void onAutoScanDisabled() {
        CleanMasterSettings.getInstance(Application.getInstance()).setGarbageAlertState(false, 0L);
    }
}
