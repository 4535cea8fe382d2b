package apkcache;

/**
 * Cached results of parsing the APK files found on storage, as IApkParserBaseDao reads and stores
 * them.
 */
public class ApkCacheInfo {
}
