/*
 * Holds the views of a card that shows three sub cards side by side, each with an image and a
 * title, so a list row can be bound without looking its views up again.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.R;

import holders.AdViewHolder;

/**
 * Views of the three-image activity card (template 1001): an image and a title for each of the
 * left, middle and right sub cards.
 */
public class ActivityViewHolder1001 extends AdViewHolder {
    public ImageView leftImageView;
    public ImageView middleImageView;
    public ImageView rightImageView;
    public TextView leftTitleView;
    public TextView middleTitleView;
    public TextView rightTitleView;

    /**
     * Looks each view up once by its id in the inflated row; a field stays null when the layout
     * has no view with that id.
     */
    public ActivityViewHolder1001(View view) {
        super(view);
        leftImageView = view.findViewById(R.id.img_left);
        middleImageView = view.findViewById(R.id.img_middle);
        rightImageView = view.findViewById(R.id.img_right);
        leftTitleView = view.findViewById(R.id.title_left);
        middleTitleView = view.findViewById(R.id.title_middle);
        rightTitleView = view.findViewById(R.id.title_right);
    }
}
