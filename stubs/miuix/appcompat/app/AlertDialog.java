// Stand-in for the MIUI UI library's AlertDialog under its plain name. The code also names the
// same class by its obfuscated name w_2, where the behaviour lives; this is the one concrete
// dialog both builders make, and its Builder only narrows the return types.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends w_2 {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends w_2.a_2 {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        @Override public AlertDialog a() { return (AlertDialog) super.a(); }
        @Override public Builder f(boolean cancelable) { super.f(cancelable); return this; }
        @Override public Builder g(boolean checked, CharSequence text) { super.g(checked, text); return this; }
        @Override public Builder j(int attrId) { super.j(attrId); return this; }
        @Override public Builder l(int messageId) { super.l(messageId); return this; }
        @Override public Builder m(CharSequence message) { super.m(message); return this; }
        @Override public Builder o(int textId, DialogInterface.OnClickListener l) { super.o(textId, l); return this; }
        @Override public Builder p(CharSequence text, DialogInterface.OnClickListener l) { super.p(text, l); return this; }
        @Override public Builder q(DialogInterface.OnDismissListener l) { super.q(l); return this; }
        @Override public Builder s(int textId, DialogInterface.OnClickListener l) { super.s(textId, l); return this; }
        @Override public Builder t(CharSequence text, DialogInterface.OnClickListener l) { super.t(text, l); return this; }
        @Override public Builder v(CharSequence[] items, int checked, DialogInterface.OnClickListener l) { super.v(items, checked, l); return this; }
        @Override public Builder w(int titleId) { super.w(titleId); return this; }
        @Override public Builder x(CharSequence title) { super.x(title); return this; }
        @Override public Builder y(View view) { super.y(view); return this; }
        @Override public AlertDialog z() { return (AlertDialog) super.z(); }
        @Override public Builder setTitle(int titleId) { super.setTitle(titleId); return this; }
        @Override public Builder setSingleChoiceItems(CharSequence[] items, int checked, DialogInterface.OnClickListener l) { super.setSingleChoiceItems(items, checked, l); return this; }
        @Override public Builder setNegativeButton(int textId, DialogInterface.OnClickListener l) { super.setNegativeButton(textId, l); return this; }
        @Override public AlertDialog show() { return (AlertDialog) super.show(); }
    }
}
