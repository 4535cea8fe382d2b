// Stand-in for the MIUI UI library's RecyclerView (miuix.recyclerview.widget.RecyclerView): a thin
// subclass of AndroidX's RecyclerView, the constructors layouts inflate it with and nothing more.
package miuix.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
