// Stand-in for the MIUI UI library's Spinner (miuix.appcompat.widget.Spinner): a thin subclass of
// the framework Spinner with the constructors layouts inflate it with.
package miuix.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {
    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
