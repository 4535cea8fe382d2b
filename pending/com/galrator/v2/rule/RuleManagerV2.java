/*
 * Reads cleanup rules of one category from a local rule store and turns them into RuleEntity
 * objects. On the way it decodes the encoded directory and path fields through a native method,
 * caching each result. The static getters pick the category by type1 code: 4 returns apk rules for
 * all packages, while 1 (cache), 2 (junk) and 8 (residual) are limited to installed packages. A
 * preference flag chooses between the main database reader and the backup reader. The class also
 * supplies the server host, chosen by the staging flag. One lazily created instance holds the
 * decode cache shared by all callers.
 */
package com.galrator.v2.rule;

import android.text.TextUtils;
import android.util.Log;

import com.galrator.ApplicationProvider;
import com.galrator.R_2;
import com.galrator.common.GalraTorContext;
import com.galrator.utils.Util;
import com.galrator.v2.rule.dao.IRuleReader;
import com.galrator.v2.rule.dao.Rule;
import com.galrator.v2.rule.dao.RuleDbBackUpHelper;
import com.galrator.v2.rule.dao.RuleDbOpenHelper;
import com.galrator.v2.rule.dao.RulePreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RuleManagerV2 {

    // 服务器地址，正式服和测试服
    private static final String SERVER_HOST = ApplicationProvider.getAppContext().getString(R_2.string.mi_engine_server_host);
    private static final String SERVER_HOST_STAGING = ApplicationProvider.getAppContext().getString(R_2.string.mi_engine_server_host_staging);

    private static final String TAG = "RuleManagerV2";
    private final ConcurrentHashMap<String, String> mCacheMap = new ConcurrentHashMap<>();
    private static volatile RuleManagerV2 sInstance;

    private RuleManagerV2() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance fully built before other
     * threads can see it.
     */
    public static RuleManagerV2 getInstance() {
        if (sInstance == null) {
            synchronized (RuleManagerV2.class) {
                if (sInstance == null) {
                    sInstance = new RuleManagerV2();
                }
            }
        }
        return sInstance;
    }

    public static String decode(String input) {
        return getInstance().getDecodedPath(input);
    }

    public static List<RuleEntity> getApkRules() {
        return getRules(4, false);
    }

    public static List<RuleEntity> getCacheRules() {
        return getRules(1, true);
    }

    public static String getHost() {
        if (GalraTorContext.isStaging()) {
            return SERVER_HOST_STAGING;
        }
        return SERVER_HOST;
    }

    public static List<RuleEntity> getJunkRules() {
        return getRules(2, true);
    }

    private static IRuleReader getReader() {
        // Until the preference records that rules were transferred, reads come from the backup
        // helper.
        if (RulePreference.isTransferred()) {
            return RuleDbOpenHelper.getInstance();
        }
        return RuleDbBackUpHelper.getInstance();
    }

    public static List<RuleEntity> getResidualRules() {
        return getRules(8, true);
    }

    /**
     * When valid is true, the query is limited to installed package names. When it is false, or no
     * packages are found, a fresh empty list is passed to the reader instead.
     */
    private static List<RuleEntity> getRules(int type1, boolean valid) {
        final IRuleReader reader = getReader();
        final List<String> pkgList = valid ? Util.getInstalledPackageList() : null;
        final List<String> _pkgList = Util.isEmptyList(pkgList) ? new ArrayList<String>() : pkgList;

        if (type1 == 2) {
            // 为全部应用共享的垃圾文件添加伪包名
            _pkgList.add("_cleaner_engine_common");
        }

        List<Rule> rules = reader.getRules(type1, _pkgList);
        if (Util.isEmptyList(rules)) {
            Log.d(TAG, "result is empty,type1=" + type1);
            return Collections.emptyList();
        }

        // Distinct type2 values are collected so that all description texts come back from a
        // single getTexts call. A type2 with no text leaves the description null.
        final Set<Integer> set = new HashSet<>();
        for (Rule rule : rules) {
            if (rule == null) {
                continue;
            }
            set.add(rule.getType2());
        }
        final Map<Integer, String> textMap = reader.getTexts(set);
        if (Util.isEmptyMap(textMap)) {
            Log.d(TAG, "textMap is empty,type1=" + type1);
        }

        final List<RuleEntity> output = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule == null) {
                continue;
            }

            final RuleEntity entity = new RuleEntity();
            entity.setType1(type1);
            entity.setType2(rule.getType2());
            entity.setDescription(textMap.get(rule.getType2()));
            // Directory, directory pattern and file name are stored encoded and are decoded here.
            // Repeated values are served from the cache.
            entity.setRootPath(RuleManagerV2.decode(rule.getEncryptedDir()));
            entity.setLevel(rule.getLevel());
            entity.setPackageName(rule.getPkg());
            entity.setRegStr(RuleManagerV2.decode(rule.getPathD()));
            entity.setFileName(RuleManagerV2.decode(rule.getPathF()));
            entity.setDirMatchMode(rule.getPathDType());
            entity.setFileNameMatchMode(rule.getPathFType());
            output.add(entity);
        }
        return output;
    }

    public String getDecodedPath(String input) {
        // Null or empty input is returned as is, without calling native code.
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        String result = mCacheMap.get(input);

        if (result == null) {
            result = decodePath(input);
            // Two threads may both decode the same input. putIfAbsent keeps the first stored
            // value, and each caller returns its own result.
            mCacheMap.putIfAbsent(input, result);
        }

        return result;
    }

    public native String decodePath(String input);
}
