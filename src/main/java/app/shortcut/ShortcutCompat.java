/*
 * Pins, detects and refreshes the memory-clean shortcut through ShortcutManager on API 26 and
 * later. All three methods use the same fixed shortcut id: requestPin publishes under it, isPinned
 * searches the pinned list for it, and updatePinned replaces the icon and intent of the shortcut
 * that has it. Below API 26 every method returns at once, and isPinned reports false. Exceptions
 * are caught and printed or logged, never rethrown, so callers get no error signal.
 */
package app.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miui.optimizecenter.R;

public abstract class ShortcutCompat {
	public static void requestPin(Context context) {
		if (Build.VERSION.SDK_INT < 26) {
			return;
		}

		Intent launchIntent;
		try {
			ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(ShortcutManager.class);
			// If the launcher cannot pin, the method returns without a request and the caller is
			// not told.
			if (!shortcutManager.isRequestPinShortcutSupported()) {
				return;
			}

			launchIntent = ShortcutHelper.createLaunchIntent(context);
			// This id must match the one isPinned compares against and the one updatePinned
			// rebuilds, or the three methods lose track of the same shortcut.
			ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "com.miui.cleaner:string/memory_clean_icon_text");
			builder.setIcon(Icon.createWithResource(context, R.drawable.shortcut_clean_icon));
			builder.setIntent(launchIntent);
			ComponentName componentName = new ComponentName(context, "com.miui.optimizecenter.onekeyclean.MemoryCleanActivity");
			builder.setActivity(componentName);
			builder.setShortLabel(context.getString(R.string.memory_clean_icon_text));

			ShortcutInfo shortcutInfo = builder.build();
			// With a null callback nothing reports whether the user accepted, so pinning can only
			// be observed later through isPinned.
			shortcutManager.requestPinShortcut(shortcutInfo, null);

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPinned(Context context) {
		if (Build.VERSION.SDK_INT < 26) {
			return false;
		}

		boolean result;
		try {
			ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(ShortcutManager.class);
			List<ShortcutInfo> list = shortcutManager.getPinnedShortcuts();
			// A null or empty pinned list means not pinned.
			if (list == null || list.isEmpty()) {
				return false;
			}

			Iterator<ShortcutInfo> iterator = list.iterator();
			// Returns true on the first shortcut whose id matches, and false once the iterator
			// runs out.
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				ShortcutInfo shortcutInfo = iterator.next();
				String id = shortcutInfo.getId();
				if (id != null && id.equals("com.miui.cleaner:string/memory_clean_icon_text")) {
					return true;
				}
			} while (true);
		} catch (Exception e) {
			// A failing service call counts as not pinned, so callers treat errors as absence.
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public static void updatePinned(Context context, Bitmap bitmap, Bundle mapBundle) {
		if (Build.VERSION.SDK_INT < 26) {
			return;
		}

		try {
			ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(ShortcutManager.class);
			if (!shortcutManager.isRequestPinShortcutSupported()) {
				return;
			}

			Intent intent = ShortcutHelper.createLaunchIntent(context);
			// The optional bundle, for example the status from ShortcutHelper.makeStatusBundle,
			// rides on the launch intent as extras.
			if (mapBundle != null) {
				intent.putExtras(mapBundle);
			}
			Icon icon = Icon.createWithBitmap(bitmap);
			ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "com.miui.cleaner:string/memory_clean_icon_text");
			builder = builder.setIcon(icon);
			builder = builder.setShortLabel(context.getString(R.string.memory_clean_icon_text));
			builder = builder.setIntent(intent);
			ShortcutInfo shortcutInfo = builder.build();
			// updateShortcuts only changes shortcuts already published with the same id, so this
			// refreshes an existing pin and never creates one.
			shortcutManager.updateShortcuts(Collections.singletonList(shortcutInfo));

			return;
		} catch (Exception e) {
			Log.e("ShortcutCompat", "updateShortcut error ", e);
		}
	}
}
