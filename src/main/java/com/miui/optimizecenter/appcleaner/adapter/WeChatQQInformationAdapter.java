/*
 * Shows the shared information list with a result-page background and sends each row tap to the
 * tapped item's own onClick, using the position saved in the row's view holder.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.cleaner.R;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.ui.InformationAdapter;

import adapter.ViewHolder;

import java.util.ArrayList;

public class WeChatQQInformationAdapter extends InformationAdapter {

    public WeChatQQInformationAdapter(Context context, ArrayList<BaseModel> informationItems) {
        super(context, informationItems);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The base adapter builds or reuses the row; only its background, the holder position and
        // the click listener are changed here.
        View v = super.getView(position, view, parent);
        v.setBackgroundResource(R.drawable.shape_appcleaner_result_item_bg);
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            // Stored so the click listener can find the item later; a reused row gets its new
            // position on every call.
            viewHolder.position = position;
        }
        // Set on every call, so it replaces any listener the base adapter put on the row.
        v.setOnClickListener(new ResultItemClickListener());
        return v;
    }

    public class ResultItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v
                    .getTag();
            if (viewHolder == null) {
                return;
            }
            // A null item is skipped, so a tap on such a row does nothing.
            BaseModel informationItem = (BaseModel) getItem(viewHolder.position);
            if (informationItem != null) {
                informationItem.onClick(v);
            }
        }
    }
}
