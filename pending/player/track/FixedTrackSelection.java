/*
 * Selects exactly one track of a group, so the base class holds a single-entry array and b()
 * always reports position 0. The update method k ignores all playback arguments, and i() and s()
 * return the data and selection reason given at construction; the three-argument constructor uses
 * selection reason 0 and null data while still passing its reason to the base class.
 */
package player.track;

import i1.u_2;

import java.util.List;

import app.loader.e_2;

public final class FixedTrackSelection extends BaseTrackSelection {
    private final int selectionReason;
    private final Object selectionData;

    public FixedTrackSelection(u_2 group, int track, int reason) {
        this(group, track, reason, 0, null);
    }

    public FixedTrackSelection(
            u_2 group, int track, int reason, int selectionReason, Object selectionData) {
        super(group, new int[]{track}, reason);
        this.selectionReason = selectionReason;
        this.selectionData = selectionData;
    }

    @Override
    public void k(
            long playbackPositionUs,
            long bufferedDurationUs,
            long availableDurationUs,
            List queue,
            e_2[] mediaChunkIterators) {
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public Object i() {
        return selectionData;
    }

    @Override
    public int s() {
        return selectionReason;
    }
}
