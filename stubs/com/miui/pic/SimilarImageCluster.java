// Stand-in for the similar-image clustering library, a native engine that can't be had here. Own
// code in plain Java, written from the callers: the "feature" of an image is a difference hash of
// its thumbnail (9x8 grey levels, 64 bits) with its mean brightness and its detail (mean step
// between neighbouring grey levels). cluster() puts badly exposed images (too dark or too bright)
// in one cluster, featureless ones in another, and groups the rest whose hashes differ in few bits.
package com.miui.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.miui.pic.data.ClusterImages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimilarImageCluster {
    /** Hashes that differ in at most this many of their 64 bits show the same scene. */
    private static final int MAX_HASH_DISTANCE = 10;
    /** Mean grey level (0-255) below or above which a photo is badly exposed. */
    private static final int DARK_LEVEL = 40;
    private static final int BRIGHT_LEVEL = 220;
    /** Mean step between neighbouring grey levels below which a photo shows nothing. */
    private static final double MIN_DETAIL = 2.0;

    private final Map<String, Feature> mImages = new LinkedHashMap<>();

    private static final class Feature {
        long hash;
        double brightness;
        double detail;
    }

    public static boolean isNativeCodeLoaded() {
        return true;
    }

    /**
     * Writes "hash brightness detail" of the image to siftPath. Throws when the image can't be
     * decoded or the file can't be written.
     */
    public void extractSIFTFeature(String imagePath, String siftPath) throws IOException {
        Bitmap image;
        try (FileInputStream in = new FileInputStream(imagePath)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("cannot decode " + imagePath);
        }
        Bitmap small = Bitmap.createScaledBitmap(image, 9, 8, true);
        int[][] grey = new int[8][9];
        long sum = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 9; x++) {
                int c = small.getPixel(x, y);
                grey[y][x] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                sum += grey[y][x];
            }
        }
        long hash = 0;
        long steps = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey[y][x] > grey[y][x + 1] ? 1 : 0);
                steps += Math.abs(grey[y][x] - grey[y][x + 1]);
            }
        }
        File out = new File(siftPath);
        out.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(out)) {
            writer.write(hash + " " + (sum / 72.0) + " " + (steps / 64.0));
        }
    }

    /** Images whose feature file can't be read are left out. */
    public void addImage(String path, String siftPath, long dateTakenSeconds) {
        try {
            String[] parts = new String(Files.readAllBytes(new File(siftPath).toPath()),
                    StandardCharsets.UTF_8).trim().split(" ");
            Feature feature = new Feature();
            feature.hash = Long.parseLong(parts[0]);
            feature.brightness = Double.parseDouble(parts[1]);
            feature.detail = Double.parseDouble(parts[2]);
            mImages.put(path, feature);
        } catch (IOException | RuntimeException e) {
            mImages.remove(path);
        }
    }

    /**
     * Type 0 clusters of similar images (two or more), then one type 1 cluster of the badly
     * exposed images and one type 2 cluster of the featureless ones, when there are any.
     */
    public Object[] cluster(int mode) {
        List<ClusterImages> result = new ArrayList<>();
        List<String> exposed = new ArrayList<>();
        List<String> tedious = new ArrayList<>();
        List<List<String>> groups = new ArrayList<>();
        List<Long> groupHashes = new ArrayList<>();
        for (Map.Entry<String, Feature> entry : mImages.entrySet()) {
            Feature feature = entry.getValue();
            if (feature.brightness < DARK_LEVEL || feature.brightness > BRIGHT_LEVEL) {
                exposed.add(entry.getKey());
                continue;
            }
            if (feature.detail < MIN_DETAIL) {
                tedious.add(entry.getKey());
                continue;
            }
            long hash = feature.hash;
            int found = -1;
            for (int i = 0; i < groups.size() && found < 0; i++) {
                if (Long.bitCount(hash ^ groupHashes.get(i)) <= MAX_HASH_DISTANCE) {
                    found = i;
                }
            }
            if (found < 0) {
                groups.add(new ArrayList<>());
                groupHashes.add(hash);
                found = groups.size() - 1;
            }
            groups.get(found).add(entry.getKey());
        }
        for (List<String> group : groups) {
            if (group.size() > 1) {
                result.add(clusterOf(0, group));
            }
        }
        if (!exposed.isEmpty()) {
            result.add(clusterOf(1, exposed));
        }
        if (!tedious.isEmpty()) {
            result.add(clusterOf(2, tedious));
        }
        return result.toArray();
    }

    public void reset() {
        mImages.clear();
    }

    private static ClusterImages clusterOf(int type, List<String> paths) {
        ClusterImages cluster = new ClusterImages();
        cluster.imageType = type;
        cluster.paths = paths.toArray(new String[0]);
        return cluster;
    }
}
