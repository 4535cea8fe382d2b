/*
 * Holds a non-empty set of tracks from one group, reordered by each format's i field with the
 * largest first, and answers index and format lookups over that order for subclasses that choose
 * the current entry through b(). The constructor fetches each format from the group, sorts the
 * formats, then fills trackIndices from group.c of each sorted format, so position k in both
 * arrays refers to the same entry. Per-track exclusion deadlines are set by c() and read by e().
 * Equality and hashing use the group's identity plus the sorted index array.
 */
package player.track;

import android.os.SystemClock;

import com.google.android.exoplayer2.T_2;
import com.google.android.exoplayer2.trackselection.h_2;

import i1.u_2;

import java.util.Arrays;
import java.util.List;

import y1.L_2;
import y1.a_2;

public abstract class BaseTrackSelection implements h_2 {
    protected final u_2 trackGroup;
    protected final int trackCount;
    protected final int[] trackIndices;
    private final T_2[] formats;
    private final long[] excludeUntilTimes;
    private final int reason;
    private int hashCodeCache;

    public BaseTrackSelection(u_2 group, int... tracks) {
        this(group, tracks, 0);
    }

    public BaseTrackSelection(u_2 group, int[] tracks, int reason) {
        a_2.f(tracks.length > 0);
        this.reason = reason;
        this.trackGroup = (u_2) a_2.e(group);
        this.trackCount = tracks.length;
        this.formats = new T_2[this.trackCount];
        for (int i = 0; i < tracks.length; i++) {
            formats[i] = group.b(tracks[i]);
        }
        // Descending order puts the largest i at position 0; for example values 300, 800 and 500
        // end up as 800, 500, 300, and equal values keep their given order because Arrays.sort on
        // objects is stable.
        Arrays.sort(formats, (a, b) -> compareByBitrateDescending(a, b));
        this.trackIndices = new int[trackCount];
        for (int i = 0; i < trackCount; i++) {
            this.trackIndices[i] = group.c(formats[i]);
        }
        // Every deadline starts at 0, so no track counts as excluded until c() runs.
        this.excludeUntilTimes = new long[trackCount];
    }

    private static int compareByBitrateDescending(T_2 a, T_2 b) {
        return b.i - a.i;
    }

    @Override
    public void d() {
    }

    @Override
    public void o() {
    }

    @Override
    public int p(long playbackPositionUs, List queue) {
        return queue.size();
    }

    /**
     * Linear search mapping a group index back to its position in the sorted selection; returns -1
     * when that group index is not selected.
     */
    @Override
    public final int l(int indexInTrackGroup) {
        for (int i = 0; i < trackCount; i++) {
            if (trackIndices[i] == indexInTrackGroup) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by reference, so an equal but distinct format object yields -1.
     */
    public final int indexOfFormat(T_2 format) {
        for (int i = 0; i < trackCount; i++) {
            if (formats[i] == format) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int g(int index) {
        return trackIndices[index];
    }

    @Override
    public final u_2 m() {
        return trackGroup;
    }

    @Override
    public final int length() {
        return trackIndices.length;
    }

    /**
     * Group index of whichever entry the subclass reports through b().
     */
    @Override
    public final int q() {
        return trackIndices[b()];
    }

    @Override
    public final T_2 f(int index) {
        return formats[index];
    }

    @Override
    public final T_2 r() {
        return formats[b()];
    }

    @Override
    public void h(float playbackSpeed) {
    }

    /**
     * Proceeds at once if the track is already excluded; otherwise it needs another track that is
     * not currently excluded, and returns false without changing anything when none is left.
     */
    @Override
    public boolean c(int index, long exclusionDurationMs) {
        long nowMs = SystemClock.elapsedRealtime();
        boolean canExclude = e(index, nowMs);
        // Only exclude when at least one other track is still usable.
        for (int i = 0; i < trackCount && !canExclude; i++) {
            canExclude = i != index && !e(i, nowMs);
        }
        if (!canExclude) {
            return false;
        }
        // Math.max keeps an existing later deadline; for example a stored 10000 survives a new
        // call that computes 8000.
        excludeUntilTimes[index] =
                Math.max(
                        excludeUntilTimes[index],
                        L_2.b(nowMs, exclusionDurationMs, Long.MAX_VALUE));
        return true;
    }

    @Override
    public boolean e(int index, long nowMs) {
        return excludeUntilTimes[index] > nowMs;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; if the formula itself yields 0 it is recomputed on every call,
        // with the same result.
        if (hashCodeCache == 0) {
            hashCodeCache = 31 * System.identityHashCode(trackGroup) + Arrays.hashCode(trackIndices);
        }
        return hashCodeCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseTrackSelection other = (BaseTrackSelection) obj;
        // The group is compared by reference, matching the identityHashCode used in hashCode, and
        // the concrete class must match.
        return trackGroup == other.trackGroup && Arrays.equals(trackIndices, other.trackIndices);
    }
}
