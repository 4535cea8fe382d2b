/*
 * Caches directory listings, keyed by normalized path, in an access-ordered LinkedHashMap of soft
 * references. The cache size is bounded by a limit derived from free heap. init must run first to
 * set ready and compute the limit; until then, or when the limit is 0, listDirectoryImpl lists
 * directly. On a miss, a listing of at most 500 entries is copied, stored as a separate copy, then
 * filtered; larger listings are returned as they are, or listed again with the filter. A hit is
 * copied under the lock, so filtering never removes names from the stored lists. clear returns the
 * class to its uninitialized state.
 */
package com.xiaomi.util;

import android.app.ActivityManager;
import android.content.Context;

import com.fenmevex.security.XiaomiSecurityApplication;
import com.xiaomi.common.io.key.CacheKeyBuilder;
import com.xiaomi.common.io.path.PathNormalizer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnableCacheListDir {

    private static Object lock = new Object();

    /**
     * Access order is true, so every get moves an entry to the end. removeEldestEntry runs after
     * each put, with the new entry already counted.
     */
    @SuppressWarnings("serial")
    private static Map<String, SoftReference<CachedFileList>> cache = new LinkedHashMap<String, SoftReference<CachedFileList>>(
            200, 0.75f, true) {

        protected boolean removeEldestEntry(
                Map.Entry<String, SoftReference<CachedFileList>> eldest) {
            // Uses >=, so after a put the map holds at most limit minus one entries. Example:
            // limit 100, the 100th put gives size 100, the least recently used entry is released
            // and removed, and 99 remain.
            if (size() >= computeCacheLimit()) {
                SoftReference<CachedFileList> e = eldest.getValue();
                if (e != null) {
                    CachedFileList l = e.get();
                    if (l != null) {
                        // The stored object is a copy made at put time, so clearing its lists does
                        // not touch lists already handed to callers.
                        l.release();
                    }
                }
                return true;
            }
            return false;
        }

    };

    /**
     * -1 means not yet computed; 0 disables caching.
     */
    private static int cacheLimit = -1;

    private static boolean ready = false;

    /**
     * Resetting cacheLimit to -1 makes the next init recompute the limit from current heap use.
     */
    public static void clear() {
        synchronized (lock) {
            cacheLimit = -1;
            ready = false;
            releaseAll();
        }
    }

    private static void releaseAll() {
        Collection<SoftReference<CachedFileList>> values = cache.values();
        for (SoftReference<CachedFileList> e : values) {
            if (e != null) {
                CachedFileList l = e.get();
                if (l != null) {
                    l.release();
                }
            }
        }
        // values() is a view of the map, so this already empties cache.
        values.clear();
        cache.clear();
    }

    private static int computeCacheLimit() {
        if (cacheLimit == -1) {
            // Requires the application wrapper to be constructed, since getInstance() returns null
            // before that.
            ActivityManager am = (ActivityManager)
                    XiaomiSecurityApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Memory class minus current total heap, in MB. Example: 64 minus 30 gives 34, then
            // (34-3)*20 = 620, capped to 500. A result of 10 gives 140; a result of 7 gives 0.
            int heapSizeInMB = am.getMemoryClass() - (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
            if (heapSizeInMB < 8) {
                cacheLimit = 0;
            } else {
                cacheLimit = (heapSizeInMB - 3) * 20;
                /* 不超过500项 */
                if (cacheLimit > 500) {
                    cacheLimit = 500;
                }
            }
        }
        return cacheLimit;
    }

    public static void init() {
        if (cacheLimit != -1) {
            return;
        }
        synchronized (lock) {
            if (cacheLimit == -1) {
                // Old entries are released before ready is set, so the new cache starts empty.
                releaseAll();
                ready = true;
                computeCacheLimit();
            }
        }
    }

    public static DirectoryListings.DirectoryListing listDirectory(String path) {
        return listDirectoryImpl(path, null, null);
    }

    public static DirectoryListings.DirectoryListing listDirectory(String path, long[] filestat) {
        return listDirectoryImpl(path, null, filestat);
    }

    public static DirectoryListings.DirectoryListing listDirectory(String path,
                                                 INameFilter filter) {
        return listDirectoryImpl(path, filter, null);
    }

    public static DirectoryListings.DirectoryListing listDirectoryImpl(String path,
                                                     INameFilter filter, long[] filestat) {

        // In bypass mode the filter is applied by DirectoryListings itself, and the path is not
        // normalized.
        if (!ready || cacheLimit <= 0) {
            return DirectoryListings.list(path, filter);
        }

        // The normalized path is used both for the key and for the later listing and filter calls.
        path = PathNormalizer.normalize(path);

        String cachePath = CacheKeyBuilder.buildKey(path);
        CachedFileList cached = null;
        synchronized (lock) {
            if (cache.containsKey(cachePath)) {
                SoftReference<CachedFileList> e = cache.get(cachePath);
                if (e != null) {
                    // get() is null once the soft reference has been cleared; cached then stays
                    // null and the directory is listed again. A live hit is copied so the caller's
                    // filter cannot change the stored lists.
                    CachedFileList l = cached = e.get();
                    if (l != null) {
                        cached = new CachedFileList(l);
                    }
                }
            }
        }
        if (cached == null) {
            DirectoryListings.DirectoryListing li = DirectoryListings.list(path, null);
            if (li == null) {
                return null;
            }

            // Only listings of 500 entries or fewer are cached. Their entries are copied out, then
            // the source listing is released.
            if (li.size() <= 500) {
                cached = new CachedFileList();

                cached.copyFrom(li);

                li.release();
                synchronized (lock) {
                    // A second copy is stored, so the instance filtered and returned below shares
                    // no lists with the cache.
                    cache.put(cachePath,
                            new SoftReference<CachedFileList>(new CachedFileList(
                                    cached)));
                }

            } else {
                // An oversized listing is returned as it is when there is no filter. Otherwise it
                // is released and listed again with the filter applied.
                if (filter == null) {
                    return li;
                } else {

                    li.release();
                    long tmpfilestat[] = null;
                    if (filestat != null) {
                        tmpfilestat = new long[filestat.length];
                        Arrays.fill(tmpfilestat, 0);
                    }
                    DirectoryListings.DirectoryListing result = DirectoryListings.list(path, filter);

                    if (filestat != null) {
                        for (int i = 0; i < filestat.length; i++) {
                            filestat[i] += tmpfilestat[i];
                        }
                    }

                    return result;
                }
            }
        }
        // A null filter returns the unfiltered copy.
        return cached.applyFilter(path, filter);
    }

    /**
     * Presents dirs and then files as one indexed sequence. Example: with 3 dirs, index 4 maps to
     * files.get(1).
     */
    static class SplitStringList implements DirectoryListings.FileListPair {
        public List<String> dirs = null;
        public List<String> files = null;

        public SplitStringList(List<String> d, List<String> f) {
            if (d != null) {
                dirs = d;
            } else {
                dirs = new ArrayList<String>();
            }
            if (f != null) {
                files = f;
            } else {
                files = new ArrayList<String>();
            }
        }

        /**
         * New ArrayLists are made, so the copy and the source never share lists.
         */
        public SplitStringList(SplitStringList l) {
            dirs = new ArrayList<String>(l.dirs);
            files = new ArrayList<String>(l.files);
        }

        public SplitStringList() {
            dirs = new ArrayList<String>();
            files = new ArrayList<String>();
        }

        @Override
        public String get(int i) {
            if (dirs.size() > i) {
                return dirs.get(i);
            } else {
                return files.get(i - dirs.size());
            }
        }

        @Override
        public void set(int i, String s) {
            if (dirs.size() > i) {
                dirs.set(i, s);
            } else {
                files.set(i - dirs.size(), s);
            }
        }

        @Override
        public int size() {
            return dirs.size() + files.size();
        }

        @Override
        public Iterator<String> iterator() {
            return new Iterator<String>() {

                private int i = 0;

                @Override
                public boolean hasNext() {
                    return i < size();
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public String next() {
                    return get(i++);
                }
            };
        }

        // 只断开引用，不清空可能被共享的列表
        @Override
        public void release() {
            dirs = null;
            files = null;
        }

        /**
         * Clears the list contents as well, which affects any other holder of these same lists.
         */
        public void releaseLists() {
            dirs.clear();
            dirs = null;
            files.clear();
            files = null;
        }

        @Override
        public void truncate(int nf) {
            if (dirs.size() > nf) {
                dirs = dirs.subList(0, nf);
                files.clear();
            } else {
                nf -= dirs.size();
                files = files.subList(0, nf);
            }
        }

    }

    /**
     * getFiles and getDirs wrap this object's own lists without copying, paired with a new empty
     * list for the other side.
     */
    static class CachedFileList extends SplitStringList implements DirectoryListings.DirectoryListing {

        @Override
        public DirectoryListings.FileListPair getFiles() {
            return new SplitStringList(null, files);
        }

        @Override
        public DirectoryListings.FileListPair getDirs() {
            return new SplitStringList(dirs, null);
        }

        public CachedFileList(CachedFileList l) {
            super(l);
        }

        public CachedFileList() {
            super();
        }

        @Override
        public void release() {
            // Unlike the parent, this empties the lists and does not only drop the references.
            releaseLists();
        }

        public void addEntry(String name, boolean isDir) {
            if (!isDir) {
                files.add(name);
            } else {
                dirs.add(name);
            }
        }

        /**
         * Files are added before dirs. Each pair is released after its names are copied, and a
         * null pair is skipped.
         */
        public void copyFrom(DirectoryListings.DirectoryListing li) {
            DirectoryListings.FileListPair flf = li.getFiles();
            DirectoryListings.FileListPair fldir = li.getDirs();

            if (flf != null) {
                for (String s : flf) {
                    addEntry(s, false);
                }
                flf.release();
            }

            if (fldir != null) {
                for (String s : fldir) {
                    addEntry(s, true);
                }
                fldir.release();
            }
        }

        /**
         * Filters in place. Names the filter rejects are collected and then removed with
         * removeAll, which drops every occurrence of each collected name.
         */
        public CachedFileList applyFilter(String path, INameFilter filter) {
            if (filter == null) {
                return this;
            }

            List<String> names1 = new ArrayList<String>();
            String dir1 = path;

            /* 给文件列表加上filter*/
            for (String name : files) {
                if (!filter.accept(dir1, name)) {
                    names1.add(name);
                }
            }
            if (!names1.isEmpty()) {
                files.removeAll(names1);
            }

            /* 给目录列表加上filter*/
            names1.clear();
            for (String name : dirs) {
                if (!filter.accept(dir1, name)) {
                    names1.add(name);
                }
            }
            if (!names1.isEmpty()) {
                dirs.removeAll(names1);
            }

            return this;
        }

    }

}
