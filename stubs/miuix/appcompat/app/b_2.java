// Stand-in for the MIUI UI library's action bar under its obfuscated name (miuix.appcompat.app,
// b_2): the ActionBar stand-in (see ActionBar.java), with t for setDisplayOptions(options, mask).
// It is the type y_2.getAppCompatActionBar() returns.
package miuix.appcompat.app;

public class b_2 extends ActionBar {
    b_2(androidx.appcompat.app.ActionBar wrapped) {
        super(wrapped);
    }

    /** setDisplayOptions(options, mask) */
    public void t(int options, int mask) {
        setDisplayOptions(options, mask);
    }
}
