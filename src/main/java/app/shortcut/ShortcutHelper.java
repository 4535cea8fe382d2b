/*
 * Manages a home-screen shortcut to the memory-clean activity: adding it, detecting it, removing
 * it and redrawing its icon with a percentage ring. On API 26 and later it goes through
 * ShortcutCompat; on older devices it sends launcher install and update broadcasts. Detection
 * queries the launcher's favorites provider for a row whose intent equals createLaunchIntent's
 * URI, then optionally checks pinned shortcuts. Icon updates render a progress bitmap and record
 * status flags in ShortcutStatusStore. The launcher authority is built once, when the class loads,
 * from a system property.
 */
package app.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.text.NumberFormat;

import app.util.Closer;
import com.miui.optimizecenter.R;
import sysprops.SystemPropertiesAccess;

public abstract class ShortcutHelper {

	/**
	 * Computed once when the class initialises, as the launcher package plus a fixed suffix, so a
	 * later change to the property is not seen.
	 */
	public static final String launcherAuthority = getLauncherPackage() + ".launcher.settings";
	public static final String favoritesUri = "content://" + launcherAuthority + "/favorites";

	/**
	 * Install path for devices before API 26: a launcher broadcast carrying the name, icon
	 * resource and launch intent.
	 */
	private static void sendInstallBroadcast(Context context) {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		putShortcutExtras(context, intent);
		context.sendBroadcast(intent);
	}

