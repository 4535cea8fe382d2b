/*
 * A RelativeLayout that shows a byte count as a scaled number and a unit label, plus an optional
 * summary line. onFinishInflate finds the three child TextViews and gives the number an asset
 * font. setFileSize and the styling setters then write to those views without null checks, so they
 * must run after inflation has finished and only on a layout that contains tv_number and tv_unit.
 */
package com.miui.optimizecenter.appcleaner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.optimizecenter.R;

public class FileSizeView extends RelativeLayout {
    private static final long UNIT = 1000;
    private TextView mTvNumber;
    private TextView mTvSummary;
    private TextView mTvUnit;

    public FileSizeView(Context context) {
        super(context);
    }

    public FileSizeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FileSizeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mTvNumber = (TextView) findViewById(R.id.tv_number);
        if (this.mTvNumber != null) {
            this.mTvNumber.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Mitype-DemiBold.otf"));
        }
        this.mTvUnit = (TextView) findViewById(R.id.tv_unit);
        this.mTvSummary = (TextView) findViewById(R.id.tv_summary);
    }

    /**
     * Divides by 1000 each time the value is above 900, moving up one unit per step from Byte to
     * PB. For example, 1,500,000 is above 900, so it becomes 1500 KB; that is still above 900, so
     * it becomes 1.5 MB, shown as "1.50". A value of 950 becomes 0.95 KB, while 900 stays "900"
     * bytes.
     */
    public void setFileSize(long j) {
        float f = (float) j;
        int i;
        if (f <= 900.0f) {
            i = R.string.unit_Byte;
        } else {
            f /= 1000.0f;
            i = R.string.unit_KB;
        }
        if (f > 900.0f) {
            f /= 1000.0f;
            i = R.string.unit_MB;
        }
        if (f > 900.0f) {
            f /= 1000.0f;
            i = R.string.unit_GB;
        }
        if (f > 900.0f) {
            f /= 1000.0f;
            i = R.string.unit_TB;
        }
        if (f > 900.0f) {
            f /= 1000.0f;
            i = R.string.unit_PB;
        }
        // Zero prints as "0", values below 100 get two decimals, and 100 or more get none.
        String format = f == 0.0f ? String.format("%.0f", new Object[]{Float.valueOf(f)}) : f < 1.0f ? String.format("%.2f", new Object[]{Float.valueOf(f)}) : f < 10.0f ? String.format("%.2f", new Object[]{Float.valueOf(f)}) : f < 100.0f ? String.format("%.2f", new Object[]{Float.valueOf(f)}) : String.format("%.0f", new Object[]{Float.valueOf(f)});
        int length = format.length();
        // Drops a trailing ".00" so whole values read without decimals; for example, 2,000,000
        // bytes gives "2.00" MB, which becomes "2".
        if (length > 3 && format.charAt(length - 3) == '.' && format.charAt(length - 2) == '0' && format.charAt(length - 1) == '0') {
            format = format.substring(0, length - 3);
        } else if (length > 2 && format.charAt(length - 2) == '.' && format.charAt(length - 1) == '0') {
            format = format.substring(0, length - 2);
        }
        this.mTvNumber.setText(format);
        this.mTvUnit.setText(i);
    }

    /**
     * The argument is a dimension resource id, not pixels; its value is truncated to an int
     * margin.
     */
    public void setNumberMarginTop(int i) {
        LayoutParams layoutParams = (LayoutParams) this.mTvNumber.getLayoutParams();
        layoutParams.topMargin = (int) getContext().getResources().getDimension(i);
        this.mTvNumber.setLayoutParams(layoutParams);
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is taken as raw pixels.
     */
    public void setNumberTextSize(int i) {
        this.mTvNumber.setTextSize(0, (float) i);
    }

    /**
     * Takes a color resource id and applies the resolved color to the number and unit only, not to
     * the summary.
     */
    public void setMainColor(int i) {
        int color = getContext().getResources().getColor(i);
        this.mTvNumber.setTextColor(color);
        this.mTvUnit.setTextColor(color);
    }

    public void setSummaryText(String str) {
        this.mTvSummary.setText(str);
    }
}
