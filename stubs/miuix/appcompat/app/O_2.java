// Stand-in for the MIUI UI library's ProgressDialog (miuix.appcompat.app, obfuscated name O_2): a
// thin subclass of the framework ProgressDialog; V is its setMessage.
package miuix.appcompat.app;

import android.content.Context;

public class O_2 extends android.app.ProgressDialog {
    public O_2(Context context) {
        super(context);
    }

    public O_2(Context context, int theme) {
        super(context, theme);
    }

    /** setMessage */
    public void V(CharSequence message) {
        setMessage(message);
    }
}
