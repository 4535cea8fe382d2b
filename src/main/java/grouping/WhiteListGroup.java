/*
 * A list item holding a category, a boolean check flag bound to the header's check box, and a
 * separate CheckState that starts as UNCHECK; the code here never ties the two check values
 * together.
 */
package grouping;

import state.CheckState;

/**
 * The header of one category of the white-list screen, with its check state.
 */
public class WhiteListGroup implements adapter.ListItem {
    private final CleanCategory category;
    private boolean checked;
    private CheckState checkState = CheckState.UNCHECK;
    private boolean expanded = true;

    public WhiteListGroup(CleanCategory category) {
        this.category = category;
    }

    public CleanCategory getCategory() {
        return category;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Setting this changes only the group's flag; no entry's check is changed here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    @Override
    public void setExpand(boolean isExpand) {
        // Groups start expanded; this only records the new state.
        this.expanded = isExpand;
    }
}
