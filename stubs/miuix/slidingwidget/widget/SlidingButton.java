// Stand-in for the MIUI UI library's SlidingButton (miuix.slidingwidget.widget.SlidingButton), an
// on/off slider: a thin subclass of the framework Switch.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SlidingButton extends Switch {
    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
