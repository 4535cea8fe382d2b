/*
 * Holds two fixed int constants that other code refers to by name.
 */
package app.resource;

public abstract class ResourceIdsOne {
    public static final int primary = 2131100259;
    public static final int secondary = 2131100432;
}
