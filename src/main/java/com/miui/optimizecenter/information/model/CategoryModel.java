/*
 * Provides a header row for the result list. It picks the header layout and, after the base
 * binding, writes its title into the view holder's title view.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.view.View;

import com.miui.optimizecenter.R;

import adapter.ViewHolder;

/**
 * A section header in the result list; it shows its title only.
 */
public class CategoryModel extends BaseModel {
    private final String title;

    public CategoryModel(String title, String category) {
        super(category);
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_category_header;
    }

    @Override
    public void bindView(int pos, View parent, Context context) {
        super.bindView(pos, parent, context);
        ViewHolder holder = (ViewHolder) parent.getTag();
        // A view without a holder or title view is left as the base binding made it.
        if (holder != null && holder.titleView != null) {
            holder.titleView.setText(title);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }
}
