/*
 * Names the field to sort by and holds no comparison logic itself.
 */
package sorting;

/**
 * The field a list of scanned models is ordered by.
 */
public enum SortField {
    NAME,
    SIZE,
    APP_SIZE,
    LUNCH_TIME,
    INSTALL_TIME
}
