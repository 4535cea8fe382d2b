/*
 * Shows the recall dialog from a layout, first storing the show time and an incremented recall
 * count in CleanerSettings and sending a show event. Clicks arrive at onClick, which either marks
 * the general and main recall flags invalid and asks ShortcutRecallHelper to create the shortcut,
 * or records a cancel, and then dismisses. The recall count stored here is what
 * ShortcutRecallHelper.canRecallShortcut compares against its maximum.
 */
package app.shortcut2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import miuix.appcompat.app.AlertDialog;

import app.util.ConfigUtils;
import app.util.ToastUtils;

/**
 * Dialog offering to add the cleaner shortcut. A click on view R.id.recall_dialog_create adds it; any other
 * registered view counts as a cancel.
 */
public class ShortcutRecallDialog implements View.OnClickListener {
    private Activity componentActivity;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;

    public ShortcutRecallDialog(Activity activity) {
        this.componentActivity = activity;
    }

    public void dismissDialog() {
        // The local copy lets the null check and dismiss act on one reference; the field is
        // cleared only if dismiss does not throw, and any exception is swallowed.
        AlertDialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
            this.dialog = null;
        } catch (Exception ignored) {
        }
    }

    public void showDialog() {
        // Each call replaces the field, so showing twice without dismissing leaves the earlier
        // dialog out of reach of dismissDialog.
        dialog = new AlertDialog.Builder(componentActivity).create();
        dialog.setCanceledOnTouchOutside(false);
        try {
            CleanerSettings settings = CleanerSettings.getInstance(componentActivity);
            // Stored before the view is inflated, so even a failed inflate counts toward the
            // recall limit and resets the interval.
            settings.setRecallDialogShowTime(System.currentTimeMillis());
            settings.setRecallCount(settings.getRecallCount() + 1);
            CleanerSettings.RecallStats.statRecallDialogShow();
            View inflate = LayoutInflater.from(componentActivity).inflate(R.layout.recall_shortcut_dialog, null);
            // R.id.recall_dialog_create adds the shortcut, R.id.recall_dialog_cancel dismisses the dialog
            inflate.findViewById(R.id.recall_dialog_create).setOnClickListener(this);
            inflate.findViewById(R.id.recall_dialog_cancel).setOnClickListener(this);
            // The cancel view is also a TextView whose whole text is underlined below.
            TextView recallTextView = (TextView) inflate.findViewById(R.id.recall_dialog_cancel);
            recallTextView.setOnClickListener(this);
            if (!ConfigUtils.useDefaultRecallImage()) {
                ((ImageView) inflate.findViewById(R.id.recall_dialog_image)).setImageResource(R.drawable.recall_shortcut_image);
            }
            CharSequence text = recallTextView.getText();
            SpannableString spannableString = new SpannableString(text);
            // The span runs from 0 to text.length(), so an empty text gets an empty span.
            spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            recallTextView.setText(spannableString);
            dialog.setView(inflate);
            dialog.show();
        } catch (Exception e) {
            // On failure the dialog is not shown, but the counters written above stay updated.
            Log.e("ShortcutRecallDialog", "ShowRecallDialog: " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        CleanerSettings instance = CleanerSettings.getInstance(componentActivity);
        // Both invalid flags are set before createShortcut, so recall stops even when the service
        // is not connected and createShortcut returns early.
        if (R.id.recall_dialog_create == v.getId()) {
            instance.setShortcutRecallInvalid(true);
            instance.setMainShortcutRecallInvalid(true);
            ShortcutRecallHelper.getInstance(Application.getInstance()).createShortcut();
            ToastUtils.showToast(componentActivity, R.string.recall_shortcut_added);
            CleanerSettings.RecallStats.statRecallDialogAdd();
        } else {
            CleanerSettings.RecallStats.statRecallDialogCancel();
        }
        // Runs after either branch, so any click closes the dialog.
        dismissDialog();
    }
}
