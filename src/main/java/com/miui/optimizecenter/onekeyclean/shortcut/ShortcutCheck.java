/*
 * Implements the shortcut Binder service with ShortcutHelper.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.content.Context;

import miui.os.Build;

import app.shortcut.ShortcutHelper;

public class ShortcutCheck extends IShortcutCheck.Stub {
    private Context context;

    public ShortcutCheck(Context context) {
        this.context = context;
    }

    /**
     * Acts only on international builds, and removes the shortcut only when one is present.
     */
    @Override
    public void deleteShortcut() {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        if (ShortcutHelper.hasShortcut(context)) {
            ShortcutHelper.removeShortcut(context);
        }
    }

    /**
     * Acts only on international builds, and adds a shortcut only when none exists, so repeated
     * calls never create a second one.
     */
    @Override
    public void createShortcut() {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        if (!ShortcutHelper.hasShortcut(context)) {
            ShortcutHelper.addShortcut(context);
        }
    }

    /**
     * Reports the state on every build, including ones where create and delete do nothing.
     */
    @Override
    public boolean isShortcutExists() {
        return ShortcutHelper.hasShortcut(context);
    }
}
