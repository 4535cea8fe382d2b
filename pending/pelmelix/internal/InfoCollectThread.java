/*
 * Background thread that collects three values from an InfoProvider into a shared map under the
 * keys "274", "276" and "275", in that order. It then notifies one thread waiting on the shared
 * lock. The cancelled flag is read only once, before collecting.
 */
package pelmelix.internal;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InfoCollectThread extends Thread {
    public final HashMap results;
    public final InfoProvider provider;
    public final Object lock;
    public final AtomicBoolean cancelled;

    public InfoCollectThread(TaskContext context, AtomicBoolean cancelled, HashMap results, InfoProvider provider, long timeout, Object lock) {
        this.cancelled = cancelled;
        this.results = results;
        this.provider = provider;
        this.lock = lock;
    }

    @Override
    public void run() {
        super.run();
        // When cancelled, nothing is written and no notify is sent.
        if (!this.cancelled.get()) {
            try {
                HashMap hashMap = this.results;
                String info274 = this.provider.getInfo274();
                // Null values are stored as empty strings, so a key that is present never maps to
                // null.
                if (info274 == null) {
                    info274 = "";
                }
                hashMap.put("274", info274);
                HashMap hashMap2 = this.results;
                String info276 = this.provider.getInfo276();
                if (info276 == null) {
                    info276 = "";
                }
                hashMap2.put("276", info276);
                hashMap = this.results;
                String info275 = this.provider.getInfo275();
                if (info275 == null) {
                    info275 = "";
                }
                hashMap.put("275", info275);
            } catch (Throwable th) {
                Log.w("Turing", "invoke info impl exception");
            }
            // Wakes up the thread waiting for the collected values
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }
}
