// Stand-in for the clean SDK's SMS and number filter (com.xiaomi.filter.sms.SmsFilterFactory),
// which labels message texts and unknown numbers from the SDK's rule data. That rule data is not
// on these machines, so no rule matches: the filter gives null and the cleaners keep what they
// read.
package com.xiaomi.filter.sms;

import android.content.Context;

import com.xiaomi.task.callback.SmsFilter;

public class SmsFilterFactory {
    public static SmsFilter create(Context context) {
        return (body, isCallLog) -> null;
    }
}
