// Stand-in for the MIUI UI library's AlertDialog (miuix.appcompat.app.AlertDialog) and its
// Builder: a thin subclass of AndroidX's AlertDialog. The builder keeps what it is given and builds
// the dialog in create(); the MIUI extras the code uses (a check box under the message, found by id
// android.R.id.checkbox, and single-choice items) are laid out in the dialog's view.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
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

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** Builds the dialog from what the builder holds. */
        public AlertDialog create() {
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

        private View buildContent(final AlertDialog dialog) {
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A check box under the message, with id android.R.id.checkbox. */
        public Builder setCheckBox(boolean checked, CharSequence text) {
            hasCheckBox = true;
            checkBoxChecked = checked;
            checkBoxText = text;
            return this;
        }

        public Builder setIconAttribute(int attrId) {
            iconAttribute = attrId;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            singleChoiceItems = items;
            this.checkedItem = checkedItem;
            singleChoiceListener = listener;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Creates the dialog and shows it. */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
