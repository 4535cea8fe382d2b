package com.xiaomi.util;

/**
 * The result a privacy cleaner's scan fills.
 */
public class ScanResult {
}
