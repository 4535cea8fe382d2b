/*
 * Holds a fixed set of timed cues and answers which cues show at a given time and where cue
 * boundaries fall. The constructor copies the entries and records their times twice: interleaved
 * in entry order for getCues, and sorted for the event-time queries. getCues picks entries whose
 * start-to-end interval contains the time. It keeps cues that have a set line as they are, and
 * appends the remaining ones after them in start-time order.
 */
package subtitle;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import text.Subtitle;
import util.Assertions;
import util.BinarySearch;

final class CueTimeline implements Subtitle {
    private final List<CueEntry> cueEntries;

    // start and end time of each entry, interleaved in entry order
    private final long[] cueTimes;

    /**
     * Every start and end time in ascending order, with duplicates kept, so its length is always
     * twice the entry count; index i is event i.
     */
    private final long[] sortedCueTimes;

    public CueTimeline(List<CueEntry> list) {
        // The caller's list is copied into a new ArrayList, so later changes to that list do not
        // alter this timeline.
        this.cueEntries = Collections.unmodifiableList(new ArrayList(list));
        this.cueTimes = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            CueEntry cueEntry = list.get(i);
            int index = i * 2;
            long[] times = this.cueTimes;
            times[index] = cueEntry.startTime;
            times[index + 1] = cueEntry.endTime;
        }
        long[] times = this.cueTimes;
        this.sortedCueTimes = Arrays.copyOf(times, times.length);
        Arrays.sort(this.sortedCueTimes);
    }

    private static int compareByStartTime(CueEntry first, CueEntry second) {
        return Long.compare(first.startTime, second.startTime);
    }

    @Override // n1.Subtitle
    public List<Cue> getCues(long time) {
        ArrayList cues = new ArrayList();
        ArrayList entriesWithoutLine = new ArrayList();
        for (int i = 0; i < this.cueEntries.size(); i++) {
            long[] times = this.cueTimes;
            int index = i * 2;
            // The interval is half-open: a cue from 1000 to 2000 shows at 1000 and 1999 but not at
            // 2000.
            if (times[index] <= time && time < times[index + 1]) {
                CueEntry cueEntry = this.cueEntries.get(i);
                // A line value equal to -Float.MAX_VALUE marks a cue with no set line.
                if (cueEntry.cue.f == -3.4028235E38f) {
                    entriesWithoutLine.add(cueEntry);
                } else {
                    cues.add(cueEntry.cue);
                }
            }
        }
        Collections.sort(entriesWithoutLine, new Comparator() {
            @Override // java.util.Comparator
            public final int compare(Object obj, Object obj2) {
                return CueTimeline.compareByStartTime((CueEntry) obj, (CueEntry) obj2);
            }
        });
        // cues without a set line are given their own lines, ordered by start time
        for (int i = 0; i < entriesWithoutLine.size(); i++) {
            // The value passed is -1 - i, so the earliest such cue gets -1, the next -2, and so
            // on.
            cues.add(((CueEntry) entriesWithoutLine.get(i)).cue.b().h(-1 - i, 1).a());
        }
        return cues;
    }

    @Override // n1.Subtitle
    public long getEventTime(int index) {
        boolean inRange = true;
        Assertions.a(index >= 0);
        // Both bounds are checked, so valid indexes run from 0 to getEventTimeCount() - 1.
        if (index >= this.sortedCueTimes.length) {
            inRange = false;
        }
        Assertions.a(inRange);
        return this.sortedCueTimes[index];
    }

    @Override // n1.Subtitle
    public int getEventTimeCount() {
        return this.sortedCueTimes.length;
    }

    @Override // n1.Subtitle
    public int getNextEventTimeIndex(long time) {
        int index = BinarySearch.e(this.sortedCueTimes, time, false, false);
        // An index at or past the end means no later event, reported as -1.
        if (index < this.sortedCueTimes.length) {
            return index;
        }
        return -1;
    }
}
