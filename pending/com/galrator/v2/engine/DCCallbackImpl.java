/*
 * Bridges the native deep-clean scanner and an IScanCallback by loading a rule set and collecting
 * found junk per rule id in one JunkHolder. The engine pulls root paths, per-root rule strings and
 * scan paths from it, then pushes progress and junk events into it. Each junk hit is merged into
 * the holder and forwarded. Start, finish, cancel and error are passed on as well, and finish,
 * cancel and error hand over the same holder. Every outgoing call is skipped when the target
 * callback is null.
 */
package com.galrator.v2.engine;

import android.os.Environment;

import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;
import com.galrator.v2.rule.RuleController;
import com.galrator.v2.rule.RuleEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DCCallbackImpl implements IDCCallback {
    private static final String TAG = "DCCallbackImpl";
    private final IScanCallback mTargetScanCallback;
    private final JunkHolder mJunkHolder;
    private final RuleController mRuleSet;

    /**
     * Rules are loaded here, so getRootPathList and findRuleEntityById work as soon as the object
     * exists.
     */
    public DCCallbackImpl(IScanCallback callback) {
        mTargetScanCallback = callback;
        mJunkHolder = new JunkHolder();
        mRuleSet = new RuleController();
        mRuleSet.initRuleSet();
    }

    @Override
    public String getDetailRule(String rootPath) {
        List<RuleEntity> list = mRuleSet.getRulesByRootPath(rootPath);
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (RuleEntity re : list) {
                re.addToString(sb);
                sb.append(";");
            }
        }
        return sb.toString();
    }

    @Override
    public Set<String> getRootPathList() {
        return mRuleSet.getRootPathSet();
    }

    @Override
    public Set<String> getScanPathList() {
        Set<String> set = new HashSet<>();
        set.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return set;
    }

    public void onCancel() {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanCanceled(mJunkHolder);
        }
    }

    @Override
    public void onDirectoryChange(String currentPath, int numOfFilesFound) {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onDirectoryChange(currentPath, numOfFilesFound);
        }
    }

    public void onError(int errno) {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanError(errno, mJunkHolder);
        }
    }

    @Override
    public void onFoundEmptyDir(String dirName, long dateModified) {

    }

    @Override
    public void onFoundJunkFiles(String[] paths, int ruleId, long size) {
        RuleEntity re = mRuleSet.findRuleEntityById(ruleId);
        if (re == null) {
            return;
        }
        JunkEntity je = mJunkHolder.getJunkByRuleId(ruleId);
        // The first hit for a rule builds its JunkEntity from the rule's metadata and stores it,
        // so later hits for the same id only append paths and size. Note that type2 becomes the
        // file type and type1 the rubbish type.
        if (je == null) {
            je = new JunkEntity();
            je.setDesc(re.getDescription());
            je.setFileLevel(re.getLevel());
            je.setFileType(re.getType2());
            je.setRubbishType(re.getType1());
            je.setJunkId(ruleId);
            je.setPackageName(re.getPackageName());
            mJunkHolder.putJunk(ruleId, je);
        }
        je.addJunkPath(paths, size);
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onRubbishFound(je, paths, size);
        }
    }

    public void onScanFinished() {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanFinished(mJunkHolder);
        }
    }

    public void onScanStart() {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanStarted();
        }
    }

}
