/*
 * Factory2 base that hands both onCreateView forms to a delegate factory and returns null when
 * none is set. LayoutInflater takes null as not handled and falls back to its own view creation.
 * Subclasses can handle some tags themselves and leave the rest to the delegate through these
 * methods.
 */
package inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public abstract class DelegatingInflaterFactory implements LayoutInflater.Factory2 {

    private LayoutInflater.Factory2 delegate;

    public void setDelegate(LayoutInflater.Factory2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate != null ? delegate.onCreateView(parent, name, context, attrs) : null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return delegate != null ? delegate.onCreateView(name, context, attrs) : null;
    }
}
