// Stand-in for the cleaning SDK's engine start-up (com.xiaomi.core.engine.AppCore), which loads
// the SDK's native engine and rule databases. Plain stand-in: the scanners in stubs/com/xiaomi/
// scanner need nothing started.
package com.xiaomi.core.engine;

public class AppCore {
    public static void init() {
    }
}
