/*
 * Recycles byte arrays so they can be reused. Returned arrays sit in two lists holding the same
 * objects: one in return order for eviction and one sorted by length for lookup. currentSize holds
 * their total bytes. getBuf takes an array out of both lists, and returnBuf adds it to both and
 * then evicts the oldest arrays until the total fits sizeLimit.
 */
package com.xiaomi.miglobaladsdk.internal.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {
    private final List<byte[]> buffersByLastUse = new ArrayList<byte[]>();
    private final List<byte[]> buffersBySize = new ArrayList<byte[]>(64);
    private int currentSize = 0;
    private final int sizeLimit;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Scans in ascending length order; with pooled lengths 4, 8 and 16, a request for 6 gets the
     * 8-byte array. The array returned may be longer than len, and a new one is allocated if none
     * fits.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // Arrays over the limit are never kept, so trim can always get back under the limit by
        // evicting.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        int pos = Collections.binarySearch(buffersBySize, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        trim();
    }

    // Drops the oldest returned buffers until the pool fits its size limit.
    private synchronized void trim() {
        while (currentSize > sizeLimit) {
            byte[] buf = buffersByLastUse.remove(0);
            buffersBySize.remove(buf);
            currentSize -= buf.length;
        }
    }

    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

}
