/*
 * Returns the same unmodifiable list of package names on every call, so add or remove on it throws
 * UnsupportedOperationException.
 */
package settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Packages whose uninstall gets the stronger warning on the uninstall screen: the phone's own
 * security and cleaner apps.
 */
public final class ProtectedAppList {
    private static final List<String> PACKAGE_NAMES = Collections.unmodifiableList(Arrays.asList(
            "com.miui.securitycenter",
            "com.miui.cleanmaster"));

    private ProtectedAppList() {
    }

    public static List<String> getPackageNames() {
        return PACKAGE_NAMES;
    }
}
