/*
 * Supplies an array of display strings to a spinner drop-down. One constructor builds the array
 * from the settings: it takes the engine list, puts the current engine first if the list lacks it,
 * and maps each engine to a string resource via DefaultValues.getDefaultIndex. The other
 * constructor takes a ready-made array. getCount, getItem and getItemId read that array rather
 * than the ArrayAdapter's own storage, and getDropDownView recycles rows through a ViewHolder tag.
 */
package com.miui.optimizecenter.settings;

import app.engine.CleanEngine;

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

import java.util.List;

import settings.CleanMasterSettings;

import app.cleanup.DefaultValues;
import com.miui.optimizecenter.R;

public class EngineListDropDownAdapter extends ArrayAdapter {
    private String[] engineArray;
    private LayoutInflater layoutInflater;

    private static class ViewHolder {
        TextView entry;
    }

    /**
     * The id is simply the position.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getCount() {
        // A null array, possible only through the array constructor, gives zero rows.
        if (this.engineArray == null) {
            return 0;
        }
        return this.engineArray.length;
    }

    @Nullable
    public Object getItem(int i) {
        // i must lie in 0..getCount()-1.
        return this.engineArray[i];
    }

    public EngineListDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);

        CleanMasterSettings settings = CleanMasterSettings.getInstance(context);
        CleanEngine curEngine = settings.getCurrentEngine();
        List<CleanEngine> engineList = settings.getEngineList();
        // Example: with list [A, B] and current engine C, the list becomes [C, A, B], so the
        // current engine is the first entry.
        if (!engineList.contains(curEngine)) {
            engineList.add(0, curEngine);
        }
        Resources res = context.getResources();
        this.engineArray = new String[engineList.size()];
        for (int i = 0; i < engineList.size(); i++) {
            this.engineArray[i] = res.getString(DefaultValues.getDefaultIndex(engineList.get(i)));
        }
    }

    public EngineListDropDownAdapter(@NonNull Context context, String[] array) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        this.engineArray = array;
    }

    public View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        if (view == null) {
            // The inflated layout's root is used as the TextView itself.
            view = (TextView) this.layoutInflater.inflate(R.layout.drop_down_preference_item, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.entry = (TextView) view;
            view.setTag(holder);
        }
        // Recycled views still carry the holder set on first inflation, so only their text is
        // replaced.
        Object viewHolder = view.getTag();
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).entry.setText((String) getItem(i));
        }
        return view;
    }
}
