/*
 * Reads single frames and metadata from video files through MediaMetadataRetriever, creating a
 * fresh retriever per call and releasing it in a finally block so none outlives its call.
 * Path-based methods first check that the file exists, while the Uri-based size lookups go through
 * getMetaData with the application context. Every failure is swallowed and reported as null, 0 or
 * false.
 */
package com.miui.zeus.utils.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.utils.GlobalHolder;

import java.io.File;
import java.io.IOException;

/**
 * This is a tool class for video processing
 */
public class VideoUtils {

    /**
     * 阻塞调用，请保证在非主线程中使用
     * @return 视频第一帧的图片
     */
    public static Bitmap getFirstFrameThumnial(String videoPath){
        // Requests the frame nearest 1000 microseconds, which is the first millisecond of the
        // video.
        return getFrameAtTime(1000, videoPath);
    }

    /**
     * 阻塞调用，请保证在非主线程中使用
     * 提取视频指定微秒的帧图
     * @param timeMill 微秒
     * @return 帧图
     */
    public static Bitmap getFrameAtTime(long timeMill, String videoPath){
        Bitmap bitmap = null;
        // An empty or missing path skips the retriever and returns null.
        if(!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try{
                retriever.setDataSource(videoPath);
                // OPTION_CLOSEST returns the frame nearest the time, not only a sync frame, and a
                // runtime failure leaves bitmap null.
                bitmap = retriever.getFrameAtTime(timeMill, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (RuntimeException e){
            } finally {
                try{
                    // Release is guarded so that its failure cannot override the frame already
                    // obtained.
                    retriever.release();
                } catch (RuntimeException | IOException ignore){}
            }
        }
        return bitmap;
    }

    private static String getMetaData(Uri videoPath, int key) {
        if (videoPath == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The Uri overload of setDataSource needs a Context, which is taken here from
            // GlobalHolder.
            retriever.setDataSource(GlobalHolder.getApplicationContext(), videoPath);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ignore) {}
        }
    }

    public static int getVideoHeight(Uri absPath) {
        int height = 0;
        try {
            String h = getMetaData(absPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // isDigitsOnly accepts "", so Integer.valueOf("") throws and the catch yields 0;
            // digits beyond the int range likewise give 0.
            if (TextUtils.isDigitsOnly(h)) {
                height = Integer.valueOf(h);
            }
        } catch (Exception e) {
            height = 0;
        }
        return height;
    }

    public static int getVideoWidth(Uri absPath) {
        int width = 0;
        try {
            String w = getMetaData(absPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (TextUtils.isDigitsOnly(w)) {
                width = Integer.valueOf(w);
            }
        } catch (Exception e) {
            width = 0;
        }
        return width;
    }

    public static boolean isAudioInVideoFile(String videoPath) {
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                String hasAudio = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                // Any non-empty value for METADATA_KEY_HAS_AUDIO counts as having audio, and
                // errors fall through to false.
                return !TextUtils.isEmpty(hasAudio);
            } catch (Exception e) {
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException ignore) {}
            }

        }
        return false;
    }
}
