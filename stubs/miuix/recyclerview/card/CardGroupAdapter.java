// Stand-in for the MIUI UI library's card-group adapter (miuix.recyclerview.card.CardGroupAdapter;
// its obfuscated name e_2 is the same adapter over plain view holders): a RecyclerView adapter
// whose rows say which card group they belong to (getItemViewGroup), so that the card decoration
// can draw each group as one card. Cards are not drawn here, so binding adds nothing to the
// subclass's own.
package miuix.recyclerview.card;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CardGroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The card group of the row at this position. */
    public abstract int getItemViewGroup(int position);

    /** Subclasses say here whether item ids are stable. */
    public abstract void setHasStableIds();

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }
}
