/*
 * Runs a junk scan for one package through the shared CleanManager engine and turns the JunkEntity
 * results into UselessFileModel entries for a ScanListener. The constructor picks one of two
 * callback implementations by scan type. One folds chat media into four fixed models: image,
 * audio, video and other. The other groups entities through CleanTypeMap into one model per mapped
 * type. Both push running size totals while the engine reports rubbish, build models when the scan
 * finishes, and signal onTypeScanFinished on finish, error or cancel. startScan runs init before
 * handing the package name and the chosen callback to the engine.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import app.clean.cache.CleanTypeMap;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;

import com.galrator.common.GalraTorContext;
import com.galrator.engine.CleanManager;
import com.galrator.engine.IScanTaskCallBack;
import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.util.ArrayList;
import java.util.List;

import util.NetworkUtils;

public class AppCleanScanner extends AbsScanner {

    private static final String TAG = "AppCleanScanner";
    /**
     * File type codes compared with JunkEntity.getFileType() in the per-app callback's switch;
     * codes with no case there, such as the sent, received, sticker, GIF, database or expression
     * codes, fall to default and are not added to any model.
     */
    public static final int FILE_TYPE_IMG_CHAT = 10;
    public static final int FILE_TYPE_IMG_THUMBNAIL = 11;
    public static final int FILE_TYPE_IMG_FAVORITE = 12;
    public static final int FILE_TYPE_IMG_CAMERA = 13;
    public static final int FILE_TYPE_IMG_SCREEN_SHOT = 14;
    public static final int FILE_TYPE_IMG_HEAD_ICON = 15;
    public static final int FILE_TYPE_IMG_CACHE = 17;
    public static final int FILE_TYPE_IMG_WALLPAPER = 20;
    public static final int FILE_TYPE_IMG_SENT = 21;
    public static final int FILE_TYPE_IMG_RECEIVED = 22;
    public static final int FILE_TYPE_IMG_PROFILE = 23;
    public static final int FILE_TYPE_IMG_STICKER = 24;
    public static final int FILE_TYPE_IMG_SAVED = 25;

    public static final int FILE_TYPE_VIDEO_CHAT = 30;
    public static final int FILE_TYPE_VIDEO_FAVORITE = 31;
    public static final int FILE_TYPE_VIDEO_CAMERA = 32;
    public static final int FILE_TYPE_VIDEO_CACHE = 33;
    public static final int FILE_TYPE_VIDEO_THUMBNAIL = 34;
    public static final int FILE_TYPE_GIF = 35;

    public static final int FILE_TYPE_VOICE = 50;
    public static final int FILE_TYPE_VOICE_COLLECT = 51;
    public static final int FILE_TYPE_AUDIO = 55;

    public static final int FILE_TYPE_FILE = 60;
    public static final int FILE_TYPE_FILE_ANNEX = 61;
    public static final int FILE_TYPE_CACHE = 62;
    public static final int FILE_TYPE_LOG = 63;
    public static final int FILE_TYPE_DOWNLOAD = 64;
    public static final int FILE_TYPE_FILE_SENT = 65;
    public static final int FILE_TYPE_FILE_RECEIVED = 66;
    public static final int FILE_TYPE_FILE_DATABASE = 67;
    public static final int FILE_TYPE_FILE_BACKUP = 68;

    public static final int FILE_TYPE_EXPRESSION = 70;

    /**
     * Suggestion levels compared with JunkEntity.getFileLevel(); this class only tests for level
     * 1, which marks entities reported one by one and advised for deletion.
     */
    public static final int FILE_SUGGEST_LEVEL_0 = 0;
    public static final int FILE_SUGGEST_LEVEL_1 = 1;
    public static final int FILE_SUGGEST_LEVEL_2 = 2;
    public static final int FILE_SUGGEST_LEVEL_3 = 3;

    /**
     * Engine singleton; both the scan request and its cancellation go through it.
     */
    private CleanManager mCleanManager = CleanManager.getInstance();
    /**
     * Chosen once in the constructor, so all accumulated model and size state lives in this one
     * callback object.
     */
    private IScanTaskCallBack mIScanTaskCallBack;
    private int mScanType;
    private String mPackageName;


    /**
     * Callback for every scan type except the two global ones: level-1 entities become individual
     * auto-clean models, and all other recognised entities are merged into at most four category
     * models.
     */
    private class IScanTaskCallBackImpl implements IScanTaskCallBack {

        /**
         * Each is created lazily by the first entity of its category and stays null if none
         * arrives, which lets analyseScanResult skip empty categories.
         */
        private UselessFileModel mChatImageModel, mChatOtherModel,mChatVideoModel,mChatAudioModel;
        /**
         * Level-1 sizes keyed by junk id, so a repeated report for the same id replaces its
         * earlier size instead of adding to it.
         */
        private SparseLongArray sizeCache = new SparseLongArray();

        @Override
        public void onScanStarted() {
            Log.i(TAG, "onScanStarted,type=" + mScanType);
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanType);
            }
        }

        @Override
        public void onDirectoryChange(String s, int i) {
            if (mScanListener != null) {
                mScanListener.onScan(mScanType, s);
            }
        }

        @Override
        public void onRubbishFound(JunkEntity junkEntity, long l) {
            if (junkEntity == null) {
                return;
            }
            // Only level-1 entities feed the running total. Example: id 5 at 100 bytes and id 7 at
            // 40 give 140; a second report of id 5 at 120 gives 160.
            if (junkEntity.getFileLevel() == FILE_SUGGEST_LEVEL_1) {
                sizeCache.put(junkEntity.getJunkId(), junkEntity.getSize());
                long totalSize = 0;
                for (int i = 0; i < sizeCache.size(); i++) {
                    totalSize += sizeCache.valueAt(i);
                }
                // Keeps a negative sum from reaching the listener as a size.
                totalSize = Math.max(0, totalSize);
                if (mScanListener != null) {
                    // Reports under group 1001, the same group classifyJunk gives each level-1
                    // model.
                    mScanListener.onTargetScanFileSize(null, mScanType, "", totalSize, 1001,
                            true);
                }
            }
        }

        @Override
        public void onScanFinished(JunkHolder junkHolder) {
            Log.i(TAG, "onScanFinished,type=" + mScanType);
            // Analysis runs first, so the listener gets every onTargetScan call before the finish
            // signal.
            analyseScanResult(junkHolder);
            notifyFinished();
        }

        @Override
        public void onScanError(int i, JunkHolder junkHolder) {
            // Error and cancel skip analysis, so no models from the holder are reported on these
            // paths.
            Log.i(TAG, "onScanError,type=" + mScanType);
            notifyFinished();
        }

        @Override
        public void onScanCanceled(JunkHolder junkHolder) {
            Log.i(TAG, "onScanCanceled,type=" + mScanType);
            notifyFinished();
        }


        /**
         * Classifies every entity, then reports the aggregated models in a fixed order: audio,
         * other, image, video. Level-1 models are not part of this step because classifyJunk has
         * already reported them.
         */
        private void analyseScanResult(JunkHolder junkHolder) {
            if (junkHolder == null) {
                return;
            }
            List<JunkEntity> entities = junkHolder.getAllEntity();
            if (entities == null || entities.isEmpty()) {
                return;
            }
            for (JunkEntity entity : entities) {
                classifyJunk(entity);
            }
            if (mScanListener != null) {
                if (mChatAudioModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatAudioModel.getPath(),
                            mChatAudioModel);
                }
                if (mChatOtherModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatOtherModel.getPath(),
                            mChatOtherModel);
                }
                if (mChatImageModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatImageModel.getPath(),
                            mChatImageModel);
                }
                if (mChatVideoModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatVideoModel.getPath(),
                            mChatVideoModel);
                }
            }
        }

        private void classifyJunk(JunkEntity junkEntity) {
            if (junkEntity == null) {
                return;
            }
            // Used only to load the display names of the category models.
            Resources resources = getContext().getResources();
            BaseAppUselessModel model = null;
            // A level-1 entity gets its own model in group 1001, marked advised and auto-clean,
            // and is reported at once. It never enters a category model.
            if (junkEntity.getFileLevel() == FILE_SUGGEST_LEVEL_1) {
                UselessFileModel uselessFileModel = new UselessFileModel();
                uselessFileModel.setScanType(mScanType);
                uselessFileModel.addFiles(junkEntity.getRubbishKey());
                uselessFileModel.setSize(junkEntity.getSize());
                uselessFileModel.setGroupId(1001);
                uselessFileModel.setIsAdviseDel(true);
                uselessFileModel.setAutoClean(true);
                if (mScanListener != null) {
                    mScanListener.onTargetScan(mScanType, uselessFileModel.getPath(), uselessFileModel);
                }
                return;
            }
            // The first matching entity creates the shared category model with size 0, not
            // advised, group 1003. The file type code set is 1 for image, 3 for audio, 2 for video
            // and 0 for other.
            switch (junkEntity.getFileType()) {
                // Image cache entries land in the same image model as the chat image codes below.
                case FILE_TYPE_IMG_CACHE:
                    // 图片
                    if (mChatImageModel == null) {
                        mChatImageModel = new UselessFileModel();
                        mChatImageModel.setScanType(mScanType);
                        mChatImageModel.setName(resources.getString(R.string.scan_file_name_chat_app_image));
                        mChatImageModel.setSize(0);
                        mChatImageModel.setIsAdviseDel(false);
                        mChatImageModel.setFileType(1);
                        mChatImageModel.setGroupId(1003);
                    }
                    model = mChatImageModel;
                    break;
                case FILE_TYPE_IMG_CHAT:
                case FILE_TYPE_IMG_THUMBNAIL:
                case FILE_TYPE_IMG_FAVORITE:
                case FILE_TYPE_IMG_CAMERA:
                case FILE_TYPE_IMG_SCREEN_SHOT:
                case FILE_TYPE_IMG_HEAD_ICON:
                    if (mChatImageModel == null) {
                        mChatImageModel = new UselessFileModel();
                        mChatImageModel.setScanType(mScanType);
                        mChatImageModel.setName(resources.getString(R.string.scan_file_name_chat_app_image));
                        mChatImageModel.setSize(0);
                        mChatImageModel.setIsAdviseDel(false);
                        mChatImageModel.setFileType(1);
                        mChatImageModel.setGroupId(1003);
                    }
                    model = mChatImageModel;
                    break;
                case FILE_TYPE_VOICE:
                case FILE_TYPE_VOICE_COLLECT:
                    // 音频
                    if (mChatAudioModel == null) {
                        mChatAudioModel = new UselessFileModel();
                        mChatAudioModel.setScanType(mScanType);
                        mChatAudioModel.setName(resources.getString(R.string.scan_file_name_chat_app_audio));
                        mChatAudioModel.setSize(0);
                        mChatAudioModel.setIsAdviseDel(false);
                        mChatAudioModel.setFileType(3);
                        mChatAudioModel.setGroupId(1003);
                    }
                    model = mChatAudioModel;
                    break;
                case FILE_TYPE_VIDEO_CHAT:
                case FILE_TYPE_VIDEO_FAVORITE:
                case FILE_TYPE_VIDEO_CAMERA:
                case FILE_TYPE_VIDEO_CACHE:
                case FILE_TYPE_VIDEO_THUMBNAIL:
                    // 视频
                    if (mChatVideoModel == null) {
                        mChatVideoModel = new UselessFileModel();
                        mChatVideoModel.setScanType(mScanType);
                        mChatVideoModel.setName(resources.getString(R.string.scan_file_name_chat_app_video));
                        mChatVideoModel.setSize(0);
                        mChatVideoModel.setIsAdviseDel(false);
                        mChatVideoModel.setFileType(2);
                        mChatVideoModel.setGroupId(1003);
                    }
                    model = mChatVideoModel;
                    break;
                case FILE_TYPE_FILE:
                case FILE_TYPE_FILE_ANNEX:
                case FILE_TYPE_CACHE:
                case FILE_TYPE_LOG:
                case FILE_TYPE_DOWNLOAD:
                    // 其余
                    if (mChatOtherModel == null) {
                        mChatOtherModel = new UselessFileModel();
                        mChatOtherModel.setScanType(mScanType);
                        mChatOtherModel.setName(resources.getString(R.string.scan_file_name_chat_app_other));
                        mChatOtherModel.setSize(0);
                        mChatOtherModel.setIsAdviseDel(false);
                        mChatOtherModel.setFileType(0);
                        mChatOtherModel.setGroupId(1003);
                    }
                    model = mChatOtherModel;
                    break;
                // Any unlisted type code leaves model null, so the entity is dropped.
                default:
                    break;
            }
            // Size and file keys accumulate on the shared model. Example: chat images of 300 and
            // 200 bytes give one image model of 500 bytes listing both keys.
            if (model != null) {
                model.setSize(model.getSize() + junkEntity.getSize());
                model.addFiles(junkEntity.getRubbishKey());
            }
        }

    }

    /**
     * Callback for the two global scan types. Entities are grouped through CleanTypeMap, progress
     * is reported per group, and models are reported as each entity is classified.
     */
    private class GlobalScanTaskCallBackImpl implements IScanTaskCallBack {

        /**
         * One model per mapped type, created by the first entity of that type that is not level 1.
         */
        private SparseArray<UselessFileModel> mDataModels = new SparseArray<>();
        /**
         * Entities per group id, used only to compute running per-group totals in onRubbishFound.
         */
        private SparseArray<List<JunkEntity>> mCacheArray = new SparseArray<>();

        @Override
        public void onScanStarted() {
            Log.i(TAG, "onScanStarted,type=" + mScanType);
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanType);
            }
        }

        @Override
        public void onDirectoryChange(String s, int i) {
            if (mScanListener != null) {
                mScanListener.onScan(mScanType, s);
            }
        }

        @Override
        public void onRubbishFound(JunkEntity junkEntity, long l) {
            if (junkEntity == null) {
               return;
            }
            // The source file type maps to a type, and the type maps to a group. A result of -1
            // means no group, and such entities are left out of progress reporting.
            int uselessGroupId = CleanTypeMap.getGroupOfType(CleanTypeMap.getTypeOfSource(junkEntity.getFileType()));
            if (uselessGroupId == -1) {
                return;
            }
            // Replaces an entry with the same junk id, otherwise appends. Trace with list [A id 1]
            // and new B id 2: at i=0 the ids differ, and i is the last index, so B is appended.
            // The loop then reaches B at i=1, the ids match, B is set over itself and the loop
            // breaks.
            List<JunkEntity> localJunkEntities = mCacheArray.get(uselessGroupId);
            if (localJunkEntities != null) {
                for (int i = 0; i < localJunkEntities.size(); i++) {
                    JunkEntity localJunkEntity = localJunkEntities.get(i);
                    if (localJunkEntity.getJunkId() == junkEntity.getJunkId()) {
                        localJunkEntities.set(i, junkEntity);
                        break;
                    }
                    if (i == localJunkEntities.size() - 1) {
                        localJunkEntities.add(junkEntity);
                    }
                }
            } else {
                localJunkEntities = new ArrayList<>();
                localJunkEntities.add(junkEntity);
                mCacheArray.put(uselessGroupId, localJunkEntities);
            }
            // The total covers only this entity's group and is reported with that group id and a
            // false flag, unlike the per-app callback's fixed group 1001.
            long totalSize = 0;
            for (int i = 0; i < localJunkEntities.size(); i++) {
                totalSize += localJunkEntities.get(i).getSize();
            }
            totalSize = Math.max(0, totalSize);
            if (mScanListener != null) {
                mScanListener.onTargetScanFileSize(null, mScanType, "", totalSize, uselessGroupId,
                        false);
            }
        }

        @Override
        public void onScanFinished(JunkHolder junkHolder) {
            Log.i(TAG, "onScanFinished,type=" + mScanType);
            analyseScanResult(junkHolder);
            notifyFinished();
        }

        @Override
        public void onScanError(int i, JunkHolder junkHolder) {
            Log.i(TAG, "onScanError,type=" + mScanType);
            notifyFinished();
        }

        @Override
        public void onScanCanceled(JunkHolder junkHolder) {
            Log.i(TAG, "onScanCanceled,type=" + mScanType);
            notifyFinished();
        }


        /**
         * Unlike the per-app callback, nothing is reported after the loop; classifyJunk reports
         * each model itself.
         */
        private void analyseScanResult(JunkHolder junkHolder) {
            if (junkHolder == null) {
                return;
            }
            List<JunkEntity> entities = junkHolder.getAllEntity();
            if (entities == null || entities.isEmpty()) {
                return;
            }
            for (JunkEntity entity : entities) {
                classifyJunk(entity);
            }

        }

        private void classifyJunk(JunkEntity junkEntity) {
            if (junkEntity == null) {
                return;
            }
            UselessFileModel model = null;
            int modelType = CleanTypeMap.getTypeOfSource(junkEntity.getFileType());
            int groupId = CleanTypeMap.getGroupOfType(modelType);
            // entities without a known group are skipped
            if (groupId == -1) {
                return;
            }
            // Level-1 entities each get their own model with file type 999 in group 3009,
            // regardless of the group looked up above, advised for deletion as in the per-app
            // callback.
            if (junkEntity.getFileLevel() == FILE_SUGGEST_LEVEL_1) {
                model = new UselessFileModel();
                model.setScanType(mScanType);
                model.addFiles(junkEntity.getRubbishKey());
                model.setSize(junkEntity.getSize());
                model.setDesc(junkEntity.getDesc());
                model.setFileType(999);
                model.setGroupId(3009);
                model.setIsAdviseDel(true);
            } else {
                // The same model object is reported again for each entity of its type, with a
                // growing size. Three entities of one type give three onTargetScan calls, the last
                // carrying the summed size.
                model = mDataModels.get(modelType);
                if (model == null) {
                    // Only the first entity of a type sets the model's description.
                    model = UselessFileModel.Companion.create(mScanType,modelType,groupId);
                    model.setDesc(junkEntity.getDesc());
                    mDataModels.put(modelType, model);
                }
                model.setSize(model.getSize() + junkEntity.getSize());
                model.addFiles(junkEntity.getRubbishKey());
            }
            if (mScanListener != null) {
                mScanListener.onTargetScan(mScanType, model.getPath(), model);
            }
        }

    }

    /**
     * The two scan type values listed below select the grouped global callback. Every other type
     * gets the per-app category callback.
     */
    public AppCleanScanner(Context context, String packageName, int type, ScanListener listener) {
        super(context, listener);
        mScanType = type;
        mPackageName = packageName;
        // these two scan types report per-group results through the global callback
        if (mScanType == 32768 || mScanType == 65536) {
            mIScanTaskCallBack = new GlobalScanTaskCallBackImpl();
        } else {
            mIScanTaskCallBack = new IScanTaskCallBackImpl();
        }
    }

    /**
     * Injects the context, passes the network permission from NetworkUtils, and starts the engine.
     * This has to happen before privateScanApp is called.
     */
    private boolean init() {
        GalraTorContext.inject(getContext(), null);
        GalraTorContext.setAllowNet(NetworkUtils.isNetworkAllowed(getContext()));
        GalraTorContext.initEngine();
        return true;
    }

    /**
     * The single finish signal, sent from the finish, error and cancel callbacks and from a failed
     * start.
     */
    private void notifyFinished() {
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(mScanType);
        }
    }

    /**
     * Stops the base scanner first and then asks the engine to cancel its scan.
     */
    @Override
    public void cancelScan() {
        super.cancelScan();
        mCleanManager.privateCancelScan();
    }

    @Override
    public void startScan() {
        if (!init()) {
            Log.e(TAG, "startScan: Init Error,type=" + mScanType);
            notifyFinished();
            return;
        }
        // The package name limits the engine scan to one app. Results arrive on
        // mIScanTaskCallBack.
        boolean success = mCleanManager.privateScanApp(mPackageName, mIScanTaskCallBack);
        if (success) {
            Log.i(TAG, "startScan: Success,type=" + mScanType);
        } else {
            Log.e(TAG, "startScan: Failed,type=" + mScanType);
            // If the engine does not accept the scan, the finish is reported here so the listener
            // still receives onTypeScanFinished for this type.
            notifyFinished();
        }
    }

}
