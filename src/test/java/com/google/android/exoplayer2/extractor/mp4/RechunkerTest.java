/*
 * Checks one rechunk call end to end: 3-byte samples, three input chunks, and a timestamp delta of
 * 10.
 */
package com.google.android.exoplayer2.extractor.mp4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RechunkerTest {

    @Test
    public void splitsChunksToAtMost8192BytesAndSkipsEmptyOnes() {
        // 3-byte samples: 2730 fit in 8190 bytes, so 3000 samples split in two; the empty chunk gives none.
        FixedSampleSizeRechunker.Results r = FixedSampleSizeRechunker.rechunk(3, new long[] {100, 50_000, 90_000}, new int[] {3000, 0, 5}, 10);

        // The second split starts at 100 + 8190 = 8290. The empty chunk at 50_000 leaves no entry,
        // so the last chunk keeps its own offset.
        assertArrayEquals(new long[] {100, 8290, 90_000}, r.offsets);
        assertArrayEquals(new int[] {8190, 810, 15}, r.sizes);
        assertEquals(8190, r.maximumSize);
        // Timestamps count samples across input chunks: 2730 × 10 = 27_300, then 3000 × 10 =
        // 30_000 for the first sample of the third input chunk.
        assertArrayEquals(new long[] {0, 27_300, 30_000}, r.timestamps);
        assertArrayEquals(new int[] {1, 1, 1}, r.flags);
        // 3005 samples in total × 10 = 30_050.
        assertEquals(30_050, r.duration);
    }
}
