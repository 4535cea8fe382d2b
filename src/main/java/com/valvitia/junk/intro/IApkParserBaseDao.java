package com.valvitia.junk.intro;

import java.util.List;

import apkcache.ApkCacheInfo;

/**
 * 解析安装文件的数据库接口
 */
public interface IApkParserBaseDao {
    /**
     *  该方法用来获取CacheList中所有的Cache数据
     */
    ApkCacheInfo getAllApkCache();

    /**
     * 功能：更新SD安装文件的缓存结果
     *
     * @param cacheInfo        缓存
     * @param paths            生成缓存列表的路径
     */
    void updateCahce(ApkCacheInfo cacheInfo, List<String> paths);

    /**
     * 功能：是否有启动块
     *
     * @return true or false
     */
    boolean isUpdateBlock();
}
