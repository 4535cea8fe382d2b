/*
 * Holds constants only and cannot be instantiated; spacingUnit is in dp and must be converted to
 * pixels before use.
 */
package dimens;

/**
 * Layout spacing of the card lists.
 */
public final class DimenUtils {
    /** The base spacing step, in dp; card insets are multiples of it. */
    public static final int spacingUnit = 4;

    private DimenUtils() {
    }
}
