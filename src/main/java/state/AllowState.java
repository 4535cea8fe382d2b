/*
 * Four-valued permission answer, ranging from always allowed through unknown and maybe to never.
 */
package state;

public enum AllowState {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER,
}
