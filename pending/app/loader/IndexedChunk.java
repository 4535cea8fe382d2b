/*
 * A MediaChunk whose type is always 1. It carries a chunk index and passes the track format to
 * y1.a_2.e before storing the index.
 */
package app.loader;

import com.google.android.exoplayer2.T_2;
import com.google.android.exoplayer2.upstream.DataSpec;

import x1.j_2;

public abstract class IndexedChunk extends MediaChunk {
    public final long chunkIndex;

    public IndexedChunk(
            j_2 dataSource,
            DataSpec dataSpec,
            T_2 trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long chunkIndex) {
        super(
                dataSource,
                dataSpec,
                1,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeUs,
                endTimeUs);
        y1.a_2.e(trackFormat);
        this.chunkIndex = chunkIndex;
    }

    public long getNextChunkIndex() {
        long index = this.chunkIndex;
        // The value -1 is kept as -1, and any other index steps by one, so index 7 gives 8.
        return index != -1 ? index + 1 : -1L;
    }
}
