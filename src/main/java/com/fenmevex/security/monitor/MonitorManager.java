/*
 * Process-wide event bus. The singleton keeps one listener list per event type (0 to typeCount-1),
 * sorted from highest to lowest priority. dispatchEvent walks each list from its end, so lower
 * priorities run first. register attaches one receiver for screen, package and an IPC action and
 * turns each broadcast into a dispatch. Where ReceiverFilter.isIpcSender() is true, EVENT_6 events
 * are re-sent as a broadcast to the package from SecurityConstants.getPackageName(). Other
 * processes accept that broadcast only with a PendingIntent token created by their own package,
 * then dispatch it locally. Each list is locked on itself, so callbacks run while holding that
 * type's lock.
 */
package com.fenmevex.security.monitor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.fenmevex.security.ReceiverFilter;
import com.fenmevex.security.SecurityConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class MonitorManager {
	
	public static final int INVALID_TYPE = -1;
	
	public static final int EVENT_CONNECTIVITY_CHANGE = 0;
	public static final int EVENT_SCREEN_ON = 1;
	public static final int EVENT_SCREEN_OFF = 2;
    public static final int EVENT_PACKAGE_ADDED = 3;
    public static final int EVENT_PACKAGE_REMOVED = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_9 = 9;
    public static final int EVENT_10 = 10;
    
    public static final int MAX_LEVEL_TOP = Integer.MAX_VALUE;
    /**
     * Priority levels passed to addListener; a higher value runs later in a dispatch.
     */
    public static final int MAX_LEVEL_HIGH = 0x5FFFFFFF;
    public static final int MAX_LEVEL_MID = 0x4FFFFFFF;
    public static final int MAX_LEVEL_LOW = 0x3FFFFFFF;
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_SEVEN = 7;
	public static final int LEVEL_EIGHT = 8;
	
    public static final int TYPE_NONE = 0;
    
    
    /**
     * 当前类型总数
     */
    public static int typeCount = 11;

	private static MonitorManager instance;
	/**
	 * Synchronized lazy creation makes every caller share one set of listener lists.
	 */
	public static synchronized MonitorManager getInstance()
	{
		if (instance == null) {
			instance = new MonitorManager();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private MonitorManager()
	{
		listeners = new ArrayList<ArrayList<ListenerEntry>>(typeCount);
		for (int i = 0; i < typeCount; ++i) {
			listeners.add(new ArrayList<ListenerEntry>());
		}
	}
	
	// screen on/off etc
	private boolean registered = false;
	private Context appContext = null;

	private ArrayList<ArrayList<ListenerEntry>> listeners;
	public static interface EventCallback {
		int onEvent(int type, Object param1, Object param2);
	}

	public boolean addListener(int type, EventCallback cb, int priority) {
		// An out-of-range type returns false without touching any list.
		if (type > INVALID_TYPE && type < typeCount) {
			ArrayList<ListenerEntry> list = listeners.get(type);
			synchronized (list) {
				return insertListener(list, cb, priority);
			}
		} else {
			return false;
		}
	}

	public boolean removeListener(int type, EventCallback cb) {
		if (type > INVALID_TYPE && type < typeCount) {
			ArrayList<ListenerEntry> list = listeners.get(type);
			synchronized (list) {
				return removeListenerEntry(list, cb);
			}
		} else {
			return false;
		}
	}

	public int dispatchEvent(int type, Object param1, Object param2) {
		if (type > INVALID_TYPE && type < typeCount) {
			ArrayList<ListenerEntry> list = listeners.get(type);
			synchronized (list) {
				// Returns the result of the last callback that ran, or 0 when the list is empty or
				// the type is out of range.
				int result = 0;
				if (!list.isEmpty()) {
					// Listeners run from the end of the list; a result of 2 stops the dispatch.
					for (int i = list.size() - 1;
							result != 2 && i >= 0;
							--i) {
						result = list.get(i).callback.onEvent(type, param1, param2);
					}
				}
				return result;
			}
		} else {
			return 0;
		}
	}

	public int getListenerCount(int type) {
		if (type > INVALID_TYPE && type < typeCount) {
			ArrayList<ListenerEntry> list = listeners.get(type);
			synchronized (list) {
				return list.size();
			}
		} else {
			return 0;
		}
	}

	public boolean clearListeners(int type) {
		if (type > INVALID_TYPE && type < typeCount) {
			ArrayList<ListenerEntry> list = listeners.get(type);
		synchronized (list) {
			list.clear();
			return true;
		}
	} else {
		return false;
		}
	}

	// The new entry is placed before every entry of equal or lower priority.
	private static boolean insertListener(ArrayList<ListenerEntry> list,
			EventCallback cb, int priority) {
		// Counts down from the list size once for each entry whose priority is at or below the new
		// one, leaving the index just after the strictly higher entries. Example: the list [B10,
		// A5] with a new C at 1 stays at 2, giving [B10, A5, C1]. A new D at 5 gives 1, giving
		// [B10, D5, A5], so the older A still runs before D.
		int size = list.size();
		for (int i = size - 1; i >= 0; --i) {
			ListenerEntry entry = list.get(i);
			// The same callback object is registered at most once per type, at any priority; a
			// repeat leaves the list unchanged.
			if (entry.callback == cb) {
				return false;
			}
			if (priority >= entry.priority) {
				--size;
			}
		}
		list.add(size, new ListenerEntry(cb, priority));
		return true;
	}

	private static boolean removeListenerEntry(ArrayList<ListenerEntry> list,
			EventCallback cb) {
		int count = list.size();
		for (int i = 0; i < count; ++i) {
			// Matches by identity, and insertListener keeps one entry per callback, so removing
			// the first match removes it fully.
			if (list.get(i).callback == cb) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}
	
	private void registerIpcSender()
	{
		// Registered at the mid level, so EVENT_6 listeners below that level run before the event
		// is forwarded.
		addListener(EVENT_6, ipcSender, MAX_LEVEL_MID);
	}
	
	public void unregister() {
		synchronized (this) {
			if (!registered) {
				return;
			}
			// appContext was stored by register, so it is set whenever registered is true.
			appContext.unregisterReceiver(receiver);
			registered = false;		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.compareTo("android.intent.action.PACKAGE_ADDED")==0) {
				dispatchEvent(EVENT_PACKAGE_ADDED, context, intent);
			} else if(action.compareTo("android.intent.action.PACKAGE_REMOVED")==0) {
				dispatchEvent(EVENT_PACKAGE_REMOVED, context, intent);
			} else if(action.compareTo("android.intent.action.SCREEN_ON")==0) {
				dispatchEvent(EVENT_SCREEN_ON, context, intent);
			} else if(action.compareTo("android.intent.action.SCREEN_OFF")==0) {
				dispatchEvent(EVENT_SCREEN_OFF, context, intent);
			} else if (action.compareTo(IPC_ACTION) == 0) {
				// The IPC action is registered on the same receiver in register.
				dispatchIpcBroadcast(intent);
			}
		}
	};

	private void dispatchIpcBroadcast(Intent intent)
	{
		// The sender process ignores these broadcasts, so events it forwarded to its own package
		// are not dispatched a second time.
		if (!ReceiverFilter.isIpcSender()) {
			Object token = intent.getParcelableExtra(IPC_TOKEN_KEY);
			// Accepts only a PendingIntent created by this app's own package, as made by
			// ipcSender; anything else is dropped.
			if (!(token instanceof PendingIntent)
					|| !appContext.getPackageName().equals(((PendingIntent) token).getCreatorPackage())) {
				return;
			}
			Object extra = intent.getSerializableExtra(IPC_EXTRA_KEY);
			if (!(extra instanceof MonitorIpcArgs)) {
				return;
			}
			MonitorIpcArgs args = (MonitorIpcArgs)extra;
			// The type is dispatched as received; ipcSender exists only in the sender process, so
			// the event is not forwarded again.
			dispatchEvent(args.type, args.param1, args.param2);
		}
	}

	private EventCallback ipcSender = new EventCallback() {
		@Override
		public int onEvent(int type, Object param1, Object param2) {
			Intent intent = new Intent();
			// The constructor throws RuntimeException for a parameter that is not Serializable,
			// and that exception leaves dispatchEvent.
			MonitorIpcArgs args = new MonitorIpcArgs(type, param1, param2);
			intent.setPackage(SecurityConstants.getPackageName());
			intent.putExtra(IPC_EXTRA_KEY, args);
			// The immutable PendingIntent carries this package as its creator, which
			// dispatchIpcBroadcast checks on the receiving side.
			intent.putExtra(IPC_TOKEN_KEY, PendingIntent.getBroadcast(appContext, 0,
					new Intent(IPC_ACTION).setPackage(SecurityConstants.getPackageName()),
					PendingIntent.FLAG_IMMUTABLE));
			intent.setAction(IPC_ACTION);
			appContext.sendBroadcast(intent);
			// Returning 0 never stops the dispatch, so higher-priority EVENT_6 listeners still
			// run.
			return 0;
		}
	};
	
    private static class MonitorIpcArgs implements Serializable
	{
        /**
         * Sender and receiver must share this value, or deserializing the extra fails.
         */
        private static final long serialVersionUID = 4881204553939213467L;
        public int type = TYPE_NONE;
        public Serializable param1 = null;
        public Serializable param2 = null;

		public MonitorIpcArgs() {
		}

		public MonitorIpcArgs(int type, Object param1, Object param2) {
			this.type = type;
			if (param1 != null) {
				if (param1 instanceof Serializable) {
					this.param1 = (Serializable)param1;
				} else {
					throw new RuntimeException("not support monitor object: " + param1);
				}
			}
			if (param2 != null) {
				if (param2 instanceof Serializable) {
					this.param2 = (Serializable)param2;
				} else {
					throw new RuntimeException("not support monitor object: " + param2);
				}
			}
		}
	}
	
    private static class ListenerEntry {
		public EventCallback callback;
		public int priority;
		public ListenerEntry(EventCallback cb, int priority) {
			this.priority = priority;
			this.callback = cb;
		}
	}
	private static final String IPC_ACTION = "action.com.xiaomi.ipc.broadcast";
	private static final String IPC_EXTRA_KEY = "extra_ipc_broadcast";
	private static final String IPC_TOKEN_KEY = "extra_ipc_token";

	public void register(Context context) {
		// The lock-free check skips locking once registered; the check inside the lock stops two
		// threads from both registering.
		if (registered) {
			return;
		}
		synchronized (this) {
			if (registered) {
				return;
			}

			appContext = context;
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.SCREEN_ON");
				filter.addAction("android.intent.action.SCREEN_OFF");			
				appContext.registerReceiver(receiver, filter);
			}
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction(IPC_ACTION);
				// From API 33 the IPC receiver is registered with RECEIVER_NOT_EXPORTED, so other
				// apps' broadcasts do not reach it.
				if (Build.VERSION.SDK_INT >= 33) {
					appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					appContext.registerReceiver(receiver, filter);
				}
			}
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PACKAGE_ADDED");
				filter.addAction("android.intent.action.PACKAGE_REMOVED");
				// Package broadcasts carry package: data URIs, and a filter without this scheme
				// would not match them.
				filter.addDataScheme("package");
				appContext.registerReceiver(receiver,filter);
			}
			registered = true;
			// The forwarder is added only after the receivers are in place and only in the sender
			// process.
			if (ReceiverFilter.isIpcSender()) {
				registerIpcSender();
			}
		}
	}
}
