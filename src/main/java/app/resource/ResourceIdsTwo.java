/*
 * Holds four consecutive fixed int constants that other code refers to by name.
 */
package app.resource;

public abstract class ResourceIdsTwo {
    public static final int first = 2131231959;
    public static final int second = 2131231960;
    public static final int third = 2131231961;
    public static final int fourth = 2131231962;
}
