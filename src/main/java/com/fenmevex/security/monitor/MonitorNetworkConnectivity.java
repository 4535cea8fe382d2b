/*
 * Broadcast receiver that turns connectivity-change, screen-on and screen-off broadcasts into
 * MonitorManager dispatches of EVENT_CONNECTIVITY_CHANGE, EVENT_SCREEN_ON and EVENT_SCREEN_OFF.
 * The Context and Intent are passed as the two event parameters. register builds a new instance
 * each time and does not keep it.
 */
package com.fenmevex.security.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 注册方式:
 * MonitorNetworkConnectivity.register(context);
 */
public class MonitorNetworkConnectivity extends BroadcastReceiver {
	
	public static void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		MonitorNetworkConnectivity monitor = new MonitorNetworkConnectivity();
		context.registerReceiver(monitor,filter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The dispatch runs synchronously inside onReceive, so listeners run on the thread that
		// delivers the broadcast.
		MonitorManager dispatcher = MonitorManager.getInstance();
		if(action.compareTo("android.net.conn.CONNECTIVITY_CHANGE")==0){
			dispatcher.dispatchEvent(MonitorManager.EVENT_CONNECTIVITY_CHANGE,context,intent);
		}else if(action.compareTo("android.intent.action.SCREEN_ON")==0) {
			dispatcher.dispatchEvent(MonitorManager.EVENT_SCREEN_ON,context, intent);
		}else if(action.compareTo("android.intent.action.SCREEN_OFF")==0) {
			dispatcher.dispatchEvent(MonitorManager.EVENT_SCREEN_OFF,context,intent);
		}
	}
}
