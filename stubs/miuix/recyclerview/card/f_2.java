// Stand-in for the MIUI UI library's card item decoration under its obfuscated name
// (miuix.recyclerview.card, f_2): CardItemDecoration.
package miuix.recyclerview.card;

import android.content.Context;

public class f_2 extends CardItemDecoration {
    public f_2(Context context) {
        super(context);
    }
}
