// Stand-in for the galrator clean engine (native, with cloud rules; neither can be had here).
// Own code, written from the callers: a small local engine that walks the media and cache folders
// of WhatsApp, Facebook Messenger and WeChat on the primary external storage and reports one
// JunkEntity per rule and file kind. A scan runs on the caller's thread; privateCancelScan ends
// every running scan with onScanCanceled.
package com.galrator.engine;

import android.content.Context;
import android.os.Environment;

import com.galrator.common.GalraTorContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CleanManager {
    public static final int ERROR_CODE_NOT_INIT = -1;

    /** File kinds (see JunkEntity.getFileType). */
    static final int IMG_CHAT = 10;
    static final int IMG_WALLPAPER = 20;
    static final int IMG_SENT = 21;
    static final int IMG_RECEIVED = 22;
    static final int IMG_PROFILE = 23;
    static final int IMG_STICKER = 24;
    static final int IMG_SAVED = 25;
    static final int VIDEO_CHAT = 30;
    static final int GIF = 35;
    static final int VOICE = 50;
    static final int AUDIO = 55;
    static final int FILE = 60;
    static final int CACHE = 62;
    static final int FILE_SENT = 65;
    static final int FILE_RECEIVED = 66;

    static final int LEVEL_AUTO = 1;
    static final int LEVEL_USER = 2;

    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "heic");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");
    private static final List<String> AUDIO_EXT = Arrays.asList("mp3", "aac", "amr", "m4a", "ogg", "opus", "wav", "silk");

    private static CleanManager sInstance;
    private final Set<ScanState> mRunning = Collections.synchronizedSet(new HashSet<ScanState>());

    /**
     * One folder rule: a path under the storage root and the file kind its files get
     * (0: by extension).
     */
    private static final class Rule {
        final String path;
        final int fileType;
        final int level;

        Rule(String path, int fileType, int level) {
            this.path = path;
            this.fileType = fileType;
            this.level = level;
        }
    }

    private static final class ScanState {
        volatile boolean canceled;
    }

    private CleanManager() {
    }

    public static synchronized CleanManager getInstance() {
        if (sInstance == null) {
            sInstance = new CleanManager();
        }
        return sInstance;
    }

    /**
     * Scans the folders of one app. False, with no callbacks, when the engine has no context or
     * knows no folders of that app.
     */
    public boolean privateScanApp(String packageName, IScanTaskCallBack callBack) {
        Context context = GalraTorContext.getContext();
        List<Rule> rules = rulesOf(packageName);
        if (context == null || callBack == null || rules.isEmpty()) {
            return false;
        }
        ScanState state = new ScanState();
        mRunning.add(state);
        JunkHolder holder = new JunkHolder();
        try {
            callBack.onScanStarted();
            File root = Environment.getExternalStorageDirectory();
            long total = 0;
            int junkId = 0;
            Set<String> seen = new HashSet<>();
            for (Rule rule : rules) {
                if (state.canceled) break;
                File dir = new File(root, rule.path);
                if (!dir.isDirectory()) {
                    junkId += 100;
                    continue;
                }
                Map<Integer, JunkEntity> byType = new LinkedHashMap<>();
                walk(dir, rule, callBack, state, byType, junkId, seen);
                for (JunkEntity entity : byType.values()) {
                    if (state.canceled) break;
                    holder.putJunk(entity);
                    total += entity.getSize();
                    callBack.onRubbishFound(entity, total);
                }
                junkId += 100;
            }
        } catch (RuntimeException e) {
            mRunning.remove(state);
            callBack.onScanError(ERROR_CODE_NOT_INIT, holder);
            return true;
        }
        mRunning.remove(state);
        if (state.canceled) {
            callBack.onScanCanceled(holder);
        } else {
            callBack.onScanFinished(holder);
        }
        return true;
    }

    public void privateCancelScan() {
        synchronized (mRunning) {
            for (ScanState state : mRunning) {
                state.canceled = true;
            }
        }
    }

    private void walk(File dir, Rule rule, IScanTaskCallBack callBack, ScanState state,
                      Map<Integer, JunkEntity> byType, int junkIdBase, Set<String> seen) {
        if (state.canceled) return;
        callBack.onDirectoryChange(dir.getAbsolutePath(), rule.fileType);
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (state.canceled) return;
            if (child.isDirectory()) {
                // a sub folder with a rule of its own is walked under that rule
                if (!isRuleRoot(child, rule)) {
                    walk(child, rule, callBack, state, byType, junkIdBase, seen);
                }
                continue;
            }
            if (child.getName().equals(".nomedia") || !seen.add(child.getAbsolutePath())) {
                continue;
            }
            int type = rule.fileType != 0 ? rule.fileType : typeByExtension(child.getName());
            if (type != CACHE && child.getName().toLowerCase(Locale.ROOT).endsWith(".gif")) {
                type = GIF;
            }
            JunkEntity entity = byType.get(type);
            if (entity == null) {
                entity = new JunkEntity(junkIdBase + byType.size(), type, rule.level, rule.path);
                byType.put(type, entity);
            }
            entity.addFile(child.getAbsolutePath(), child.length());
        }
    }

    private boolean isRuleRoot(File dir, Rule current) {
        String path = dir.getAbsolutePath();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.endsWith("/Sent") && !current.path.endsWith("/Sent")
                && new File(root, current.path + "/Sent").getAbsolutePath().equals(path);
    }

    private static int typeByExtension(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (IMAGE_EXT.contains(ext)) return IMG_CHAT;
        if (VIDEO_EXT.contains(ext)) return VIDEO_CHAT;
        if (AUDIO_EXT.contains(ext)) return VOICE;
        if ("gif".equals(ext)) return GIF;
        return FILE;
    }

    /**
     * The folders each app keeps its media and cache in, old and scoped-storage layouts.
     */
    private static List<Rule> rulesOf(String packageName) {
        List<Rule> rules = new ArrayList<>();
        if (packageName == null) {
            return rules;
        }
        switch (packageName) {
            case "com.whatsapp": {
                for (String base : new String[]{"WhatsApp/Media", "Android/media/com.whatsapp/WhatsApp/Media"}) {
                    rules.add(new Rule(base + "/WhatsApp Images/Sent", IMG_SENT, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Images", IMG_RECEIVED, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Video", VIDEO_CHAT, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Animated Gifs", GIF, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Voice Notes", VOICE, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Audio", AUDIO, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Documents/Sent", FILE_SENT, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Documents", FILE_RECEIVED, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Stickers", IMG_STICKER, LEVEL_USER));
                    rules.add(new Rule(base + "/WhatsApp Profile Photos", IMG_PROFILE, LEVEL_USER));
                    rules.add(new Rule(base + "/WallPaper", IMG_WALLPAPER, LEVEL_USER));
                }
                rules.add(new Rule("Android/data/com.whatsapp/cache", CACHE, LEVEL_AUTO));
                break;
            }
            case "com.facebook.orca":
            case "com.facebook.katana": {
                rules.add(new Rule("Pictures/Messenger", IMG_SAVED, LEVEL_USER));
                rules.add(new Rule("Movies/Messenger", VIDEO_CHAT, LEVEL_USER));
                rules.add(new Rule("Pictures/Facebook", IMG_SAVED, LEVEL_USER));
                rules.add(new Rule("DCIM/Facebook", IMG_SAVED, LEVEL_USER));
                rules.add(new Rule("Android/data/com.facebook.orca/cache", CACHE, LEVEL_AUTO));
                rules.add(new Rule("Android/data/com.facebook.katana/cache", CACHE, LEVEL_AUTO));
                break;
            }
            case "com.tencent.mm": {
                rules.add(new Rule("Android/data/com.tencent.mm/cache", CACHE, LEVEL_AUTO));
                rules.add(new Rule("Android/data/com.tencent.mm/MicroMsg", 0, LEVEL_USER));
                rules.add(new Rule("Android/media/com.tencent.mm", 0, LEVEL_USER));
                break;
            }
            default:
                break;
        }
        return rules;
    }
}
