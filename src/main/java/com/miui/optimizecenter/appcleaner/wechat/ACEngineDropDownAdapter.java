/*
 * Supplies spinner drop-down rows of engine names. The names are either built from the app-clean
 * settings (the current scan engine plus the usable engines) or passed in as a ready array.
 * getCount, getItem and getDropDownView all read that one array, and rows are recycled through a
 * tag that holds the row's TextView.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.cleaner.R;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;

import java.util.List;

import app.engine.CleanEngine;

public class ACEngineDropDownAdapter extends ArrayAdapter {
    private String[] engineArray;
    private LayoutInflater layoutInflater;

    private static class ViewHolder {
        TextView entry;
    }

    public ACEngineDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        // The superclass list stays empty; counts and items come from engineArray through the
        // overrides below.
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        AppCleanCnSettings appCleanSetting = AppCleanCnSettings.getInstance(context);
        CleanEngine currentScanEngine = appCleanSetting.getAppCleanScanEngine();
        List<CleanEngine> usableEngineList = appCleanSetting.getAppCleanUsableEngineList();
        // The current engine is always listed first when it is not among the usable ones
        if (!usableEngineList.contains(currentScanEngine)) {
            usableEngineList.add(0, currentScanEngine);
        }
        Resources resource = context.getResources();
        // The array is sized after the current engine may have been inserted, so slots match list
        // indexes. For example, a current engine missing from two usable ones gives three slots
        // with it at 0. Only an engine equal to BY_MI gets a label here.
        this.engineArray = new String[usableEngineList.size()];
        for (int i = 0; i < usableEngineList.size(); i++) {
            if (usableEngineList.get(i) == CleanEngine.BY_MI) {
                this.engineArray[i] = resource.getString(R.string.engine_mi);
            }

        }

    }

    public ACEngineDropDownAdapter(@NonNull Context context, String[] engineArray) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        this.engineArray = engineArray;
    }

    @Override
    public int getCount() {
        // A null array, possible through the second constructor, is treated as zero rows.
        if (this.engineArray == null) {
            return 0;
        } else {
            return this.engineArray.length;
        }
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return this.engineArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false);
            ViewHolder holder = new ViewHolder();
            // The inflated root is cast straight to TextView, so drop_down_preference_item must be
            // a lone TextView.
            holder.entry = (TextView) convertView;
            convertView.setTag(holder);
        }
        Object value = convertView.getTag();
        // A recycled view without this tag is returned with its old text.
        if (value != null) {
            ViewHolder holder2 = (ViewHolder) value;
            holder2.entry.setText((String) getItem(position));
        }
        return convertView;
    }
}
