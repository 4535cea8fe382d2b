/*
 * Holds an unchangeable label, action and icon for a launcher shortcut. They are filled through a
 * Builder, and build takes a snapshot of the values set so far.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.shortcut;

import androidx.annotation.DrawableRes;

/**
 * What WhatsappShortcut puts on the launcher: the label (also the shortcut id), the activity
 * class named as the intent action, and the icon.
 */
public class SelfShortcutInfo {
    private final String iconText;
    private final String action;
    private final int icon;

    /**
     * Copies the builder's fields, so later changes to the builder do not reach an object already
     * built.
     */
    private SelfShortcutInfo(Builder builder) {
        this.iconText = builder.iconText;
        this.action = builder.action;
        this.icon = builder.icon;
    }

    public String getIconText() {
        return iconText;
    }

    public String getAction() {
        return action;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public static class Builder {
        private String iconText;
        private String action;
        /**
         * Stays 0 when setIcon is never called; unset strings stay null.
         */
        private int icon;

        public Builder setIconText(String iconText) {
            this.iconText = iconText;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public SelfShortcutInfo build() {
            return new SelfShortcutInfo(this);
        }
    }
}
