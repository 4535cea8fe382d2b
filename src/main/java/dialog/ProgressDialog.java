/*
 * Extends the platform ProgressDialog with a factory that sets title, message, indeterminate mode
 * and cancelability in one call, plus a helper that runs code after dismissal.
 */
package dialog;

import android.content.Context;

/**
 * The app's progress dialog: a spinner and a message, with a dismissal that runs a follow-up once
 * the dialog is gone.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Dismisses the dialog and then runs the runnable (if any) once it is gone. A dialog that is not
     * showing runs it at once.
     */
    public void dismissThen(final Runnable runnable) {
        if (runnable == null) {
            dismiss();
            return;
        }
        if (!isShowing()) {
            // A dialog that is not showing sends no dismiss callback, so the runnable runs here
            // instead.
            dismiss();
            runnable.run();
            return;
        }
        // The listener removes itself first, so a later dismiss cannot run the runnable again; it
        // also replaces any dismiss listener set earlier.
        setOnDismissListener(dialog -> {
            setOnDismissListener(null);
            runnable.run();
        });
        // dismiss must come after the listener is set, because the dismissal is what triggers it.
        dismiss();
    }
}
