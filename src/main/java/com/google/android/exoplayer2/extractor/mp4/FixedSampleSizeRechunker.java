/*
 * Splits the chunks of a track whose samples all have one byte size into contiguous pieces of at
 * most 8192 bytes, and describes them in parallel arrays. rechunk walks the per-chunk sample
 * counts twice: the first pass only counts output chunks, and the second fills offsets, sizes,
 * timestamps and flags while a running sample index drives the timestamps. Results holds those
 * arrays with shared indices, so entry i of each array describes the same output chunk, together
 * with the largest size and the total duration.
 */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.util.Util;

final class FixedSampleSizeRechunker {

    public static final class Results {
        // Total duration.
        public final long duration;
        // Flags per chunk.
        public final int[] flags;
        // Largest chunk size.
        public final int maximumSize;
        // Offset of each chunk.
        public final long[] offsets;
        // Size of each chunk.
        public final int[] sizes;
        // Timestamp of each chunk.
        public final long[] timestamps;

        private Results(long[] offsets, int[] sizes, int maximumSize, long[] timestamps, int[] flags, long duration) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maximumSize = maximumSize;
            this.timestamps = timestamps;
            this.flags = flags;
            this.duration = duration;
        }
    }

    // Splits chunks of fixed-size samples into chunks of at most 8192 bytes.
    public static Results rechunk(int sampleSize, long[] chunkOffsets, int[] chunkSampleCounts, long timestampDelta) {
        // Integer division: with sampleSize 3, each new chunk holds at most 2730 samples (8190
        // bytes). sampleSize must be positive.
        int maxSamplesPerChunk = 8192 / sampleSize;
        int chunkIndex = 0;
        int newChunkCount = 0;
        // The first pass only counts output chunks, so the arrays can be sized exactly before they
        // are filled.
        for (int chunkSampleCount : chunkSampleCounts) {
            // Ceiling division: 3000 samples at 2730 per chunk give 2 output chunks, 5 samples
            // give 1, and 0 samples give 0, which matches what the second loop writes.
            newChunkCount += Util.ceilDivide(chunkSampleCount, maxSamplesPerChunk);
        }
        long[] offsets = new long[newChunkCount];
        int[] sizes = new int[newChunkCount];
        long[] timestamps = new long[newChunkCount];
        int[] flags = new int[newChunkCount];
        int sampleIndex = 0;
        int newChunkIndex = 0;
        int maximumSize = 0;
        for (; chunkIndex < chunkSampleCounts.length; chunkIndex++) {
            int samplesRemaining = chunkSampleCounts[chunkIndex];
            long offset = chunkOffsets[chunkIndex];
            // An input chunk with zero samples yields no output chunk.
            while (samplesRemaining > 0) {
                int samplesInChunk = Math.min(maxSamplesPerChunk, samplesRemaining);
                offsets[newChunkIndex] = offset;
                // The last split of an input chunk takes what is left: 3000 samples of 3 bytes
                // give 8190 bytes and then 270 × 3 = 810 bytes.
                sizes[newChunkIndex] = sampleSize * samplesInChunk;
                // Because samplesInChunk never exceeds maxSamplesPerChunk, this maximum never
                // exceeds 8192.
                maximumSize = Math.max(maximumSize, sizes[newChunkIndex]);
                // Timestamps run over samples across all input chunks. For example, 2730 earlier
                // samples with delta 10 give 27300.
                timestamps[newChunkIndex] = sampleIndex * timestampDelta;
                // Every output chunk gets flag value 1, and no other value is ever written.
                flags[newChunkIndex] = 1;
                // The next split starts right after the previous bytes within the same input
                // chunk.
                offset += sizes[newChunkIndex];
                sampleIndex += samplesInChunk;
                samplesRemaining -= samplesInChunk;
                newChunkIndex++;
            }
        }
        // Duration is the delta times the total sample count.
        return new Results(offsets, sizes, maximumSize, timestamps, flags, timestampDelta * sampleIndex);
    }

    /**
     * The private constructor means no instance is ever made; rechunk is used statically.
     */
    private FixedSampleSizeRechunker() {
    }
}
