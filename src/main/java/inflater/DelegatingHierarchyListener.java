/*
 * Hierarchy listener base that forwards child-added and child-removed events to an optional
 * delegate and silently ignores them when none is set. The delegate field is protected, so
 * subclasses assign it themselves.
 */
package inflater;

import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatingHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    protected ViewGroup.OnHierarchyChangeListener delegate;

    public void onChildViewAdded(View parent, View child) {
        if (delegate != null)
            delegate.onChildViewAdded(parent, child);
    }

    public void onChildViewRemoved(View parent, View child) {
        if (delegate != null)
            delegate.onChildViewRemoved(parent, child);
    }
}
