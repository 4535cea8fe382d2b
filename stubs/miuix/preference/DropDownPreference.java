// Stand-in for the MIUI UI library's DropDownPreference (miuix.preference.DropDownPreference): a
// thin subclass of AndroidX's DropDownPreference, with the obfuscated names the code calls
// (i1 setEntries, j1 setEntryValues, k1 setValue, e1 getValueIndex).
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

    public int e1() {
        return getValueIndex();
    }

    public void i1(CharSequence[] entries) {
        setEntries(entries);
    }

    public void j1(CharSequence[] entryValues) {
        setEntryValues(entryValues);
    }

    public void k1(String value) {
        setValue(value);
    }
}
