package app.clean;

/**
 * Scan lifecycle in order: idle, scanning, scan finished, then cleaning.
 */
public enum ScanState {
    STATE_IDLE,
    STATE_SCANNING,     // 扫描中
    STATE_SCANNING_FINISH,     // 扫描完成
    STATE_CLEANING      // 清理中
}
