/*
 * Keeps two integer shortcut flags in a private preferences file behind a lazily created,
 * process-wide singleton. getStatus reads the cleaner flag, which defaults to 0. Writes go through
 * an editor: its setters chain putInt calls, and apply commits them on the shared IO runner.
 */
package app.shortcut;

import android.content.Context;
import android.content.SharedPreferences;

import app.cleanup.BackgroundTaskRunner;

public class ShortcutStatusStore {
	private static ShortcutStatusStore instance = null;
	private Context context;
	private SharedPreferences prefs;

	private ShortcutStatusStore(Context context) {
		// Keeping the application context means the long-lived singleton holds no activity or
		// service.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("shortcut_status_setting", 0);
	}

	static SharedPreferences getPrefs(ShortcutStatusStore store) {
		return store.prefs;
	}

	/**
	 * Synchronised so concurrent first calls create a single instance; later calls ignore their
	 * context argument.
	 */
	public static synchronized ShortcutStatusStore getInstance(Context context) {
		ShortcutStatusStore shortcutStatusStore = instance;

		if (shortcutStatusStore == null) {
			ShortcutStatusStore shortcutStatusStore2 = new ShortcutStatusStore(context);
			instance = shortcutStatusStore2;
		}

		return instance;
	}

	public ShortcutStatusEditor edit() {
		ShortcutStatusEditor editor = new ShortcutStatusEditor();
		return editor;
	}

	public int getStatus() {
		return this.prefs.getInt("key_cleaner_shortcut_status", 0);
	}

	public class ShortcutStatusEditor {
		/**
		 * Each editor opens its own preferences editor when it is created, and its setters queue
		 * changes on it until commit.
		 */
		SharedPreferences.Editor editor = ShortcutStatusStore.getPrefs(ShortcutStatusStore.this).edit();

		// Commits the pending changes on a background thread
		public void apply() {
			BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
				@Override
				public void run() {
					// Until this background commit runs, getStatus can still return the old value.
					ShortcutStatusEditor.this.editor.commit();
				}
			});
		}

		public ShortcutStatusEditor setStatus(int status) {
			editor.putInt("key_cleaner_shortcut_status", status);
			return this;
		}

		public ShortcutStatusEditor setOneTapStatus(int status) {
			editor.putInt("key_one_tap_shortcut_status", status);
			return this;
		}
	}

}
