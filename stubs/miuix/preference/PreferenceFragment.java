// Stand-in for the MIUI UI library's PreferenceFragment (miuix.preference.PreferenceFragment): a
// thin subclass of AndroidX's PreferenceFragmentCompat.
package miuix.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
}
