// Stand-in for IndicatorSeekBar (not served here): the progress a seek change reports.
package com.warkiz.widget;

public class SeekParams {
    /**
     * Only progress here; the library's SeekParams also gives progressFloat and fromUser.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
