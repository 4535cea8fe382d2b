/*
 * Four outcomes of comparing an installer file with the installed apps. Declaration order fixes
 * ordinal() at 0 to 3.
 */
package appinfo;

/**
 * How an installer file relates to the apps on the device: the same version is installed, a
 * newer one is installed (the file is old), the app is not installed (or the file would update
 * it), or the file can't be read as a package.
 */
public enum AppStatus {
    INSTALLED,
    INSTALLED_OLD,
    UNINSTALLED,
    DAMAGED
}
