/*
 * Scans the device's images and reports groups of removable pictures to a ScanListener.
 * Screenshots are listed first and sent as type 4. Camera images are then read from MediaStore
 * newest first. Runs of burst shots are taken out of that list as their own clusters. The
 * remaining jpg/png images get a 256-pixel thumbnail and a SIFT feature file, and are fed to
 * SimilarImageCluster. At intervals and at the end, the native clusters and burst clusters are
 * merged and turned into ImageModel lists for types 1 to 3. A cancel flag is checked between steps
 * and stops further listener calls.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.ScanPaths;
import com.miui.optimizecenter.similarimage.engine.ImageFileLock;
import com.miui.pic.SimilarImageCluster;
import com.miui.pic.data.ClusterImages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import util.BitmapLoader;
import app.util.Closer;

/**
 * 图片扫描任务类
 * 执行扫描图片操作，扫描结果通过{@link ScanListener}返回
 *
 */
public class ImageScanTask implements Runnable {
    private static final String TAG = "ImageScanTask";
    private static final String SIFT_PATH = "sift";
    // 每处理完20张相似图片就同步一次扫描结果
    private static final int PER_NOTIFY_COUNT = 20;
    private static final String THUMBNAIL_PATH = ".thumbnail";
    private static final String SIFT_FILE_EXTENSION_NAME = ".sift";

    /**
     * Maps an original image path to its thumbnail file. It is filled during the similar-image
     * pass and read back when clusters become models.
     */
    private HashMap<String, String> thumbnailPathMap = new HashMap<>();
    /**
     * Maps an original image path to its SIFT feature file. That file is named after the thumbnail
     * path, not the original.
     */
    private HashMap<String, String> siftPathMap = new HashMap<>();
    /**
     * Recreated by scanBurstImages. Merged into every result sent by notifyScanResult.
     */
    private ArrayList<ClusterImages> mBurstImagesList;
    /**
     * Null when neither cache directory exists, and then startScan skips the burst and
     * similar-image passes.
     */
    private String mSiftDir;

    public ScanListener mScanListener;
    private Context mContext;
    public DisplayImageOptions imageThumbnailLoadptions;
    private File mThumbnailDir;
    public ImageSize thumbSize;
    /**
     * Set by cancel from another thread. Each loop and listener call checks it, so work stops at
     * the next check rather than at once.
     */
    private boolean misCanceled;

    /**
     * One row from the camera query: path, date taken in milliseconds as MediaStore stores it, and
     * row id.
     */
    private class ImageInfo {
        String mImagePath;
        long mDataTaken;
        long mImageId;

        ImageInfo() {
        }
    }

    /**
     * 扫描监听器
     * 通过该监听器实现从扫描线程返回扫描结果
     *
     */
    public interface ScanListener {
        void onStartScan(ImageScanTask scanTask);

        void onTypedScanFinished(ImageScanTask scanTask, int imageType);

        void onScanFinished(ImageScanTask scanTask);

        /**
         * imageType is 1, 2 or 3 for lists built from clusters and 4 for screenshots. Each call
         * carries a freshly built, complete list, not only the changes.
         */
        void onTargetScan(ImageScanTask scanTask, int imageType, List<ImageModel> list);
    }

