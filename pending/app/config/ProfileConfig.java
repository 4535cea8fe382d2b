/*
 * Holds a kind, a list of items, options and a label, fixed at construction and produced through
 * the nested Builder. Callers get the fields back through getters, and toBytes hands the whole
 * object to ConfirmDialog.serialize for encoding.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.encoding.ConfirmDialog;

public final class ProfileConfig {
    /**
     * Built from an untouched Builder, so it has a null kind, no items, null options and an empty
     * label.
     */
    private static final ProfileConfig DEFAULT_CONFIG = new Builder().build();

    private final FooterCard kind;
    private final List items;
    private final Options options;
    private final String label;

    /**
     * Package-private, so code outside app.config gets instances only through Builder.build(); the
     * arguments are stored as given.
     */
    ProfileConfig(FooterCard kind, List items, Options options, String label) {
        this.kind = kind;
        this.items = items;
        this.options = options;
        this.label = label;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLabel() {
        return this.label;
    }

    public Options getOptions() {
        return this.options;
    }

    public List getItems() {
        return this.items;
    }

    public FooterCard getKind() {
        return this.kind;
    }

    /**
     * The byte layout is decided entirely by ConfirmDialog.serialize, not here.
     */
    public byte[] toBytes() {
        return ConfirmDialog.serialize(this);
    }

    public static final class Builder {
        private FooterCard kind = null;
        private List items;
        private Options options;
        private String label;

        /**
         * Starts with an empty list, null options and an empty label; the kind starts null from
         * its field initializer.
         */
        Builder() {
            this.items = new ArrayList();
            this.options = null;
            this.label = "";
        }

        /**
         * ArrayList keeps items in insertion order and accepts both duplicates and null.
         */
        public Builder addItem(ActivityChecker item) {
            this.items.add(item);
            return this;
        }

        /**
         * The items list is wrapped in a read-only view, so callers of getItems cannot add or
         * remove entries; the other fields are passed through as set.
         */
        public ProfileConfig build() {
            return new ProfileConfig(this.kind, Collections.unmodifiableList(this.items), this.options, this.label);
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setKind(FooterCard kind) {
            this.kind = kind;
            return this;
        }
    }
}
