/*
 * Defines a LinearLayout item row that, once its children are inflated, keeps references to an
 * icon, a title and a summary view. It also holds two image-loading option sets that differ only
 * in the STYLED displayer.
 */
package com.miui.optimizecenter.deepclean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.cleaner.R;

import imageloader.ImageOptions;

public class DeepCleanItemView extends LinearLayout {
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    /**
     * Both option sets cache images in memory but not on disk, and show the default icon when the
     * URI is empty or loading fails.
     */
    private ImageOptions defaultOptions = new ImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageForEmptyUri(R.drawable.icon_def).build();
    private ImageOptions styledOptions=new ImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageForEmptyUri(R.drawable.icon_def)
            .displayer(display.ImageDisplayers.STYLED)
            .build();
    public DeepCleanItemView(Context context, AttributeSet attr) {
        // Delegates with a default style of 0; this two-argument form is the one layout inflation
        // calls.
        this(context, attr,0);

    }

    public DeepCleanItemView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups wait for onFinishInflate because the child views do not exist before it.
        // Each cast assumes the layout gives these ids these widget types.
        iconView = (ImageView) findViewById(R.id.icon);
        summaryView = (TextView) findViewById(R.id.summary);
        titleView = (TextView) findViewById(R.id.title);
    }

}
