/*
 * Reads the whole resource named by the DataSpec into one growing byte array, then passes the
 * filled prefix to the subclass through consume, unless the load was canceled. The buffer starts
 * as the given initial array, or L_2.f when that is null. It grows in 16384-byte steps as reads
 * advance, and the source is closed in a finally block whether the load ends, is canceled or
 * throws.
 */
package app.loader;

import com.google.android.exoplayer2.T_2;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Arrays;

import x1.j_2;
import x1.m_2;

import y1.L_2;

public abstract class ByteArrayChunk extends MediaChunk {
    private byte[] data;
    private volatile boolean loadCanceled;

    public ByteArrayChunk(j_2 dataSource, DataSpec dataSpec, int type, T_2 trackFormat, int trackSelectionReason, Object trackSelectionData, byte[] initialData) {
        super(dataSource, dataSpec, type, trackFormat, trackSelectionReason, trackSelectionData, -9223372036854775807L, -9223372036854775807L);
        if (initialData == null) {
            initialData = L_2.f;
        }
        this.data = initialData;
    }

    /**
     * After this call at least 16384 bytes are free past limit, because each read adds at most
     * 16384. For example, length 16384 and limit 16384 grows the array to 32768.
     */
    private void ensureCapacity(int limit) {
        byte[] current = this.data;
        if (current.length < limit + 16384) {
            this.data = Arrays.copyOf(current, current.length + 16384);
        }
    }

    @Override
    public final void b() {
        this.loadCanceled = true;
    }

    protected abstract void consume(byte[] loadedData, int length);

    public byte[] getResult() {
        return this.data;
    }

    @Override
    public final void load() throws IOException {
        try {
            this.source.j(this.dataSpec);
            int totalBytesRead = 0;
            int bytesRead = 0;
            // loadCanceled is volatile, so a b() call from another thread stops the loop before
            // its next read.
            while (bytesRead != -1 && !this.loadCanceled) {
                ensureCapacity(totalBytesRead);
                bytesRead = this.source.read(this.data, totalBytesRead, 16384);
                if (bytesRead != -1) {
                    totalBytesRead += bytesRead;
                }
            }
            // A canceled load never reaches consume, so subclasses see no partial data.
            if (!this.loadCanceled) {
                consume(this.data, totalBytesRead);
            }
        } finally {
            m_2.a(this.source);
        }
    }
}
