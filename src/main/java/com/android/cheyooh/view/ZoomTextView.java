/*
 * Enlarges text by a quarter and selects the view on zoom; narrow restores the size and clears the
 * selection.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** 可放大的文字: zoom()放大并选中, narrow()还原 */
public class ZoomTextView extends TextView {
    private float normalSize;

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once in pixels, so zoom never compounds: 32px goes to 40px however often zoom
        // is called.
        normalSize = getTextSize();
    }

    public void zoom() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize * 1.25f);
        setSelected(true);
    }

    public void narrow() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        setSelected(false);
    }
}
