/*
 * Supplies the ViewGroup that hosts ad views and a list of child items.
 */
package app.ads.view;

import android.view.ViewGroup;

import java.util.List;

public interface AdContainer {
    public abstract ViewGroup getContainerView();
    public abstract List getChildItems();
}
