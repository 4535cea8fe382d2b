/*
 * Maps integer range keys to ScanRange levels and carries a flags int. ScanTask splits one
 * requested set into per-engine sets with extractRanges.
 */
package app.scan;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import app.engine.CleanEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScanRangeSet {

    HashMap scanRanges = new HashMap(5);
    private int flags;

    /**
     * The first range stored for a key wins; later adds for that key are ignored.
     */
    public ScanRangeSet addRange(Integer key, ScanRangeSet.ScanRange scanRange) {
        if (!scanRanges.containsKey(key)) {
            scanRanges.put(key, scanRange);
        }
        return this;
    }


    public int getFlags() {
        return flags;
    }

    /**
     * A key is taken when it shares a bit with the scanHidden mask; for example, mask 6 takes key
     * 2 and leaves key 8. Taken keys are removed from this set when isRemoveMatched is true, so
     * when engines are asked in turn, each key goes to the first engine that matches. The returned
     * set's flags stay 0.
     */
    public ScanRangeSet extractRanges(com.miui.optimizecenter.manager.engine.EngineDesc engineDesc, int scanHidden, boolean isRemoveMatched) {
        ScanRangeSet matchedEntries = new ScanRangeSet();

        Iterator<Map.Entry<Integer, ScanRange>> iterator = this.scanRanges.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ScanRange> entry = iterator.next();
            // Key 8192 skips the bit test entirely, even when the mask has that bit set.
            if (entry.getKey() == 8192) {
                // this range is only handled by the MI engine when it is the selected clean engine
                if (AppCleanCnSettings.getInstance(Application.getInstance()).
                        getAppCleanScanEngine() == CleanEngine.BY_MI &&
                        engineDesc == EngineDesc.MI) {
                    matchedEntries.addRange(entry.getKey(), entry.getValue());
                    if (isRemoveMatched)
                        iterator.remove();
                }
            } else if ((entry.getKey() & scanHidden) != 0) {
                matchedEntries.addRange(entry.getKey(), entry.getValue());
                if (isRemoveMatched)
                    iterator.remove();
            }
        }
        return matchedEntries;
    }

    public HashMap copyRanges() {
        // A shallow HashMap clone: later adds or removals on this set do not change the copy.
        return (HashMap) this.scanRanges.clone();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public ScanRangeSet() {
    }

    public static enum ScanRange {
        SCAN_RANGE_COMMON,
        SCAN_RANGE_ADVANCED,
        SCAN_RANGE_SUPERPOWER;

    }
}
