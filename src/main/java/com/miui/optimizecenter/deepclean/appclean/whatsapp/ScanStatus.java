/*
 * Lists the four phases of a WhatsApp scan and clean, from idle through cleaning.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

/**
 * State of the WhatsApp scan and clean, kept by WAMainProcessor and by each WaScanGroupModel.
 */
public enum ScanStatus {
    INIT,
    SCANNING,
    SCAN_FINISH,
    CLEANING
}
