/*
 * Lists directory contents, with an in-memory cache of listings keyed by normalized path. Until
 * initialize has run, or when the memory-based limit works out to zero, requests go straight to
 * ListingSource. Otherwise an unfiltered listing is fetched once, copied into a CachedDirListing
 * and stored behind a soft reference in an access-ordered map, which evicts and clears the least
 * recently used entries once the limit is reached. Cached results are handed out as separate
 * copies that filterNames trims in place, so filtering never alters a stored entry. Requests that
 * collect size information skip the cache lookup.
 */
package com.valvitia.util;

import android.app.ActivityManager;
import android.content.Context;

import com.valvitia.junk.util.JunkUtils;
import com.valvitia.junk.util.PathUtils;
import com.valvitia.junk.util.KeyUtils;
import com.valvitia.util.FileLister.ListingSource;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnableCacheListDir {
    /**
     * -1 means the limit is not yet computed; 0 disables caching.
     */
    private static int cacheLimit = -1;
    private static boolean initialized = false;
    private static Object cacheLock = new Object();
    /**
     * Access order (the true argument) makes the eldest entry the least recently used one, so
     * removeEldestEntry evicts in LRU order.
     */
    private static Map<String, SoftReference<CachedDirListing>> cache = new LinkedHashMap<String, SoftReference<CachedDirListing>>(200, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<CachedDirListing>> entry) {
            // Runs after each put, so the new entry is already counted: with a limit of 500,
            // reaching 500 entries evicts one and the map settles at 499. The evicted listing is
            // cleared before it is dropped.
            if (size() >= computeCacheLimit()) {
                SoftReference<CachedDirListing> value = entry.getValue();
                if (value != null) {
                    CachedDirListing folder = value.get();
                    if (folder != null)
                        folder.invalidate();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Returns to the uninitialized state, so listFilesCached bypasses the cache until initialize
     * runs again and the limit is recomputed.
     */
    public static void reset() {
        synchronized (cacheLock) {
            cacheLimit = -1;
            initialized = false;
            clearCache();
        }

    }

    private static void clearCache() {
        Collection<SoftReference<CachedDirListing>> values = cache.values();
        CachedDirListing folder;
        for (SoftReference<CachedDirListing> value : values) {
            if (value != null) {
                folder = value.get();
                if (folder != null)
                    folder.invalidate();
            }
        }

        values.clear();
        cache.clear();
    }

    //基于app当前内存、堆大小计算出缓存限制
    private static int computeCacheLimit() {
        // Worked example: a memoryClass of 64 MB and a current heap of 20 MB leave 44 MB, giving
        // (44 - 3) * 20 = 820, capped to 500 entries; 7 MB or less of headroom gives 0. The result
        // is computed once and reused until reset.
        if (cacheLimit == -1) {
            //活动管理器
            ActivityManager activityman = (ActivityManager) JunkUtils.getContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            //内存等级：当前设备为应用分配的堆内存上限，以M（兆）为单位
            int memoryClass = activityman.getMemoryClass();
            //得到堆的尺寸
            int totalSize = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
            //得到堆剩余的尺寸
            int remainSize = memoryClass - totalSize;
            int remainValues;
            if (remainSize < 8) {
                cacheLimit = 0;
            } else {
                remainValues = remainSize - 3;
                cacheLimit = remainValues * 20;
                if (cacheLimit > 500) {
                    cacheLimit = 500;
                }
            }
        }
        return cacheLimit;
    }

    /**
     * Double-checked: the unlocked test skips the lock once a limit exists, and the locked test
     * keeps two threads from both clearing the cache and computing the limit.
     */
    public static void initialize() {
        if (cacheLimit != -1)
            return;
        synchronized (cacheLock) {
            if (cacheLimit == -1) {
                clearCache();
                initialized = true;
                computeCacheLimit();
            }
        }
    }

    public static FileLister.ListingSource.FileListing listFiles(String path) {
        return listFilesCached(path, null, null);
    }

    public static FileLister.ListingSource.FileListing listFilesWithSize(String path, long[] sizeInfo) {
        return listFilesCached(path, null, sizeInfo);
    }

    public static FileLister.ListingSource.FileListing listFilesFiltered(String path, INameFilter filter) {
        return listFilesCached(path, filter, null);
    }

    public static FileLister.ListingSource.FileListing listFilesCached(String path, INameFilter filter, long[] sizeInfo) {
        // Read without the lock; falls back to an uncached listing that applies the filter and
        // fills sizeInfo directly.
        if (!initialized || cacheLimit <= 0) {
            return ListingSource.listDirectory(path, filter, sizeInfo);
        }
        String apath = PathUtils.normalize(path);
        String cacheKey = KeyUtils.toCacheKey(apath);
        CachedDirListing filtered = null;
        synchronized (cacheLock) {
            // Size requests skip the lookup because a cached listing cannot fill sizeInfo.
            if (sizeInfo == null && cache.containsKey(cacheKey)) {
                SoftReference<CachedDirListing> ref = cache
                        .get(cacheKey);
                if (ref != null) {
                    CachedDirListing cached = ref.get();
                    if (cached != null) {
                        // A copy, so that filterNames, which removes names in place, leaves the
                        // cached entry intact.
                        filtered = new CachedDirListing(cached);
                    }
                }
            }
        }
        if (filtered == null) {
            // Snapshot of the caller's counters, needed below if the unfiltered listing's
            // contribution has to be undone.
            long[] sizeBefore = sizeInfo != null ? sizeInfo.clone() : null;
            // Listed without a filter so that the cached entry can serve any filter later.
            ListingSource.FileListing listing = ListingSource.listDirectory(apath, null, sizeInfo);
            if (listing == null)
                return null;
            // Listings over 500 entries are not cached; when no filter is given, the raw listing
            // is returned as is.
            if (listing.size() > 500) {
                //大文件夹未缓存
                if (filter == null)
                    return listing;
                //此文件夹已过滤，所以不需要
                listing.invalidate();
                // Re-lists with the filter into a zeroed buffer, then resets sizeInfo to its
                // snapshot and adds the buffer. sizeInfo thus ends with its prior values plus only
                // the filtered listing's counts: a prior 10 with the filtered pass reporting 4
                // gives 14, whatever the first pass added.
                long[] sizebuffer = null;
                if (sizeInfo != null) {
                    sizebuffer = new long[sizeInfo.length];
                    Arrays.fill(sizebuffer, 0L);
                }
                listing = ListingSource.listDirectory(apath, filter, sizebuffer);
                if (sizeInfo != null) {
                    System.arraycopy(sizeBefore, 0, sizeInfo, 0, sizeInfo.length);
                    for (int a = 0; a < sizeInfo.length; a++) {
                        sizeInfo[a] += sizebuffer[a];
                    }
                }
                return listing;
            }
            CachedDirListing buffer = new CachedDirListing();
            buffer.populate(listing);
            listing.invalidate();
            synchronized (cacheLock) {
                // The cache gets its own copy because buffer is filtered in place and returned to
                // the caller.
                cache.put(cacheKey, new SoftReference<CachedDirListing>(new CachedDirListing(
                        buffer)));
            }
            filtered = buffer;

        }
        return filtered.filterNames(apath, filter);
    }


    /**
     * Presents a directory list followed by a file list as one sequence: positions below
     * dirs.size() index dirs, and the rest index files shifted by dirs.size(). With 3 dirs and 2
     * files, position 4 is files[1].
     */
    static class StringListPair implements ListingSource.NameList {
        public List<String> dirs = null;
        public List<String> files = null;

        public StringListPair() {
            dirs = new ArrayList<String>();
            files = new ArrayList<String>();
        }


        public void setName(int filePosition, String name) {
            if (dirs.size() > filePosition)
                dirs.set(filePosition, name);
            else
                files.set(filePosition - dirs.size(), name);
        }

        public Iterator<String> iterator() {

            return new Iterator<String>() {
                private int index = 0;

                public String next() {
                    return getName(index++);
                }

                public boolean hasNext() {
                    return index < size();
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        /**
         * clear empties the lists before dropping them, which also empties any other
         * StringListPair sharing them; invalidate only drops the references.
         */
        public void clear() {
            dirs.clear();
            dirs = null;
            files.clear();
            files = null;
        }

        //截断
        public void truncate(int new_size) {
            if (dirs.size() > new_size) {
                dirs = dirs.subList(0, new_size);
                files.clear();
            } else
                files = files.subList(0, new_size - dirs.size());
        }


        public String getName(int filePosition) {
            String temp;
            if (dirs.size() > filePosition)
                temp = dirs.get(filePosition);
            else
                temp = files.get(filePosition - dirs.size());
            return temp;
        }

        public int size() {
            return dirs.size() + files.size();
        }

        public void invalidate() {
            dirs = null;
            files = null;
        }

        //数据初使化
        public StringListPair(List<String> dirs, List<String> files) {
            if (dirs != null)
                this.dirs = dirs;
            else
                this.dirs = new ArrayList<String>();

            if (files != null)
                this.files = files;
            else
                this.files = new ArrayList<String>();
        }

        /**
         * Builds new ArrayLists, so the copy and the origin can be changed independently.
         */
        public StringListPair(StringListPair origin) {
            this.dirs = new ArrayList<String>(origin.dirs);
            this.files = new ArrayList<String>(origin.files);
        }
    }


    static class CachedDirListing extends StringListPair implements ListingSource.FileListing {
        public void addName(String filename, boolean isdir) {
            if (!isdir)
                files.add(filename);
            else
                dirs.add(filename);
        }

        public CachedDirListing(CachedDirListing origin) {
            super(origin);
        }

        public CachedDirListing() {
            super();
        }

        //清除
        public void invalidate() {
            clear();
        }

        /**
         * Mutates this listing and returns it; a null filter keeps every name. Rejected names are
         * collected first because removing during the for-each would throw
         * ConcurrentModificationException, and removeAll then drops every equal name.
         */
        public CachedDirListing filterNames(String parent, INameFilter filter) {
            if (filter == null)
                return this;
            List<String> toremove = new ArrayList<String>();
            for (String file : files)
                if (!filter.accept(parent, file, false))
                    toremove.add(file);
            if (!toremove.isEmpty())
                files.removeAll(toremove);

            toremove.clear();
            for (String dir : dirs)
                if (!filter.accept(parent, dir, true))
                    toremove.add(dir);
            if (!toremove.isEmpty())
                dirs.removeAll(toremove);
            return this;
        }

        //在存储的特定目录列表复制
        public void populate(ListingSource.FileListing listing) {
            ListingSource.NameList files = listing.getFiles();
            ListingSource.NameList dirs = listing.getDirs();
            Iterator<String> iter4;
            if (files != null) {
                for (String filename : files)
                    addName(filename, false);
                files.invalidate();
            }
            if (dirs != null) {
                iter4 = dirs.iterator();
                while (iter4.hasNext()) {
                    addName((String) iter4.next(), true);
                }

                dirs.invalidate();
            }
        }

        /**
         * Wraps this listing's own files list without copying, so changes made through the
         * returned view reach this listing; getDirs does the same for dirs.
         */
        @Override
        public ListingSource.NameList getFiles() {
            return new StringListPair(null, files);
        }

        @Override
        public ListingSource.NameList getDirs() {

            return new StringListPair(dirs, null);
        }
    }
}
