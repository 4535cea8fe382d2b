/*
 * Asks ShortcutHelper whether the cleaner shortcut exists. Any exception from that check counts as
 * no shortcut, so a failed lookup never reaches the caller.
 */
package util;

import android.content.Context;

import app.shortcut.ShortcutHelper;

/**
 * The junk size is sent to the cleaner shortcut only while that shortcut is on the home screen.
 */
public class ShortcutUpdatePolicy {

    public static boolean shouldUpdate(Context context) {
        try {
            return ShortcutHelper.hasShortcut(context);
        } catch (Exception e) {
            return false;
        }
    }
}
