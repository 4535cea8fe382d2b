package com.valvitia.junk.intro;

import com.miui.optimizecenter.whitelist.WhiteListItem;

import java.util.List;

/**
 * All lists are queried by path. Only the RF and cache lists can also be read whole; the apk list
 * has only a per-path check.
 */
public interface IWhiteList {
    /**
     * 功能：RF白名单是否存在
     *
     * @param path
     * @return
     */
    boolean isRFWhiteListItem(String path);

    /**
     * 功能：缓存白名单是否存在
     *
     * @param path
     * @return
     */
    boolean isCacheWhiteListItem(String path);

    /**
     * 功能：安装文件白名单是否存在
     *
     * @param path
     * @return
     */
    boolean isJunkApkWhiteListItem(String path);

    /**
     * 功能：获取RF白名单
     *
     * @return
     */
    List<WhiteListItem> getRFWhiteList();

    /**
     * 功能：获取缓存白名单
     *
     * @return
     */
    List<WhiteListItem> getCacheWhiteList();

}
