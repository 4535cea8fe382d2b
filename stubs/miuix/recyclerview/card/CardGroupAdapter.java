// Stand-in for the MIUI UI library's card-group adapter (miuix.recyclerview.card.CardGroupAdapter):
// a RecyclerView adapter whose rows say which card group they belong to (getItemViewGroup), so
// that the card decoration can draw each group as one card. Cards are not drawn here: the
// decoration only leaves a gap before each group, from the groups that updateGroupInfo (called by
// the owner after changing rows) read; binding adds nothing to the subclass's own.
package miuix.recyclerview.card;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CardGroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private int[] itemGroups = new int[0];

    /** The card group of the row at this position. */
    public abstract int getItemViewGroup(int position);

    /** Subclasses say here whether item ids are stable. */
    public abstract void setHasStableIds();

    /** Reads the card group of every row again, after rows were added, removed or changed. */
    public void updateGroupInfo() {
        int count = getItemCount();
        int[] groups = new int[count];
        for (int i = 0; i < count; i++) {
            groups[i] = getItemViewGroup(i);
        }
        itemGroups = groups;
    }

    /** Whether the row starts a card group, as of the last updateGroupInfo. */
    boolean isGroupStart(int position) {
        if (position <= 0 || position >= itemGroups.length) {
            return false;
        }
        return itemGroups[position] != itemGroups[position - 1];
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }
}
