/*
 * Handles its broadcast by asking the CallActiveManager singleton first to handle activation and
 * then to refresh its state, both with the receiving context.
 */
package com.xiaomi.callactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallActiveReceiver extends BroadcastReceiver
{

    public static final String ACTION_CALL_ACTIVE = "xiaomi.intent.action.xiaomi.callactive";

    public void onReceive(Context context, Intent intent)
    {
        CallActiveManager.getInstance().handleActive(context);
        CallActiveManager.getInstance().refreshState(context);
    }

}
