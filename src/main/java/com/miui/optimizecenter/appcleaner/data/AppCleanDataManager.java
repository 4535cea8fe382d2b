/*
 * Holds one scan's results in memory: the grouped useless-file models passed to saveSourceData,
 * and a per-file-type cache of media models passed to saveCache. Lookup, size and emptiness
 * queries read the group map, while getAutoCleanData and removeModelFormSourceData remove models
 * from it, so the order of calls changes later results. The map and the cached lists are kept by
 * reference, so these removals also change the caller's objects.
 */
package com.miui.optimizecenter.appcleaner.data;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.scan.MiRubbishInfo;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppCleanDataManager {

    /**
     * Group id to models; the code reads keys 1001, 1002 and 1003, and every value must be a
     * non-null list for the loops that walk the whole map.
     */
    private HashMap<Integer, List<UselessFileModel>> mSourceData = new HashMap();
    /**
     * File type to media models; findCache hands out copies, while removeCacheItems edits the
     * stored list.
     */
    private HashMap<Integer, List<MediaFileModel>> mMediaFileModelCache = new HashMap();

    /**
     * 文件列表只包含一个 .nomedia 文件时返回 true
     */
    private boolean isNoMediaFile(UselessFileModel model) {
        List<String> fileList = model.getFileList();
        if (fileList != null && fileList.size() == 1) {
            String fileName = fileList.get(0);
            if (fileName != null && fileName.endsWith(".nomedia"))
                return true;
        }
        return false;
    }

    public void clearData() {
        if (this.mSourceData != null) {
            // The map is the one passed to saveSourceData, so clearing it also empties the
            // caller's map.
            this.mSourceData.clear();
        }
        mMediaFileModelCache.clear();
    }

    public BaseAppUselessModel finModelWithTypeAndId(int groupId, int id) {
        if (this.mSourceData == null) {
            return null;
        }
        // Searches only the given group and returns the first model with that id, or null when the
        // group or the id is missing.
        List<UselessFileModel> list = mSourceData.get(groupId);
        if (list != null) {
            Iterator<UselessFileModel> it = list.iterator();
            while (it.hasNext()) {
                BaseAppUselessModel model = it.next();
                if (model.getId() == id) {
                    return model;
                }
            }
        }
        return null;
    }

    public List<MediaFileModel> findCache(int fileType) {
        if (mMediaFileModelCache.containsKey(fileType)) {
            // Returns a copy, so callers can change it without touching the cache; null means
            // nothing was saved for this type, which differs from an empty saved list.
            return new ArrayList<>(mMediaFileModelCache.get(fileType));
        } else {
            return null;
        }
    }

    public UselessFileModel findModelWithId(int id) {
        if (this.mSourceData == null) {
            return null;
        }
        // Groups are visited in HashMap order, so if two groups held the same id, which one is
        // returned is not fixed.
        Iterator<List<UselessFileModel>> it = mSourceData.values().iterator();
        while (it.hasNext()) {
            Iterator<UselessFileModel> it2 = it.next().iterator();
            while (it2.hasNext()) {
                UselessFileModel model = it2.next();
                if (model.getId() == id) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Takes every model that is both advised for deletion and auto-clean out of group 1002 and
     * then group 1001, and returns them in that order; they leave the source lists, so a second
     * call returns nothing new and getTotalSize no longer counts them.
     */
    public List<BaseAppUselessModel> getAutoCleanData() {
        List<BaseAppUselessModel> ret = new ArrayList();
        List<UselessFileModel> wechatModels = mSourceData.get(1002);
        // Matches are removed after each loop because removing inside a for-each would throw
        // ConcurrentModificationException; the same list is cleared and reused for the second
        // group.
        List<UselessFileModel> toRemoveList = new ArrayList();
        if (wechatModels != null) {
            for (UselessFileModel model : wechatModels) {
                if (model.isAdviseDel() && model.isAutoClean()) {
                    ret.add(model);
                    toRemoveList.add(model);
                }
            }
            if (!toRemoveList.isEmpty()) {
                wechatModels.removeAll(toRemoveList);
            }
        }
        List<UselessFileModel> qqModels = mSourceData.get(1001);
        toRemoveList.clear();
        if (qqModels != null) {
            for (UselessFileModel model : qqModels) {
                if (model.isAdviseDel() && model.isAutoClean()) {
                    ret.add(model);
                    toRemoveList.add(model);
                }
            }
            if (!toRemoveList.isEmpty()) {
                qqModels.removeAll(toRemoveList);
            }
        }
        return ret;
    }

    public List<UselessFileModel> getDataByGroupId(int groupId) {
        return mSourceData.get(groupId);
    }

    /**
     * Builds a new list from groups 1003 and 1002 only, skipping null models, auto-clean models
     * and models whose file list is a single .nomedia file.
     */
    public List<UselessFileModel> getDataOfType(int fileType) {
        if (this.mSourceData == null) {
            return new ArrayList();
        }
        List<UselessFileModel> list = new ArrayList();
        List<UselessFileModel> models = new ArrayList();
        if (mSourceData.get(1003) != null)
            models.addAll(mSourceData.get(1003));
        if (mSourceData.get(1002) != null)
            models.addAll(mSourceData.get(1002));
        for (UselessFileModel model : models) {
            if (model == null || isNoMediaFile(model))
                continue;
            if (model.isAutoClean())
                continue;
            // WeChat/QQ sub types are compared with getSubFileType and all other types with
            // getFileType, so a model whose sub file type equals the argument is kept even when
            // its file type differs.
            if (MiRubbishInfo.WeChatQq.isSubFileType(fileType)) {
                //QQ和微信的子分类特殊处理
                if (fileType == model.getSubFileType()) {
                    list.add(model);
                }
            } else {
                if (fileType == model.getFileType()) {
                    list.add(model);
                }
            }

        }
        return list;
    }

    public long getDataSizeOfType(int fileType) {
        // Sums the same filtered list, so auto-clean and .nomedia-only models add nothing.
        List<UselessFileModel> list = getDataOfType(fileType);
        if (list == null) {
            return 0;
        }
        long ret = 0;
        for (UselessFileModel model : list) {
            ret += model.getSize();
        }
        return ret;
    }

    public long getTotalSize() {
        if (this.mSourceData == null || this.mSourceData.size() == 0) {
            return 0;
        }
        // Counts every group, including 1001, which getDataOfType skips.
        long totalSize = 0;
        Iterator<List<UselessFileModel>> it = this.mSourceData.values().iterator();
        while (it.hasNext()) {
            Iterator<UselessFileModel> it2 = it.next().iterator();
            while (it2.hasNext()) {
                totalSize += it2.next().getSize();
            }
        }
        return totalSize;
    }

    public boolean isEmpty() {
        if (this.mSourceData == null) {
            return true;
        }
        // True when there is no map or every group list is empty; a map that holds only empty
        // lists counts as empty.
        Iterator<List<UselessFileModel>> it = this.mSourceData.values().iterator();
        while (it.hasNext()) {
            if (!it.next().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isNormalOrCacheEmpty() {
        if (this.mSourceData == null) {
            return true;
        }
        // Only groups 1001 and 1002 are checked, and a missing key counts as empty; group 1003
        // does not affect the result.
        List<UselessFileModel> normalList = this.mSourceData.get(1001);
        List<UselessFileModel> cacheList = this.mSourceData.get(1002);
        if ((cacheList == null || cacheList.isEmpty()) && (normalList == null || normalList.isEmpty())) {
            return true;
        }
        return false;
    }

    public void release() {
        clearData();
    }

    public void removeCacheItems(int fileType, BaseAppUselessModel model) {
        // Removes the first element equal to the model from the cached list, which later findCache
        // copies reflect; nothing happens when no list is cached for the type.
        List<MediaFileModel> list = mMediaFileModelCache.get(fileType);
        if (list != null)
            list.remove(model);
    }

    public void removeModelFormSourceData(UselessFileModel model) {
        if (this.mSourceData == null) {
            return;
        }
        Iterator<List<UselessFileModel>> it = this.mSourceData.values().iterator();
        while (it.hasNext()) {
            // Stops at the first list that held the model, so only one occurrence is removed.
            if (it.next().remove(model)) {
                return;
            }
        }
    }

    public void saveCache(int fileType, List<MediaFileModel> data) {
        // Stores the list itself, so removeCacheItems changes the caller's list too; saving again
        // for a type replaces the earlier list.
        mMediaFileModelCache.put(fileType, data);
    }

    public void saveSourceData(HashMap<Integer, List<UselessFileModel>> data) {
        // Replaces rather than merges; after a null map, the null-checking queries return null,
        // zero, an empty list or true.
        this.mSourceData = data;
    }
}
