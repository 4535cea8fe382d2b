package app.clean;

/**
 * Category under which JunkScanListener reports each scan item, size and finish.
 */
public enum JunkType {
    CACHE,          // 缓存
    AD,             // 广告
    APK,             // 安装包
    RESIDUAL,       // 残余文件
    MEMORY,         // 内存
}
