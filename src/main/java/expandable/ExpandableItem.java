/*
 * An immutable wrapper; an adapter finds a group's header by comparing getData() with == against
 * the group model.
 */
package expandable;

/**
 * The header row of one group in a flattened grouped list; its data is the group's model.
 */
public class ExpandableItem {
    private final Object data;

    public ExpandableItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
