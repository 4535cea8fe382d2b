// Stand-in for the MIUI UI library's AlertDialog (miuix.appcompat.app.AlertDialog, obfuscated name
// w_2; the code uses both names, see AlertDialog.java) and its Builder (obfuscated a_2): a thin
// subclass of AndroidX's AlertDialog. The builder keeps what it is given and builds the dialog in
// a(); the MIUI extras the code uses (a check box under the message, found by id
// android.R.id.checkbox, and single-choice items) are laid out in the dialog's view.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

public class w_2 extends androidx.appcompat.app.AlertDialog {

    protected w_2(Context context, int theme) {
        super(context, theme);
    }

    /** getButton: the button for DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    public Button m(int which) {
        return getButton(which);
    }

    /** setView, before the dialog is shown. */
    public void B(View view) {
        setView(view);
    }

    public static class a_2 {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private int iconAttribute;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private View view;
        private boolean hasCheckBox;
        private boolean checkBoxChecked;
        private CharSequence checkBoxText;
        private CharSequence[] singleChoiceItems;
        private int checkedItem;
        private DialogInterface.OnClickListener singleChoiceListener;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** create */
        public w_2 a() {
            AlertDialog dialog = new AlertDialog(context, theme);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (iconAttribute != 0) {
                dialog.setIconAttribute(iconAttribute);
            }
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            View content = buildContent(dialog);
            if (content != null) {
                dialog.setView(content);
            }
            return dialog;
        }

        private View buildContent(final w_2 dialog) {
            if (singleChoiceItems == null && !hasCheckBox) {
                return view;
            }
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            if (singleChoiceItems != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_single_choice, singleChoiceItems));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                }
                final DialogInterface.OnClickListener listener = singleChoiceListener;
                list.setOnItemClickListener((parent, itemView, position, id) -> {
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                });
                panel.addView(list);
            }
            if (view != null) {
                panel.addView(view);
            }
            if (hasCheckBox) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setId(android.R.id.checkbox);
                checkBox.setChecked(checkBoxChecked);
                checkBox.setText(checkBoxText);
                panel.addView(checkBox);
            }
            return panel;
        }

        /** setCancelable */
        public a_2 f(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** setCheckBox: a check box under the message, with id android.R.id.checkbox. */
        public a_2 g(boolean checked, CharSequence text) {
            hasCheckBox = true;
            checkBoxChecked = checked;
            checkBoxText = text;
            return this;
        }

        /** setIconAttribute */
        public a_2 j(int attrId) {
            iconAttribute = attrId;
            return this;
        }

        /** setMessage(int) */
        public a_2 l(int messageId) {
            return m(context.getText(messageId));
        }

        /** setMessage(CharSequence) */
        public a_2 m(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setPositiveButton(int, listener) */
        public a_2 o(int textId, DialogInterface.OnClickListener listener) {
            return p(context.getText(textId), listener);
        }

        /** setPositiveButton(CharSequence, listener) */
        public a_2 p(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setOnDismissListener */
        public a_2 q(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** setNegativeButton(int, listener) */
        public a_2 s(int textId, DialogInterface.OnClickListener listener) {
            return t(context.getText(textId), listener);
        }

        /** setNegativeButton(CharSequence, listener) */
        public a_2 t(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** setSingleChoiceItems(items, checkedItem, listener) */
        public a_2 v(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            singleChoiceItems = items;
            this.checkedItem = checkedItem;
            singleChoiceListener = listener;
            return this;
        }

        /** setTitle(int) */
        public a_2 w(int titleId) {
            return x(context.getText(titleId));
        }

        /** setTitle(CharSequence) */
        public a_2 x(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setView */
        public a_2 y(View view) {
            this.view = view;
            return this;
        }

        /** show: creates the dialog and shows it. */
        public w_2 z() {
            w_2 dialog = a();
            dialog.show();
            return dialog;
        }

        public a_2 setTitle(int titleId) {
            return w(titleId);
        }

        public a_2 setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            return v(items, checkedItem, listener);
        }

        public a_2 setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return s(textId, listener);
        }

        public w_2 show() {
            return z();
        }
    }
}