	public static void addShortcut(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutCompat.requestPin(context);
		} else {
			sendInstallBroadcast(context);
		}
	}

	/**
	 * Draws the percentage text, then a full background circle, then a coloured arc for the
	 * progress; for 75 the text is the formatted 0.75 and the arc sweeps 270 degrees.
	 */
	private static void drawProgressRing(Context context, Canvas canvas, Drawable drawable, int percent) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.shortcut_ring_text));
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		float percentAsFloat = (float) percent / 100.0F;
		String percentText = percentFormat.format(percentAsFloat);
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.shortcut_ring_text_size);
		paint.setTextSize((float) textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		int i = drawable.getBounds().centerX();
		// The text baseline sits at three quarters of the intrinsic height, for example y = 72 for
		// a 96-pixel icon.
		int p = drawable.getIntrinsicHeight() * 3 / 4;
		canvas.drawText(percentText, i, (float) p, paint);
		float width = context.getResources().getDimension(R.dimen.shortcut_ring_width);
		int b = drawable.getBounds().height();
		// The ring is inset by a fraction of the icon height plus half the stroke width
		double inset = (double) b * 0.096 + width / 2.0F;
		int in = (int) inset;
		paint.setColor(context.getResources().getColor(R.color.shortcut_ring_bg));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		float inf = (float) in;
		RectF oval = new RectF(inf, inf, (float) drawable.getBounds().right - inf, (float) drawable.getBounds().bottom - inf);
		canvas.drawArc(oval, 0.0F, 360.0F, false, paint);
		paint.setColor(progressColor(context, percent));
		// Starting at -90 degrees places the arc's start at twelve o'clock, and the sweep grows
		// clockwise with the fraction.
		canvas.drawArc(oval, -90.0F, percentAsFloat * 360.0F, false, paint);
	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap and overlays the progress ring
	 * for the given percent.
	 */
	public static Bitmap createProgressBitmap(Context context, Drawable drawable, int percent) {
		Bitmap.Config config;
		int opacity = drawable.getOpacity();
		// Drawables that are not opaque need an alpha channel, which RGB_565 lacks.
		boolean transparent = opacity != PixelFormat.OPAQUE;
		if (transparent) {
			config = Bitmap.Config.ARGB_8888;
		} else {
			config = Bitmap.Config.RGB_565;
		}

		int intr = drawable.getIntrinsicWidth();
		int intrh = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(intr, intrh, config);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before drawing, because both draw and drawProgressRing read getBounds
		// for the centre and the oval.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		drawProgressRing(context, canvas, drawable, percent);
		return bitmap;
	}

	private static int progressColor(Context context, int percent) {
		// 80 and above picks the high colour, 50 to 79 the mid colour, and anything lower the low
		// colour; for example, 65 gives mid.
		return percent >= 80 ? context.getResources().getColor(R.color.shortcut_ring_high) : (percent >= 50 ? context.getResources().getColor(R.color.shortcut_ring_mid) : context.getResources().getColor(R.color.shortcut_ring_low));
	}

	/**
	 * This intent identifies the shortcut: checkShortcut matches its URI form in the favorites
	 * table, and the install and update broadcasts carry it, so changing its action, category or
	 * component breaks detection of shortcuts already installed.
	 */
	public static Intent createLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.miui.optimizecenter.onekeyclean.MemoryCleanActivity");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setComponent(new ComponentName(context.getPackageName(), "com.miui.optimizecenter.onekeyclean.MemoryCleanActivity"));
		return intent;
	}

	private static String getLauncherPackage() {
		// The second argument is the fallback used when the property is unset.
		return SystemPropertiesAccess.INSTANCE.get("ro.miui.product.home", "com.miui.home");
	}

	public static Bundle makeStatusBundle(int percent) {
		Bundle bundle = new Bundle();
		// -1 means no progress (plain icon) and maps to 0; any other value, including 0 percent,
		// maps to 1.
		int i = percent == -1 ? 0 : 1;
		bundle.putInt("shortcut_status", i);
		return bundle;
	}

	public static boolean hasShortcut(Context context) {
		// Counts both favorites rows and pinned shortcuts.
		return checkShortcut(context, true);
	}

	// Looks in the launcher's favorites table first; pinned shortcuts count only when isPinned is set
	private static boolean checkShortcut(Context context, boolean isPinned) {
		String[] selectionArgs = new String[1];
		Intent launchIntent = createLaunchIntent(context);
		// toUri(0) serialises the intent, and the query matches it by exact string equality
		// against the intent column.
		selectionArgs[0] = launchIntent.toUri(0);
		Uri favUri = Uri.parse(favoritesUri);

		boolean result = false;
		String[] projection = new String[1];
		projection[0] = "_id";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(favUri, projection, " intent = ? ", selectionArgs, null);
			// A null cursor, zero rows or a query exception all fall through to the pinned check
			// below.
			if (cursor != null && cursor.getCount() != 0) {
				result = true;
				return result;
			}
		} catch (Exception e) {
			Log.e("ShortcutHelper", e.toString());
		} finally {
			Closer.closeQuietly(cursor);
		}

		boolean isPinnedPresent = false;
		if (Build.VERSION.SDK_INT >= 26) {
			isPinnedPresent = ShortcutCompat.isPinned(context);
		}

		// A favorites miss returns false unless isPinned is set and a pinned shortcut exists; only
		// then is the result true.
		if (!isPinned || !isPinnedPresent) {
			return result;
		} else {
			result = true;
		}

		return result;
	}

	private static void putShortcutExtras(Context context, Intent intent) {
		intent.putExtra("duplicate", false);
		intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.memory_clean_icon_text));
		Intent.ShortcutIconResource iconSource = Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_clean_icon);
		intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconSource);
		Intent intent2 = createLaunchIntent(context);
		intent.putExtra("android.intent.extra.shortcut.INTENT", intent2);
	}

	/**
	 * Checks both sources first, then sends one uninstall broadcast for each place the shortcut
	 * was found, so a shortcut in both gets two broadcasts.
	 */
	public static void removeShortcut(Context context) {
		int sdkInt = Build.VERSION.SDK_INT;

		boolean pinned = false;
		if (sdkInt >= 26) {
			pinned = ShortcutCompat.isPinned(context);
		}

		// Passing false limits this to the favorites table, since pinned shortcuts are handled by
		// the separate check above.
		boolean hasInDb = checkShortcut(context, false);
		if (pinned) {
			Log.d("ShortcutHelper", "unistall pinnedList shortcut : ");
			Intent intent = new Intent("com.miui.home.launcher.action.UNINSTALL_SHORTCUT");
			// The pinned shortcut is addressed by its id and sent only to the launcher package.
			intent.putExtra("shortcut_id", "com.miui.cleaner:string/memory_clean_icon_text");

			String launcherPackage = getLauncherPackage();
			intent.setPackage(launcherPackage);

			context.sendBroadcast(intent);
		}

		if (hasInDb) {
			Log.d("ShortcutHelper", "unistall database shortcut");
			Intent intent = new Intent("com.miui.home.launcher.action.UNINSTALL_SHORTCUT");

			if (sdkInt >= 26) {
				String launcherPackage = getLauncherPackage();
				intent.setPackage(launcherPackage);
			}

			// The database shortcut is addressed by the same name, icon and intent extras used to
			// install it.
			putShortcutExtras(context, intent);

			context.sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts the garbage size to receivers holding the update permission, then stores status 1
	 * when bytes reach 100,000,000 (150,000,000 gives 1, 99,999,999 gives 0); the store write is
	 * asynchronous.
	 */
	public static void sendUpdateBroadcast(Context context, long bytes) {
		try {
			Intent intent = new Intent("com.miui.cleaner.action.UPDATE_SHORTCUT");
			intent.putExtra("garbage_size", bytes);
			context.sendBroadcast(intent, "com.miui.cleaner.permission.UPDATE_CLEANER_SHORTCUT");

			int status = 0;
			if (bytes >= 100000000L) {
				status = 1;
			}

			ShortcutStatusStore.ShortcutStatusEditor editor = ShortcutStatusStore.getInstance(context).edit();
			editor = editor.setStatus(status);
			editor.apply();
		} catch (Exception e) {
			Log.e("ShortcutHelper", "sendUpdateShortcutBroadcast: ", e);
		}
	}

	/**
	 * Does nothing unless a shortcut exists in favorites or is pinned; -1 gives the plain icon,
	 * and any other percent draws a ring on the background drawable.
	 */
	public static void updateShortcut(Context context, int percent) {
		if (!checkShortcut(context, true)) {
			return;
		}

		Bitmap bitmap;
		if (percent == -1) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_clean_icon);
		} else {
			Resources resources = context.getResources();
			Drawable drawable = resources.getDrawable(R.drawable.shortcut_clean_icon_bg);
			bitmap = createProgressBitmap(context, drawable, percent);
		}

		if (Build.VERSION.SDK_INT >= 26) {
			Bundle statusBundle = makeStatusBundle(percent);
			ShortcutCompat.updatePinned(context, bitmap, statusBundle);
		} else {
			updateLegacyShortcut(context, bitmap);
		}

		ShortcutStatusStore store = ShortcutStatusStore.getInstance(context);
		ShortcutStatusStore.ShortcutStatusEditor editor = store.edit();
		int status = 0;
		// Records 1 whenever a percentage was drawn and 0 for the plain icon, matching
		// makeStatusBundle.
		if (percent != -1) {
			status = 1;
		}
		editor = editor.setOneTapStatus(status);
		editor.apply();
	}

	/**
	 * Update broadcast for devices before API 26; the name and launch intent let the launcher find
	 * the shortcut whose icon should become the given bitmap.
	 */
	public static void updateLegacyShortcut(Context context, Bitmap bitmap) {
		Intent intent = new Intent("com.android.launcher.action.UPDATE_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.memory_clean_icon_text));
		intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
		Intent launchIntent = createLaunchIntent(context);
		intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);

		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
