/*
 * Callbacks an adapter fires for row, group header and grid cell clicks, and for selection
 * changes.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.view.View;

public interface ActionListener {

    public void onItemClicked(View view, int position);

    public void onHeaderClicked(View view, int position);

    public void onItemClicked(View view, int groupPos, int position);

    public void onSelectedItemChanged();
}
