/*
 * Builds and shows a warning AlertDialog for deleting apps and turns its outcomes into
 * DialogCallback calls. newInstance stores the texts and callback, then builds the dialog and
 * shows it. Setters called after that have no effect, because only buildDialog reads the fields.
 * Each outcome is chosen by setting a dismiss listener just before dismissing: the confirm
 * listener leads to onConfirm, the cancel listener to onCancel. A back press or a touch outside
 * reaches onCancel through the cancel listener instead. When the host activity has protected apps
 * selected, confirming needs a checked checkbox.
 */
package app.cleanup

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.miui.optimizecenter.deepclean.installedapp.InstalledAppsActivity
import miuix.appcompat.app.AlertDialog
import com.miui.optimizecenter.R

class AppDeleteDialog(private val activity: Activity?) : DialogInterface.OnCancelListener {
    private var callback: DialogCallback? = null
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    /**
     * Null until buildDialog runs. It is the object handed to every callback, not the
     * DialogInterface the framework supplies.
     */
    private var dialog: AlertDialog? = null
    
    /** 受保护应用勾选框（用于二次确认），未显示时为 null */
    private var protectedCheckBox: CheckBox? = null

    /**
     * Runs on a back press or a touch outside, since the dialog is cancelable and cancels on
     * outside touch.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (this.callback !== null) {
            this.callback!!.onCancel(this.dialog)
        }
    }

    interface DialogCallback {
        /**
         * 点击取消、对话框自动消失回调，在点击确认后不会触发
         */
        fun onCancel(dialog: AlertDialog?)

        /**
         * 点击确认对话框消失回调，在点击取消后不会触发
         */
        fun onConfirm(dialog: AlertDialog?)
    }

    /**
     * 设置对话框回调
     */
    fun setCallback(callback: DialogCallback?) {
        this.callback = callback
    }

    /**
     * 创建dialog
     */
    private fun buildDialog() {
        // Activity must be non-null here; newInstance calls this outside any try, so a null
        // activity throws to the caller.
        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialog_Warning)
            .setCancelable(true)
            .setIconAttribute(android.R.attr.alertDialogIcon)

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText) { di: DialogInterface?, i: Int -> this.onPositiveClick(di,i) }
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null)
        }
        // The checkbox starts unchecked and is added only for an InstalledAppsActivity that
        // reports a protected selection at build time.
        val b = activity as? InstalledAppsActivity
        if (b != null && b.hasProtectedSelection()) {
            builder.setCheckBox(false, b.getString(R.string.protected_apps_confirm))
        }

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.setOnCancelListener(this)
        // Rebinds the button once shown so that a click goes through onPositiveButtonClick. If
        // getButton(-1) yields null, nothing is rebound.
        alertDialog.setOnShowListener { di -> bindPositiveButton(alertDialog, di) }
        dialog = alertDialog
    }

    private fun onPositiveClick(di: DialogInterface?, i: Int){
        // Setting the listener before dismiss makes this dismissal report onCancel rather than
        // onConfirm.
        dialog?.setOnDismissListener { onDismissCancel(it)}
        try {
            dialog?.dismiss()
        } catch (e: Exception) {

        }
    }

    private fun onDismissCancel(di: DialogInterface){
        if (callback != null) {
            callback!!.onCancel(dialog)
        }
    }

    private fun bindPositiveButton(alertDialog: AlertDialog, di: DialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE; this listener replaces the one set through the
        // builder.
        val b = alertDialog.getButton(-1) ?: return
        b.setOnClickListener { v -> onPositiveButtonClick(v) }
    }

    private fun onPositiveButtonClick(v: View) {
        val b = activity as? InstalledAppsActivity
        // The protected selection is checked again at click time, so it may differ from the state
        // when the dialog was built.
        if (b != null && b.hasProtectedSelection()) {
            // An unchecked box shows a toast and returns early, leaving the dialog open. A null
            // protectedCheckBox skips this check.
            protectedCheckBox?.takeIf { !it.isChecked }?.let {
                Toast.makeText(b, b.getString(R.string.protected_apps_confirm_required), Toast.LENGTH_SHORT).show()
                return
            }
        }
        
        // Swapping in the confirm listener before dismissing means onConfirm fires once the dialog
        // closes.
        dialog?.setOnDismissListener { onDismissConfirm(it)}
        try {
            dialog?.dismiss()
        } catch (e: Exception){

        }
    }

    private fun onDismissConfirm(di: DialogInterface){
        if (callback != null) {
            callback!!.onConfirm(dialog)
        }
    }

    /**
     * 显示对话框
     */
    private fun showDialog() {
        try {
            dialog?.show()
            // Looked up only after show, once the dialog's views exist.
            protectedCheckBox = dialog?.findViewById(android.R.id.checkbox)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fires whichever dismiss listener was set last, or none if no button was clicked.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setPositiveText(positiveText: String?) {
        this.positiveText = positiveText
    }

    fun setNegativeText(negativeText: String?) {
        this.negativeText = negativeText
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun isShowing(): Boolean {
        // False when no dialog has been built.
        return dialog?.isShowing ?: false
    }

    companion object {
        /**
         * 创建并显示对话框
         */
        @JvmStatic
        fun newInstance(
            activity: Activity?,
            title: String?,
            message: String?,
            positiveText: String?,
            negativeText: String?,
            callback: DialogCallback?
        ): AppDeleteDialog {
            val appDeleteDialog = AppDeleteDialog(activity)
            appDeleteDialog.setTitle(title)
            appDeleteDialog.setMessage(message)
            appDeleteDialog.setPositiveText(positiveText)
            appDeleteDialog.setNegativeText(negativeText)
            appDeleteDialog.setCallback(callback)
            // Build must come before show; showDialog does nothing while dialog is null.
            appDeleteDialog.buildDialog()
            appDeleteDialog.showDialog()
            return appDeleteDialog
        }
    }
}
