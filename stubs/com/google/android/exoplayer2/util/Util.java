// Stand-in for ExoPlayer (not served here): the one integer helper the MP4 rechunker calls.
package com.google.android.exoplayer2.util;

public final class Util {

    private Util() {
    }

    /** numerator / denominator rounded up, for non-negative numerator and positive denominator: (7, 2) gives 4. */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}
