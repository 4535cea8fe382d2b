// Stand-in for the MIUI UI library's card-group adapter under its obfuscated name
// (miuix.recyclerview.card, e_2): CardGroupAdapter over plain view holders.
package miuix.recyclerview.card;

import androidx.recyclerview.widget.RecyclerView;

public abstract class e_2 extends CardGroupAdapter<RecyclerView.ViewHolder> {
}
