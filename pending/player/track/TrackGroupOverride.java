/*
 * Pairs a track group with a list of chosen track indices and rejects any index outside [0,
 * trackGroup.b), while an empty list is always accepted. CREATOR rebuilds an instance from a
 * Bundle by reading the group bundle and an int array under base-36 keys and sending them back
 * through the same validating constructor. Equality and hashing combine the group and the index
 * list.
 */
package player.track;

import android.os.Bundle;

import com.google.android.exoplayer2.f_2;
import com.google.common.collect.q_2;
import com.google.common.primitives.d_2;

import i1.u_2;

import java.util.Collections;
import java.util.List;

import y1.a_2;

public final class TrackGroupOverride implements f_2 {

    public static final f_2.a_2 CREATOR =
            bundle -> TrackGroupOverride.fromBundle(bundle);
    public final u_2 trackGroup;
    public final q_2 tracks;

    public TrackGroupOverride(u_2 trackGroup, List<Integer> tracks) {
        // Example: with trackGroup.b of 3, the list [0, 2] is accepted, while [0, 3] or [-1] throw
        // IndexOutOfBoundsException.
        if (tracks.isEmpty()
                || (Collections.min(tracks) >= 0 && Collections.max(tracks) < trackGroup.b)) {
            this.trackGroup = trackGroup;
            this.tracks = q_2.m(tracks);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Radix 36 turns 0 and 1 into the keys "0" and "1".
     */
    private static String keyForInt(int value) {
        return Integer.toString(value, 36);
    }

    /**
     * Reads the group under key "0" and the indices under key "1", then goes through the
     * constructor, so out-of-range indices in a bundle throw just as they do for direct
     * construction.
     */
    private static TrackGroupOverride fromBundle(Bundle bundle) {
        Bundle trackGroupBundle = (Bundle) a_2.e(bundle.getBundle(keyForInt(0)));
        u_2 trackGroup = (u_2) u_2.g.fromBundle(trackGroupBundle);
        int[] tracks = (int[]) a_2.e(bundle.getIntArray(keyForInt(1)));
        return new TrackGroupOverride(trackGroup, d_2.c(tracks));
    }

    public int getLength() {
        return trackGroup.b;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TrackGroupOverride.class != obj.getClass()) {
            return false;
        }
        TrackGroupOverride other = (TrackGroupOverride) obj;
        return trackGroup.equals(other.trackGroup)
                && tracks.equals(other.tracks);
    }

    @Override
    public int hashCode() {
        return trackGroup.hashCode() + 31 * tracks.hashCode();
    }

}
