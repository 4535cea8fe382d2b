/*
 * Names the two result groups a WhatsApp scan sorts files into.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

/**
 * The two groups of the WhatsApp scan: chat media and cache.
 */
public enum WhatsAppScanType {
    CHAT,
    CACHE
}
