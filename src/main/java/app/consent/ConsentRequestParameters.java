/*
 * Carries the settings for a consent request: an under-age flag, a user tag and debug settings. A
 * Builder supplies the values, the constructor copies them once, and getters expose them.
 */
package app.consent;

import com.google.android.ump.ConsentDebugSettings;

public class ConsentRequestParameters {
    private final boolean tagForUnderAge;
    private final String userTag;
    private final ConsentDebugSettings debugSettings;

    /**
     * Reads the Builder's private fields through its static accessors; the Marker argument is not
     * used, and build() passes null for it.
     */
    ConsentRequestParameters(Builder builder, Marker marker) {
        this.tagForUnderAge = Builder.readTagForUnderAge(builder);
        this.userTag = Builder.readUserTag(builder);
        this.debugSettings = Builder.readDebugSettings(builder);
    }

    public ConsentDebugSettings getDebugSettings() {
        return this.debugSettings;
    }

    public boolean isTagForUnderAge() {
        return this.tagForUnderAge;
    }

    public final String getUserTag() {
        return this.userTag;
    }

    /**
     * Of the three fields only tagForUnderAge has a setter, so a fresh Builder yields false, a
     * null user tag and null debug settings.
     */
    public static final class Builder {
        private ConsentDebugSettings debugSettings;
        private String userTag;
        private boolean tagForUnderAge;

        /**
         * These static readers let the outer class's constructor read the Builder's private
         * fields.
         */
        static ConsentDebugSettings readDebugSettings(Builder builder) {
            return builder.debugSettings;
        }

        static String readUserTag(Builder builder) {
            return builder.userTag;
        }

        static boolean readTagForUnderAge(Builder builder) {
            return builder.tagForUnderAge;
        }

        /**
         * Each call creates a new instance that copies the current values, so later setter calls
         * do not change instances already built.
         */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this, null);
        }

        public Builder setTagForUnderAge(boolean tagForUnderAge) {
            this.tagForUnderAge = tagForUnderAge;
            return this;
        }
    }
}
