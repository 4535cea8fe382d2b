/*
 * Returns fixed defaults whatever the arguments: index -1 for any engine and an empty label.
 */
package app.cleanup;

import app.engine.CleanEngine;

import android.content.res.Resources;

public abstract class DefaultValues {
    public static int getDefaultIndex(CleanEngine cleanEngine) {
        return -1;
    }

    public static String getDefaultLabel(Resources res) {
        return "";
    }
}
