// Stand-in for the MIUI UI library's DropDownPreference (miuix.preference.DropDownPreference): a
// thin subclass of AndroidX's DropDownPreference; the code calls AndroidX's setEntries,
// setEntryValues and setValue on it, and getValueIndex, which AndroidX keeps private.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

public class DropDownPreference extends androidx.preference.DropDownPreference {
    public DropDownPreference(Context context) {
        super(context);
    }

    public DropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The index of the current value in the entry values, or -1. */
    public int getValueIndex() {
        return findIndexOfValue(getValue());
    }
}