    public ImageScanTask(Context context) {
        // Thumbnails are decoded without memory or disk caching, down-sampled by an integer factor
        // toward 256x256, and turned by EXIF orientation.
        this.imageThumbnailLoadptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).resetViewBeforeLoading(true).build();
        this.thumbSize = new ImageSize(256, 256);
        this.misCanceled = false;
        this.mContext = context;
        // Falls back to the internal cache when external storage gives no cache directory.
        File externalCacheDir = this.mContext.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = this.mContext.getCacheDir();
        }
        if (externalCacheDir != null) {
            this.mSiftDir = new File(externalCacheDir, "sift").getAbsolutePath();

            this.mThumbnailDir = new File(externalCacheDir, THUMBNAIL_PATH);
            // The thumbnail directory is created once here; the sift directory is created in
            // startScan.
            this.mThumbnailDir.mkdirs();
        }
    }

    public void setImageScanListener(ScanListener scanListener) {
        this.mScanListener = scanListener;
    }

    /**
     * 生成缩略图
     * 当前实现中，将原图的路径进行hash作为文件名，然后将缩略图存储在 {@link #THUMBNAIL_PATH} 目录下
     * 生成的缩略图路径在相似图片扫描时会使用，并保存在 {@link #thumbnailPathMap} 中
     *
     * @param imagePath 原始图片地址
     * @return          缩略图地址
     */
    private String createThumbnail(String imagePath) {
        // The file name is the hash code of the original path. A thumbnail already on disk is
        // reused without being read or checked.
        File thumbnailFile = new File(this.mThumbnailDir, String.valueOf(imagePath.hashCode()));
        if (!thumbnailFile.exists()) {
            Bitmap bitmap = BitmapLoader.loadBitmap(ImageDownloader.Scheme.FILE.wrap(imagePath), this.thumbSize, this.imageThumbnailLoadptions);
            FileOutputStream outputStream = null;
            if (bitmap != null) {
                try {
                    outputStream = new FileOutputStream(thumbnailFile);
                    // JPEG at quality 80; the path is returned only if compress reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                        return thumbnailFile.getAbsolutePath();
                    }
                } catch (FileNotFoundException e) {
                } finally {
                    Closer.closeQuietly(outputStream);
                }
            }
            // Null when the bitmap could not be loaded, the output file could not be opened, or
            // compression failed. Callers skip such images.
            return null;
        }
        return thumbnailFile.getAbsolutePath();
    }

    /**
     * 获取原始图片SIFT特征存放路径
     * SIFT特征文件存放在 {@link #SIFT_PATH} 目录下
     *
     * @param imagePath     原始图片完整路径
     * @return              原始图片提取的SIFT特征文件路径
     */
    private String getOutPath(String imagePath) {
        // For example, a thumbnail path whose hashCode is 42 gives "<siftDir>/42.sift".
        return new File(this.mSiftDir, String.valueOf(imagePath.hashCode())).getAbsolutePath() + SIFT_FILE_EXTENSION_NAME;
    }

    /**
     * 获取文件拓展名
     *
     * @param filePath  文件名或者文件路径
     * @return          文件拓展名
     */
    public static String getFileExtension(String filePath) {
        // Text after the last dot. With no dot, lastIndexOf gives -1, so the whole path comes
        // back.
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    /**
     * 将传入的图片列表，合并为一个组节点加入到传入的组节点列表中
     * 如果一组图片，个数大于15个，则将该组图片拆分为2组或者以上，再加入到传入的组节点列表中
     *
     * @param models    需要添加图片组节点列表，此处不引用add，通过传址实现返回值
     * @param childs    需要合并的图片
     */
    private void makeGroupModelSmaller(List<ImageModel> models, List<ImageModel> childs) {
        // models receives the new groups; childs is not changed. Groups above fifteen are made
        // from subList views of it, so the views share its storage.
        int i;
        if (childs.isEmpty()) {
            return;
        }
        List<ImageModel> imageModels;
        if (childs.size() > 15) {
            i = 0;
            while (i < childs.size()) {
                int endIndex = i + 15;
                if (endIndex > childs.size()) {
                    endIndex = childs.size();
                }
                // A single leftover item joins the current chunk instead of making a group of one.
                // For 31 items, i=0 gives 0..15; then i=15 gives endIndex 30, 30+1 equals 31, so
                // 15..31 holds sixteen. For 16 items there is one group of all sixteen.
                if (endIndex + 1 == childs.size()) {
                    endIndex = childs.size();
                }
                imageModels = childs.subList(i, endIndex);
                ImageGroupModel model = new ImageGroupModel();
                model.addChild(imageModels);
                models.add(model);
                i = endIndex;
            }
            return;
        }
        ImageGroupModel model = new ImageGroupModel();
        model.addChild(childs);
        models.add(model);
    }

    /**
     * 同步提取的SIFT特征进行相似图片聚类时的扫描结果
     *
     * @param similarClusterImages  相似图片扫描结果
     */
    private void notifyScanResult(Object[] similarClusterImages) {
        if (!misCanceled) {
            int pos;
            ClusterImages[] clusterImages;
            // Sizes one array for the native clusters plus every burst cluster. A null argument
            // yields the burst clusters alone.
            int totalCount = this.mBurstImagesList.size();
            if (similarClusterImages != null) {
                totalCount += similarClusterImages.length;
            }
            clusterImages = new ClusterImages[totalCount];

            pos = 0;
            if (similarClusterImages != null) {
                for (Object clusterImage : similarClusterImages) {
                    clusterImages[pos] = (ClusterImages) clusterImage;
                    pos++;
                }
            }
            // Burst clusters go after the native ones. updateImageCache walks the array backwards,
            // so burst groups end up first in the type 1 list.
            for (ClusterImages clusterImage : this.mBurstImagesList) {
                clusterImages[pos] = clusterImage;
                pos++;
            }
            updateImageCache(clusterImages);
        }
    }

    /**
     * 扫描连拍图片
     * DCIM目录下的图片，如果时间接近，并且图片名称的正则表达式为 IMG_\\d+_\\d+_BURST\\d+\.jpg
     * 那么这些图片就认为是连拍的图片
     *
     * @param similarImages     在当前方法中过滤过的图片，主要连拍图片
     */
    private void scanBurstImages(List<ImageInfo> similarImages) {
        // similarImages must be sorted by date taken, newest first, because only neighbouring
        // entries are compared.
        this.mBurstImagesList = new ArrayList<>();
        List<ImageInfo> temp = new ArrayList<>();
        List<ImageInfo> remove = new ArrayList<>();
        int burstImageCount = 0;
        ImageInfo preImageInfo = null;
        for (ImageInfo imageInfo : similarImages) {
            if (this.misCanceled) {
                break;
            }
            if (preImageInfo != null) {
                // Two neighbours form part of a burst run when their dates taken are within 500 ms
                // and both file names match the burst pattern. The earlier-listed one is added to
                // the run.
                if (Math.abs(preImageInfo.mDataTaken - imageInfo.mDataTaken) <= 500 && isBurstImage(preImageInfo.mImagePath) && isBurstImage(imageInfo.mImagePath)) {
                    burstImageCount++;
                    temp.add(preImageInfo);
                } else {
                    // When a run ends, its last member is still in preImageInfo and is added here.
                    // For example, burst images A, B, C followed by a normal D: at B temp=[A], at
                    // C temp=[A,B], at D C is added, giving [A,B,C].
                    if (burstImageCount > 0) {
                        temp.add(preImageInfo);
                    }
                    // A cluster is added even when no run was open, so temp is empty and it has no
                    // paths. updateImageCache skips type 0 clusters with fewer than two paths.
                    this.mBurstImagesList.add(getClusterImages(temp));
                    remove.addAll(temp);
                    temp.clear();
                    burstImageCount = 0;
                }
            }
            preImageInfo = imageInfo;
        }
        // Images placed in burst clusters are taken out of the list, so the similar-image pass
        // does not see them.
        similarImages.removeAll(remove);
    }

    /**
     * 判断是否是连拍图片
     * 连拍图片的正则表达式：IMG_\\d+_\\d+_BURST\\d+\.jpg
     *
     * @param filePath  待判断的图片路径
     * @return          如果是连拍图片，返回true，如果不是则返回false
     */
    private boolean isBurstImage(String filePath) {
        // Only the file name is tested, and the regex must match all of it, so for example
        // "IMG_1_2_BURST3.jpg" matches but a ".JPG" ending does not.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String pattern = "IMG_\\d+_\\d+_BURST\\d+\\.jpg";
        return Pattern.matches(pattern, fileName);
    }

    /**
     * 通过连拍图片的列表生成对应的{@link ClusterImages}
     *
     * @param images    待生成{@link ClusterImages}的图片列表
     * @return          图片列表所对应的{@link ClusterImages}
     */
    private ClusterImages getClusterImages(List<ImageInfo> images) {
        ClusterImages clusterImages = new ClusterImages();
        // Type 0 is the kind that updateImageCache turns into model type 1 and groups with
        // makeGroupModelSmaller.
        clusterImages.imageType = 0;
        clusterImages.paths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            ImageInfo imageInfo = images.get(i);
            clusterImages.paths[i] = imageInfo.mImagePath;
        }
        return clusterImages;
    }

    /**
     * 扫描相似图片
     * 提取SIFT特征并聚类，每处理一批图片后就通过
     * {@link #notifyScanResult(Object[])}同步一次聚类结果
     *
     * @param dcimImages    在当前方法中过滤过的所有图片
     * @return              扫描完成，返回值为true，在start中没有判断当前方法的返回值
     */
    private boolean scanSimilarImages(List<ImageInfo> dcimImages) {
        // The native cluster object builds up images across the loop. It is reset in finally
        // whether the pass ends normally, is canceled or throws.
        SimilarImageCluster cluster = new SimilarImageCluster();
        int dcimImageCount = dcimImages.size();
        int index = 0;
        try {
            while (index < dcimImageCount && !misCanceled) {
                String path = dcimImages.get(index).mImagePath;
                if (new File(path).exists()) {
                    String extension = getFileExtension(path);
                    // The test is case-sensitive, so only lowercase jpg and png are processed.
                    if (extension.equals("jpg") || extension.equals("png")) {
                        String miniPath = createThumbnail(path);
                        if (miniPath != null) {
                            // The SIFT file is named after the thumbnail path, and extraction is
                            // skipped when that file already exists from an earlier scan.
                            String siftPath = getOutPath(miniPath);
                            if (!new File(siftPath).exists()) {
                                try {
                                    cluster.extractSIFTFeature(miniPath, siftPath);
                                } catch (Exception e) {
                                    // A failed extraction skips only this image; index has to be
                                    // advanced here because continue jumps past the increment at
                                    // the loop end.
                                    Log.e(TAG, "extractSIFTFeature :" + path + "error", e);
                                    index++;
                                    continue;
                                }
                            }
                            this.thumbnailPathMap.put(path, miniPath);
                            this.siftPathMap.put(path, siftPath);
                            // Date taken is passed in seconds, e.g. 1500 ms becomes 1.
                            cluster.addImage(path, siftPath, dcimImages.get(index).mDataTaken / 1000L);
                            // A partial result is sent when the index is a multiple of 20,
                            // including index 0, except at the last index, where the final notify
                            // below covers it. Only images that passed all checks count, since
                            // skipped ones never reach this test.
                            if (index % 20 == 0 && index != dcimImageCount - 1) {
                                Log.i(TAG, "Notify scan result update " + this.misCanceled + " pos " + index + "/" + dcimImageCount);
                                if (!this.misCanceled) {
                                    notifyScanResult(cluster.cluster(0));
                                }
                            }
                        }
                    }
                }
                index++;
            }
            if (!this.misCanceled) {
                notifyScanResult(cluster.cluster(0));
                Log.i(TAG, "Notify scan finished ");
            }
        } catch (Exception e2) {
            Log.e(TAG, "scan similar image", e2);
            // On any failure the listener still gets the burst clusters alone.
            notifyScanResult(null);
        } finally {
            cluster.reset();
            Log.i(TAG, "scan finish, count " + dcimImageCount);
        }
        return true;
    }

    private void updateImageCache(Object[] clusterImagesList) {
        List<ImageModel> junkImages = new ArrayList();
        List<ImageModel> videoImages = new ArrayList();
        List<ImageModel> screenshotImages = new ArrayList();
        // Holds the lock ImageCleanTask takes while deleting MediaStore rows, so models are not
        // built from files in the middle of deletion.
        synchronized (ImageFileLock.sImageFileLock) {
            for (int i = clusterImagesList.length - 1; i >= 0; i--) {
                ArrayList<ImageModel> modelArrayList;
                ClusterImages clusterImages = (ClusterImages) clusterImagesList[i];
                // Single-image type 0 clusters are not duplicates and are dropped. Clusters of
                // other types are kept at any size.
                if (clusterImages.paths.length > 1 || clusterImages.imageType != 0) {
                    modelArrayList = new ArrayList<>();
                    for (int k = 0; k < clusterImages.paths.length; k++) {
                        ImageModel imageModel = new ImageModel();
                        imageModel.setPath(clusterImages.paths[k]);
                        if (clusterImages.paths[k] != null) {
                            File file = new File(clusterImages.paths[k]);
                            // Paths whose files no longer exist are left out, so a group can
                            // shrink below two members.
                            if (file.exists()) {
                                // Cluster type 0, 1 and 2 become model types 1, 2 and 3, the same
                                // numbers later passed to onTargetScan.
                                switch (clusterImages.imageType) {
                                    case 0:
                                        imageModel.setImageType(1);
                                        break;
                                    case 1:
                                        imageModel.setImageType(2);
                                        break;
                                    case 2:
                                        imageModel.setImageType(3);
                                        break;
                                    default:
                                        break;
                                }
                                // Images with no thumbnail entry, such as burst images, use the
                                // original file as their thumbnail.
                                String miniPath = this.thumbnailPathMap.get(file.getAbsolutePath());
                                if (miniPath == null) {
                                    miniPath = file.getAbsolutePath();
                                }
                                imageModel.setThumbnailFilePath(miniPath);
                                imageModel.setSiftFilePath(this.siftPathMap.get(file.getAbsolutePath()));
                                imageModel.setSize(file.length());
                                imageModel.setLastModified(file.lastModified());
                                modelArrayList.add(imageModel);
                            }
                        }
                    }
                    // Only type 0 models are grouped and split; types 1 and 2 are added as flat
                    // lists.
                    if (clusterImages.imageType == 0) {
                        makeGroupModelSmaller(junkImages, modelArrayList);
                    }
                    if (clusterImages.imageType == 1) {
                        videoImages.addAll(modelArrayList);
                    } else if (clusterImages.imageType == 2) {
                        screenshotImages.addAll(modelArrayList);
                    }
                }
            }
        }
        // All three lists are sent, empty or not, unless the scan was canceled.
        if (!this.misCanceled && this.mScanListener != null) {
            this.mScanListener.onTargetScan(this, 1, junkImages);
        }
        if (!this.misCanceled && this.mScanListener != null) {
            this.mScanListener.onTargetScan(this, 2, videoImages);
        }
        if (!this.misCanceled && this.mScanListener != null) {
            this.mScanListener.onTargetScan(this, 3, screenshotImages);
        }
    }

    private List<ImageInfo> getDCIMImages() {
        List<ImageInfo> dcimImageList = new ArrayList<>();
        String[] projection = new String[]{"_id", "_data", "datetaken"};
        String dcimPath = ScanPaths.CAMERA_PATH;
        String where = "_data LIKE ?";
        String[] selectionArgs = new String[]{dcimPath + "%"};
        // Newest first is required: scanBurstImages compares neighbours in this order.
        String orderBy = "datetaken DESC";
        Cursor cursor = null;
        try {
            cursor = this.mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, orderBy);
            // The loop stops at once if query returned null.
            while (cursor != null && cursor.moveToNext()) {
                ImageInfo dcimInfo = new ImageInfo();
                dcimInfo.mImageId = cursor.getLong(0);
                dcimInfo.mImagePath = cursor.getString(1);
                dcimInfo.mDataTaken = cursor.getLong(2);
                dcimImageList.add(dcimInfo);
            }
        } catch (Exception e) {
            // A query failure is logged and whatever rows were read so far are returned.
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dcimImageList;
    }

    private void scanScreenShoots() {
        List<ImageModel> imageList = new ArrayList();
        String[] projection = new String[]{"_data", "datetaken"};
        String screenShotPath = ScanPaths.SCREENSHOTS_PATH;
        String where = "_data LIKE ?";
        String[] selectionArgs = new String[]{screenShotPath + "%"};
        String sortOrder = "datetaken DESC";
        Cursor cursor = null;
        try {
            cursor = this.mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                ImageModel model = new ImageModel();
                model.setPath(cursor.getString(0));
                File f = new File(model.getPath());
                model.setSize(f.length());
                // Screenshots get no generated thumbnail; the original file is used instead.
                model.setThumbnailFilePath(model.getPath());
                model.setImageType(4);
                model.setLastModified(f.lastModified());
                imageList.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sent as type 4 even when the list is empty.
        if (!this.misCanceled && this.mScanListener != null) {
            this.mScanListener.onTargetScan(this, 4, imageList);
        }
    }

    private void startScan() {
        if (this.mScanListener != null) {
            // onStartScan is sent even if cancel was already called.
            this.mScanListener.onStartScan(this);
        }
        if (!this.misCanceled) {
            scanScreenShoots();
            if (this.mScanListener != null) {
                this.mScanListener.onTypedScanFinished(this, 4);
            }
        }
        // Without a cache directory, only the screenshot pass runs.
        if (!TextUtils.isEmpty(this.mSiftDir)) {
            File fDir = new File(this.mSiftDir);
            // A plain file at the sift path would stop mkdirs, so it is deleted first.
            if (fDir.isFile()) {
                fDir.delete();
            }
            fDir.mkdirs();
            List<ImageInfo> listDCIMImages = getDCIMImages();
            if (!listDCIMImages.isEmpty()) {
                scanBurstImages(listDCIMImages);
                // The burst pass still runs and is not reported when the native library is not
                // loaded, because only notifyScanResult reports its clusters.
                if (SimilarImageCluster.isNativeCodeLoaded()) {
                    scanSimilarImages(listDCIMImages);
                } else {
                    Log.e(TAG, "scan similar image error : native code load failed");
                }
            }
        }
        // Types 1 to 3 are marked finished together, since one pass produces all three.
        if (!this.misCanceled && this.mScanListener != null) {
            this.mScanListener.onTypedScanFinished(this, 1);
            this.mScanListener.onTypedScanFinished(this, 2);
            this.mScanListener.onTypedScanFinished(this, 3);
            this.mScanListener.onScanFinished(this);
        }
    }

    @Override
    public void run() {
        startScan();
    }

    public void cancel() {
        // Only sets the flag; a scan already running stops at its next check.
        this.misCanceled = true;
    }
}
