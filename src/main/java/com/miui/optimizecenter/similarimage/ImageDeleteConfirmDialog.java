/*
 * Builds and shows a confirmation dialog for deleting a given number of images, with an optional
 * checkbox to remove cloud copies as well. The checkbox appears only when CloudImageUtils allows
 * cloud removal; it starts from the saved setting, and toggling it swaps the message between two
 * plural strings. Confirming passes the dialog and the checkbox state to the ConfirmListener,
 * closes the dialog, and saves the choice when it differs from the setting. The static show method
 * is the usual entry point.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miui.optimizecenter.R;

import miuix.appcompat.app.AlertDialog;

import settings.CleanMasterSettings;

public class ImageDeleteConfirmDialog implements CompoundButton.OnCheckedChangeListener{

    private Activity mActivity;

    private AlertDialog mDialog;
    
    private int mDeleteImageCount;
    
    private CheckBox mRemoveCloudImageCheckBox;
    
    private ConfirmListener mConfirmListener;
    
    private TextView messageView;

    public interface ConfirmListener {
        /**
         * Receives the dialog whose button was pressed, and false for removeCloudImage whenever
         * the checkbox is hidden.
         */
        void onConfirm(AlertDialog dialog, boolean removeCloudImage);
    }

    public static void show(Activity activity, int deleteImageCount, ConfirmListener listener) {
        ImageDeleteConfirmDialog dialog = new ImageDeleteConfirmDialog(activity, deleteImageCount);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public ImageDeleteConfirmDialog(Activity activity, int deleteImageCount) {
        mActivity = activity;
        mDeleteImageCount = deleteImageCount;
    }
    
    /**
     * Called from show, and it must run before onCheckedChanged, which writes to messageView. The
     * count both picks the plural form and fills in the number, e.g. 3 selects the form for 3 and
     * prints 3.
     */
    public View createView() {
        View contentView = LayoutInflater.from(mActivity)
                .inflate(R.layout.image_delete_confirm_dialog, null);
        
        messageView = (TextView) contentView.findViewById(R.id.dialog_message);

        String message = contentView.getResources()
                .getQuantityString(R.plurals.dialog_content, mDeleteImageCount, mDeleteImageCount);

        String messageRemoveCloud = contentView.getResources()
                .getQuantityString(R.plurals.dialog_content_remove_cloud, mDeleteImageCount, mDeleteImageCount);

        mRemoveCloudImageCheckBox = (CheckBox) contentView
                .findViewById(R.id.removeCloudImages);
        // The change listener is attached after the first setChecked, so setting the starting
        // state does not fire onCheckedChanged.
        if(CloudImageUtils.isEnabledRemoveCloudImage()) {
            mRemoveCloudImageCheckBox.setVisibility(View.VISIBLE);
            boolean enabled=CleanMasterSettings.getInstance(mActivity).isRemoveCloudImage();
            if(enabled){
                messageView.setText(messageRemoveCloud);
                mRemoveCloudImageCheckBox.setChecked(true);
            }else{
                messageView.setText(message);
                mRemoveCloudImageCheckBox.setChecked(false);
            }
            mRemoveCloudImageCheckBox.setText(R.string.synced_to_cloud);
            mRemoveCloudImageCheckBox.setOnCheckedChangeListener(this);
        } else {
            // When cloud removal is unavailable, the checkbox is hidden and forced unchecked, so
            // confirming always reports false.
            messageView.setText(message);
            mRemoveCloudImageCheckBox.setChecked(false);
            mRemoveCloudImageCheckBox.setVisibility(View.GONE);
        }
        return contentView;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the message in step with the checkbox, using the same plurals and count as
        // createView.
        if (isChecked) {
            messageView.setText(messageView.getResources()
                    .getQuantityString(R.plurals.dialog_content_remove_cloud, mDeleteImageCount, mDeleteImageCount));
        } else {
            messageView.setText(messageView.getResources()
                    .getQuantityString(R.plurals.dialog_content, mDeleteImageCount, mDeleteImageCount));
        }
    }


    public void setConfirmListener(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }


    public void show() {
        // The delete action sits on the negative button. The positive button, labelled with the
        // cancel string, has no listener and only closes the dialog.
        mDialog = new AlertDialog.Builder(mActivity)
                .setView(createView())
                .setNegativeButton(R.string.confirm_delete_dialog_title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before dismiss. The checkbox state is then written to
                        // settings only if it changed, e.g. saved false and checked true stores
                        // true.
                        if (mConfirmListener != null) {
                            mConfirmListener.onConfirm(mDialog, mRemoveCloudImageCheckBox.isChecked());
                        }
                        mDialog.dismiss();

                        if (mRemoveCloudImageCheckBox.isChecked() != CleanMasterSettings.getInstance(mActivity).isRemoveCloudImage()) {
                            CleanMasterSettings.getInstance(mActivity).edit()
                                    .setRemoveCloudImage(mRemoveCloudImageCheckBox.isChecked())
                                    .apply();
                        }
                    }
                }).setPositiveButton(R.string.cancel_button,null
                ).create();
        // Any exception from showing the dialog is dropped.
        try {
            mDialog.show();
        } catch (Exception ex) {

        }
    }
}
