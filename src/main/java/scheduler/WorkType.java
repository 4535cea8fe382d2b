/*
 * Two constants only, with no fields or methods.
 */
package scheduler;

/**
 * Whether a background task runs once or repeats.
 */
public enum WorkType {
    ONETIME,
    PERIODIC
}
