/*
 * Static wrappers around PackageManager resolution and Context start calls. URL helpers build
 * ACTION_VIEW intents with NEW_TASK and an optional target package. File helpers turn a path into
 * a FileProvider content uri with a read grant. The checks and the openers share one intent
 * builder, so a check tests the same intent that would be started. Some openers return false or
 * log on failure, while others let ActivityNotFoundException reach the caller.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Resolving and starting intents: links and apps, and files or folders shown by another app. Files
 * are handed out through the app's FileProvider (authority: package name + ".fileprovider") with a
 * read grant. Starts from a non-activity context add FLAG_ACTIVITY_NEW_TASK.
 */
public final class IntentUtils {
    private static final String TAG = "IntentUtils";
    /** The type file managers take for a folder. */
    private static final String MIME_FOLDER = "resource/folder";

    private IntentUtils() {
    }

    /** The string extra, or null when the intent is null or its extras cannot be read. */
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // Reading an extra unparcels the bundle, which can throw a RuntimeException for bad
            // contents. That is logged and returned as null.
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot read extra " + key, e);
            return null;
        }
    }

    /** Starts the activity if one handles the intent; false (and logged) when none does. */
    /** Sends the intent as a broadcast; a failure is logged and dropped. */
    public static void send(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            android.util.Log.w("IntentUtils", "send " + intent, e);
        }
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // No flags are added here, so a caller starting from a non-activity context must set
            // FLAG_ACTIVITY_NEW_TASK itself. A missing handler or a blocked component gives false.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "cannot start " + intent, e);
            return false;
        }
    }

    /** Whether an activity handles the intent. */
    public static boolean canResolve(Context context, Intent intent) {
        // resolveActivity returns null only when no activity matches the intent.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return canResolve(context, intent);
    }

    /** Whether an activity or a service handles the intent (it may be started or bound). */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Services are queried only when no activity matches. Either kind makes the intent count
        // as resolvable.
        return pm.resolveActivity(intent, 0) != null || !pm.queryIntentServices(intent, 0).isEmpty();
    }

    private static Intent viewIntent(String url, String packageName) {
        // Uri.parse does not validate, so a malformed url still builds an intent and fails only at
        // resolution or start.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // NEW_TASK lets these intents be started from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Whether the given app can show the url. */
    public static boolean canOpenUrl(Context context, String url, String packageName) {
        // An empty url is rejected before any intent is built.
        return !TextUtils.isEmpty(url) && canResolve(context, viewIntent(url, packageName));
    }

    public static void openUrlWithPackage(Context context, String url, String packageName) {
        // There is no check first, so a package that is missing or won't take the url throws
        // ActivityNotFoundException to the caller.
        context.startActivity(viewIntent(url, packageName));
    }

    /** Shows the url in whichever app handles it; throws ActivityNotFoundException if none does. */
    public static void openUrl(Context context, String url) {
        context.startActivity(viewIntent(url, null));
    }

    public static boolean canOpenInPackage(Context context, String url, String packageName) {
        return canOpenUrl(context, url, packageName);
    }

    public static void openInPackage(Context context, String url, String packageName) {
        openUrlWithPackage(context, url, packageName);
    }

    /** Opens the url in the given app when it takes it; false when it does not or fails. */
    public static boolean tryOpenInPackage(Context context, String url, String packageName) {
        // Checking first means the usual failure costs no exception. The catch still covers a
        // start that fails after the check passed.
        if (!canOpenInPackage(context, url, packageName)) {
            return false;
        }
        try {
            openInPackage(context, url, packageName);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "cannot open in " + packageName, e);
            return false;
        }
    }

    /** Opens a link (a deep link or a web address) in whichever app takes it; throws if none does. */
    public static void openUri(Context context, String uri) {
        openUrl(context, uri);
    }

    /** Opens a quick-app ("hap") link in the app that runs quick apps; throws if none does. */
    public static void openHapUrl(Context context, String url) {
        openUrl(context, url);
    }

    /** Opens appUrl (a link into an app) when some app takes it, else the web url. */
    public static void openLink(Context context, String url, String appUrl) {
        // An app link that no app takes falls back to the web url. A failure on the web url is
        // only logged, and nothing happens when both are empty.
        if (!TextUtils.isEmpty(appUrl) && canOpenUrl(context, appUrl, null)) {
            openUrl(context, appUrl);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            openUrl(context, url);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + url, e);
        }
    }

    /** Starts the app's launcher activity; an app that is missing or has none is not started. */
    public static void launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Null when the package is not installed or has no launcher activity; either case only
        // logs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, "no launch intent for " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The first of the two packages that is installed; the first one when neither is. */
    public static String selectPackage(Context context, String first, String second) {
        // Returns second only when first is missing and second is installed. In every other case,
        // including both installed or neither, it returns first.
        if (isInstalled(context, first) || !isInstalled(context, second)) {
            return first;
        }
        return second;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Uri contentUri(Context context, File file) {
        // The authority must match the provider declared for the app. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void view(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(context, file), mimeType);
        // The read grant lets the receiving app open a content uri it couldn't read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static File existing(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            // A missing path fails here as a checked exception, before any uri or intent is built.
            throw new FileNotFoundException(path);
        }
        return file;
    }

    /** Shows the folder in a file manager. */
    public static void openDirectory(Context context, String path) {
        // Unlike openFolder, this does not check that the folder exists; a missing folder is still
        // handed to the viewer.
        view(context, new File(path), MIME_FOLDER);
    }

    public static void openFolder(Context context, String path) throws FileNotFoundException {
        view(context, existing(path), MIME_FOLDER);
    }

    /** Shows the file in an app for its type, the type taken from the file name. */
    public static void openFile(Context context, String path) throws FileNotFoundException {
        openFile(context, path, null);
    }

    public static void openFile(Context context, String path, String mimeType) throws FileNotFoundException {
        File file = existing(path);
        if (TextUtils.isEmpty(mimeType)) {
            // The extension is taken from the file: uri string. A name with no extension gives "",
            // which finds no type.
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            // Lowercasing lets "IMG.JPG" map to the same type as "img.jpg".
            mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        view(context, file, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
    }

    public static void openFileWithType(Context context, String path, String mimeType) throws FileNotFoundException {
        // The given type is used as is, with no lookup or fallback.
        view(context, existing(path), mimeType);
    }
}
