/*
 * Header widget that shows a byte count as a scaled number and a unit label, with a summary line
 * below. The child views are looked up in onFinishInflate, so the setters work only after
 * inflation is complete. setFileSize divides by 1000 for each step up to the next unit, picks how
 * many decimals to show by magnitude, trims trailing zeros, and sets the content description to
 * the number plus the unit.
 */
package com.miui.optimizecenter.main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.FloatTextView;

public class HeaderFileSize extends RelativeLayout {
    private FloatTextView numberView;
    private TextView summaryView;
    private TextView unitView;

    public HeaderFileSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getSummaryText() {
        return this.summaryView.getText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.numberView = (FloatTextView) findViewById(R.id.bonus_number);
        this.unitView = (TextView) findViewById(R.id.bonus_point_unit);
        this.summaryView = (TextView) findViewById(R.id.scan_summary);
        // The font is loaded from the app's assets on each inflation, and it is applied only to
        // the unit label.
        this.unitView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Mitype-DemiBold.otf"));
    }

    public void setFileSize(float fileSize) {
        // Casting to long drops any fractional bytes before formatting.
        setFileSize((long) fileSize);
    }

    public void setNumberPaddingTop(int paddingTop) {
        this.numberView.setPadding(0, paddingTop, 0, 0);
    }

    public void setNumberTextSize(int textPixelSize) {
        this.numberView.setTextSize(0, (float) textPixelSize);
    }

    public void setScanText(String text) {
        this.summaryView.setText(text);
    }

    public void setFileSize(long size) {
        int fileRes;
        float fileSize = (float) size;
        // Units step up once the value passes 900, not 1000, so 950 bytes is shown as 0.95 KB. The
        // scale is decimal, for example 1,234,567 bytes becomes 1.234567 MB and is shown as
        // "1.23".
        if (fileSize > 900.0f) {
            fileSize /= 1000.0f;
            fileRes = R.string.file_size_unit_kb;
        } else {
            fileRes = R.string.file_size_unit_b;
        }
        if (fileSize > 900.0f) {
            fileSize /= 1000.0f;
            fileRes = R.string.file_size_unit_mb;
        }
        if (fileSize > 900.0f) {
            fileSize /= 1000.0f;
            fileRes = R.string.file_size_unit_g;
        }
        if (fileSize > 900.0f) {
            fileSize /= 1000.0f;
            fileRes = R.string.file_size_unit_t;
        }
        if (fileSize > 900.0f) {
            fileSize /= 1000.0f;
            fileRes = R.string.file_size_unit_e;
        }
        // Zero shows as "0", values below 10 get two decimals, values below 100 get one, and
        // larger values get none. For example 45.67 becomes "45.7".
        String fileSizeString = fileSize == 0.0f ? String.format("%.0f", new Object[]{Float.valueOf(fileSize)}) : fileSize < 1.0f ? String.format("%.2f", new Object[]{Float.valueOf(fileSize)}) : fileSize < 10.0f ? String.format("%.2f", new Object[]{Float.valueOf(fileSize)}) : fileSize < 100.0f ? String.format("%.1f", new Object[]{Float.valueOf(fileSize)}) : String.format("%.0f", new Object[]{Float.valueOf(fileSize)});
        int length = fileSizeString.length();
        // Drop a trailing ".00" or ".0"
        if (length > 3 && fileSizeString.charAt(length - 3) == '.' && fileSizeString.charAt(length - 2) == '0' && fileSizeString.charAt(length - 1) == '0') {
            fileSizeString = fileSizeString.substring(0, length - 3);
        } else if (length > 2 && fileSizeString.charAt(length - 2) == '.' && fileSizeString.charAt(length - 1) == '0') {
            fileSizeString = fileSizeString.substring(0, length - 2);
        }
        this.numberView.setText(fileSizeString);
        this.unitView.setText(fileRes);
        // The unit is read back from the view, so the description uses the resolved unit string,
        // such as "2" followed by the MB label.
        setContentDescription(fileSizeString + this.unitView.getText());
    }
}
