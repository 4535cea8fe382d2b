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

import miuix.appcompat.app.AlertDialog;

import app.util.ConfigUtils;
import app.util.ToastUtils;

/**
 * Dialog offering to add the cleaner shortcut. A click on view 2131428209 adds it; any other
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
        AlertDialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
            // The field is cleared only if dismiss did not throw.
            this.dialog = null;
        } catch (Exception ignored) {
        }
    }

    public void showDialog() {
        // Created before the try, so dismissDialog can still reach it if setup fails.
        dialog = new AlertDialog.Builder(componentActivity).create();
        dialog.setCanceledOnTouchOutside(false);
        try {
            CleanerSettings settings = CleanerSettings.getInstance(componentActivity);
            // Time and count are written before the layout is built, so a failure below still
            // counts as a show for the interval and max-count checks in canRecallShortcut.
            settings.setRecallDialogShowTime(System.currentTimeMillis());
            settings.setRecallCount(settings.getRecallCount() + 1);
            CleanerSettings.RecallStats.statRecallDialogShow();
            View inflate = LayoutInflater.from(componentActivity).inflate(2131624026, null);
            // 2131428209 adds the shortcut, 2131428138 dismisses the dialog
            inflate.findViewById(2131428209).setOnClickListener(this);
            inflate.findViewById(2131428138).setOnClickListener(this);
            TextView recallTextView = (TextView) inflate.findViewById(2131428138);
            recallTextView.setOnClickListener(this);
            if (!ConfigUtils.useDefaultRecallImage()) {
                ((ImageView) inflate.findViewById(2131427894)).setImageResource(2131231172);
            }
            CharSequence text = recallTextView.getText();
            SpannableString spannableString = new SpannableString(text);
            // Underlines the whole text.
            spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            recallTextView.setText(spannableString);
            dialog.setView(inflate);
            dialog.show();
        } catch (Exception e) {
            Log.e("ShortcutRecallDialog", "ShowRecallDialog: " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        CleanerSettings instance = CleanerSettings.getInstance(componentActivity);
        if (2131428209 == v.getId()) {
            // Adding disables both recall paths, so neither canRecallShortcut nor shouldDoRecall
            // offers it again.
            instance.setShortcutRecallInvalid(true);
            instance.setMainShortcutRecallInvalid(true);
            ShortcutRecallHelper.getInstance(Application.getInstance()).createShortcut();
            ToastUtils.showToast(componentActivity, 2131886349);
            CleanerSettings.RecallStats.statRecallDialogAdd();
        } else {
            CleanerSettings.RecallStats.statRecallDialogCancel();
        }
        // The dialog closes after either choice.
        dismissDialog();
    }
}
