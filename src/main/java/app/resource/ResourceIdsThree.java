/*
 * Holds one fixed int constant that other code refers to by name.
 */
package app.resource;

public abstract class ResourceIdsThree {

    public static final int title = 2131624109;
}
