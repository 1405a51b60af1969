// Stand-in for IndicatorSeekBar (not served here): a plain SeekBar that reports every progress change to an OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        // The library's widget extends View and takes its range from isb_min and isb_max, 0 to 100
        // unless set; this one is a platform SeekBar.
        super(context, attrs);
        // android:max in the layout sets the number of steps; without it the bar has 25.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max") == null)
            setMax(25);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null)
                    listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the bar to the nearest step; a change reaches the listener as a move would. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /** true: progress grows from right to left. */
    public void setR2L(boolean r2l) {
        setLayoutDirection(r2l ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
