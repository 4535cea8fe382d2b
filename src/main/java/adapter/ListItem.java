/*
 * Groups implement setExpand, so an adapter can store the open or closed state on the model
 * itself.
 */
package adapter;

/**
 * An entry of a grouped list that can be expanded or collapsed (groups implement it).
 */
public interface ListItem {
    void setExpand(boolean isExpand);
}
