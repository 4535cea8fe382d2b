/*
 * Three states for a group's check box; MIDDLE means partly checked.
 */
package state;

/**
 * Check state of a group derived from its children: none, some or all of them checked.
 */
public enum CheckState {
    UNCHECK,
    MIDDLE,
    CHECKED
}
