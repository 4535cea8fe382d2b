/*
 * Base for loadable chunks. It holds the request DataSpec, the track format and selection details,
 * and a start and end time pair. The given data source is wrapped in an F_2, and the uri, header
 * and byte-count getters all read from that wrapper. loadStartTimeMs is stamped from i_2.a() when
 * the chunk is built. Subclasses supply the actual load through the b_2.e_2 interface.
 */
package app.loader;

import android.net.Uri;

import com.google.android.exoplayer2.T_2;
import com.google.android.exoplayer2.upstream.DataSpec;

import i1.i_2;

import java.util.Map;

import x1.F_2;
import x1.j_2;

public abstract class MediaChunk implements com.google.android.exoplayer2.upstream.b_2.e_2 {
    public final long endTimeUs;
    public final long loadStartTimeMs;
    public final int type;
    public final T_2 trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    public final long startTimeUs;
    public final DataSpec dataSpec;
    protected final F_2 source;

    public MediaChunk(
            j_2 dataSource,
            DataSpec dataSpec,
            int type,
            T_2 trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs) {
        // Subclasses read through this wrapper rather than through dataSource, so the getters
        // below reflect that traffic.
        this.source = new F_2(dataSource);
        this.dataSpec = (DataSpec) y1.a_2.e(dataSpec);
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.loadStartTimeMs = i_2.a();
    }

    public final long getDurationUs() {
        // A plain difference: ByteArrayChunk passes -9223372036854775807 as both start and end, so
        // its duration is 0.
        return this.endTimeUs - this.startTimeUs;
    }

    public final Uri getUri() {
        return this.source.q();
    }

    public final Map getResponseHeaders() {
        return this.source.r();
    }

    public final long getBytesLoaded() {
        return this.source.p();
    }
}
