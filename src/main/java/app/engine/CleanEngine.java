/*
 * Three engines carry the stored values 0 to 2, and fromValue maps a stored value back by scanning
 * values().
 */
package app.engine;

/**
 * The scan engines a user or the cloud config can choose; the value is what the settings store.
 */
public enum CleanEngine {
    BY_TENCENT(0),
    BY_XIAOMI(1),
    BY_MI(2);

    private final int value;

    CleanEngine(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a value no engine has.
     */
    public static CleanEngine fromValue(int value) {
        // fromValue(2) gives BY_MI; fromValue(3) gives null, which callers must handle.
        for (CleanEngine engine : values()) {
            if (engine.value == value) {
                return engine;
            }
        }
        return null;
    }
}
