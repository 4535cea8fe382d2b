/*
 * A listener interface whose two onProgress overloads separate groups keyed by a number string
 * from groups keyed by an int id.
 */
package com.xiaomi.task.callback;

/**
 * Progress of a privacy clean: the total first, then each group (a call-log number or an SMS
 * thread or message id) with its record count, then the end.
 */
public interface ProgressCallback {
    void onTotal(int total);

    void onProgress(String number, int count);

    void onProgress(int id, int count);

    void onFinished();
}
