// Stand-in for the galrator clean engine: the files one rule matched. Own code, written from the
// callers.
package com.galrator.engine;

import java.util.ArrayList;
import java.util.List;

public class JunkEntity {
    private final int junkId;
    private final int fileType;
    private final int fileLevel;
    private final String desc;
    private final List<String> rubbishKey = new ArrayList<>();
    private long size;

    public JunkEntity(int junkId, int fileType, int fileLevel, String desc) {
        this.junkId = junkId;
        this.fileType = fileType;
        this.fileLevel = fileLevel;
        this.desc = desc;
    }

    void addFile(String path, long length) {
        rubbishKey.add(path);
        size += length;
    }

    public int getJunkId() {
        return junkId;
    }

    /**
     * The kind of file, in the codes AppCleanScanner names (images 10..25, videos 30..35, voice
     * 50/51, audio 55, files 60..68).
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * 1 for junk that can go without asking (caches), 2 for files the user decides on.
     */
    public int getFileLevel() {
        return fileLevel;
    }

    public String getDesc() {
        return desc;
    }

    public long getSize() {
        return size;
    }

    public List<String> getRubbishKey() {
        return new ArrayList<>(rubbishKey);
    }
}
