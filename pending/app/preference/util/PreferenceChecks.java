/*
 * Reports whether a preference is an r_2 whose b() value lies strictly between 0 and 5, that is 1
 * through 4; any other preference gives false.
 */
package app.preference.util;

import androidx.preference.Preference;

import miuix.preference.r_2;

public abstract class PreferenceChecks {
    public static boolean isInRange(Preference preference) {
        if (!(preference instanceof r_2)) {
            return false;
        }
        int b = ((r_2) preference).b();
        return b > 0 && b < 5;
    }
}
