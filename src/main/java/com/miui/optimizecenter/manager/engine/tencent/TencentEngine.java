/*
 * Runs junk scans and rule updates through the PELMELIX clean SDK behind the AbsEngine interface.
 * init sets the SDK up once per process under a static lock. startScan then groups the requested
 * scan categories into one scanner per target, posts each scanner to the shared IO runner and
 * counts the scanners in mTaskCount. Scanners report back through MyTaskScanListener, which
 * forwards their results to the engine listener. When the last task ends, it reports finish or
 * cancel at most once and releases the engine. cancelScan and startScan share cancelLock, so a
 * cancel either stops scanners already posted or keeps new ones from being posted.
 */
package com.miui.optimizecenter.manager.engine.tencent;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.mi.scanner.AppDataScanScanner;
import com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner;
import com.miui.optimizecenter.manager.engine.tencent.scaner.EasyScanScanner;
import com.miui.optimizecenter.manager.engine.tencent.PELMELIXLanuangeConfig;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import app.scan.ScanRangeSet;
import app.cleanup.BackgroundTaskRunner;
import app.util.AppLabelHelper;
import app.util.DataSettingsHelper;
import util.NetworkUtils;

import pelmelix.common.ITMSApplicaionConfig;
import pelmelix.common.PELMELIXContext;
import pelmelix.fg.creator.ManagerCreatorF;
import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IUpdateCallBack;

public class TencentEngine extends AbsEngine {
   /**
    * Both static locks are created in the static initializer at the end of the class, so they
    * exist before any instance runs init or release.
    */
   private static Object sInitLock;
   private static Object sReleaseLock;
   /**
    * True only after PELMELIXContext.init succeeded. While false, every init() call retries the whole
    * setup.
    */
   private static boolean sTencentEngineIsInit;
   /**
    * Counts engine instances. Each constructor increments it, and release decrements it at most
    * once per instance, under sReleaseLock.
    */
   private static AtomicInteger sScanCountAtomicInteger = new AtomicInteger();
   private AbsEngine.EngineScanListener mEngineScanListener;
   /**
    * Set by notifyScanFinished, so the listener receives at most one finish or cancel callback per
    * engine.
    */
   private boolean mIsFinished = false;
   private Object finishLock = new Object();
   private Object cancelLock = new Object();
   private boolean mIsCanceled = false;
   /**
    * Holds the scanners posted by startScan so that cancelScan can cancel them.
    */
   private List<AbsTencentScanner> mRunningScanners = new ArrayList();
   private AbsTencentScanner.TencentScanListener mTaskScanListener = new TencentEngine.MyTaskScanListener();
   /**
    * Number of scanners still running. It is set before any scanner is posted, and each scanner's
    * onScanFinished counts it down.
    */
   private AtomicInteger mTaskCount = new AtomicInteger();

   /**
    * These values are the keys of the rebuilt map in startScan, and each key selects one scanner.
    * FULL_SCAN is only ever assigned to mTmScanType.
    */
   public static final int TM_SCAN_TYPE_EASY_SCAN = 0;
   public static final int TM_SCAN_TYPE_FULL_SCAN = 1;
   public static final int TM_SCAN_TYPE_WECHAT = 2;
   public static final int TM_SCAN_TYPE_QQ = 3;
   public static final int TM_SCAN_TYPE_WHATSAPP = 4;
   public static final int TM_SCAN_TYPE_FACEBOOK = 5;
   public static final int TM_SCAN_TYPE_APP_DATA = 6;

   private int mTmScanType;
   private CleanManager mTmCleanManager;
   public static final int TM_UPDATE_LIB_ERROR_CODE_SUCCESS = 0;
   /**
    * Makes release run its body at most once per instance.
    */
   private boolean mIsRelease;

   private static final int SCAN_TYPE_WECHAT = 1;

   private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
   private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
   private static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
   private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.orca";

   private static final String TAG = "TencentEngine";

   // 以下变量需要使用mounts上获取的卷信息进行扩充
   private List<String> mountVolumeList = new ArrayList<>();

   /**
    * This constructor leaves the listener null and the mount list empty, so scan events are
    * dropped and startScan appends no extra sdcard roots.
    */
   public TencentEngine(Context context) {
      super(context);
      sScanCountAtomicInteger.getAndIncrement();
   }

   public TencentEngine(Context context, AbsEngine.EngineScanListener listener) {
      super(context);
      this.mEngineScanListener = listener;
      sScanCountAtomicInteger.getAndIncrement();
      // Mount paths collected here are appended to the SDK's sdcard roots in startScan if they are
      // not already there.
      for (DataSettingsHelper.MountVolume volume : DataSettingsHelper.getMountVolumes(context)) {
         mountVolumeList.add(volume.getPath());
      }
   }

   /**
    * Performs the SDK setup only while the static flag is false. Any instance can therefore do the
    * setup, and later calls just return the stored result.
    */
   private boolean init() {
      Log.i(TAG, "TencentEngine : " + hashCode() + " init");
      synchronized (sInitLock) {
         Log.d(TAG, String.valueOf(sTencentEngineIsInit) + "sTencentEngineIsInit");
         if (!sTencentEngineIsInit) {
            boolean network = NetworkUtils.isNetworkConnected(mContext);
            // With no network, auto connection is switched off before PELMELIXContext.init runs. It
            // is set back to the current network state right after.
            if (!network) {
               PELMELIXContext.setAutoConnectionSwitch(false);
            }

            // The config callback hands the SDK an unchanged copy of its source map.
            boolean initSucceed = PELMELIXContext.init(this.getContext(), null, new ITMSApplicaionConfig() {
               @Override
               public HashMap<String, String> config(Map<String, String> source) {
                  HashMap<String, String> map = new HashMap<String, String>(source);
                  return map;
               }
            });
            PELMELIXContext.setAutoConnectionSwitch(network);
            PELMELIXContext.checkLicenceSafeState();
            PELMELIXLanuangeConfig.configLanuange(this.getContext());
            // A failed init leaves the flag false, so the next call repeats the whole block,
            // including both auto connection changes.
            sTencentEngineIsInit = initSucceed;
            // Only the instance that performs the setup obtains the manager here. Every other
            // instance fetches it again in startScan or update.
            mTmCleanManager = (CleanManager) ManagerCreatorF.getManager(CleanManager.class);

            Log.i(TAG, "TencentEngine : " + hashCode() + " update" + mTmCleanManager);
            if (mTmCleanManager != null) {
               // The result of this rule update is only logged and recorded; no update listener is
               // told.
               mTmCleanManager.updateRule(new IUpdateCallBack() {
                  @Override public void updateEnd(int i) {
                     Log.i(TAG, "TencentEngine : " + TencentEngine.this.hashCode() + " update end resultCode :" + i);
                     CleanMasterStatHelper.DbUpdate.recordEngineUpgradeResult(AppLabelHelper.getLabel(getContext()), String.valueOf(i), false);
                  }
               }, -1L);
            } else {
               Log.e(TAG, "TencentEngine : " + this.hashCode() + " update quit with unknow error ");
               release();
            }
         }
      }
      return sTencentEngineIsInit;
   }

   /**
    * The listener hears onScanCanceled if cancelScan ran, otherwise onScanFinished. With a null
    * listener, mIsFinished stays false and nothing is reported.
    */
   private void notifyScanFinished() {
      synchronized (this.finishLock) {
         if (!this.mIsFinished && this.mEngineScanListener != null) {
            this.mIsFinished = true;
            if (this.mIsCanceled) {
               this.mEngineScanListener.onScanCanceled(this);
            } else {
               this.mEngineScanListener.onScanFinished(this);
            }
         }
      }
   }

   /**
    * Sets mIsRelease under the static release lock, so two threads releasing the same engine
    * decrement the shared counter only once.
    */
   private void release() {
      synchronized (sReleaseLock) {
         if (!this.mIsRelease) {
            this.mIsRelease = true;
            // onDestroy is called only when the counter read zero before this decrement and this
            // instance holds a manager.
            if (sScanCountAtomicInteger.getAndDecrement() == 0 && mTmCleanManager != null) {
               mTmCleanManager.onDestroy();
            }

            Log.i(TAG, "TencentEngine : " + this.hashCode() + " released");
         }
      }
   }

   /**
    * Called once per finished scanner. Only the call that brings the count to zero reports the end
    * and releases the engine.
    */
   private void verifyAlreadyFinish() {
      if (this.mTaskCount.decrementAndGet() == 0) {
         this.notifyScanFinished();
         this.release();
      }
   }

   @Override
   public void cancelScan() {
      // Shares this lock with startScan's posting block, so a cancel either sees the posted
      // scanners or makes startScan skip posting.
      synchronized (this.cancelLock) {
         this.mIsCanceled = true;
         if (this.mRunningScanners.size() > 0) {
            Iterator itr = this.mRunningScanners.iterator();

            while (itr.hasNext()) {
               ((AbsTencentScanner) itr.next()).cancel();
            }
         } else {
            // With no scanner running, nothing will call back, so the end is reported directly.
            this.notifyScanFinished();
         }
      }
   }

   @Override
   public void startScan(ScanRangeSet rangeSet) {
      if (init()) {
         HashMap<Integer, Integer> originalMap = rangeSet.copyRanges();
         HashMap<Integer, Integer> rebuiltMap = new HashMap<Integer, Integer>();
         mTmScanType = TM_SCAN_TYPE_FULL_SCAN;

         // Group the requested scan categories by the Tencent scanner that handles them
         for (Entry<Integer, Integer> entry : originalMap.entrySet()) {
            // Example: keys 1, 8 and 8192 give {EASY_SCAN: 1 | 8 = 9, WECHAT: 8192}, and two
            // scanners are started. Keys not listed in the switch are dropped.
            int key = entry.getKey();
            switch (key){
               case 1:
               case 2:
               case 8:
                  // Several categories share the easy scanner, so their keys are OR-ed into one
                  // value and one scanner covers them all.
                  rebuiltMap.put(TM_SCAN_TYPE_EASY_SCAN,
                                 (rebuiltMap.get(TM_SCAN_TYPE_EASY_SCAN) == null ? 0 : rebuiltMap.get(TM_SCAN_TYPE_EASY_SCAN)) | entry.getKey());
                  break;
               case 8192:
                  // The category key itself is stored and the range value is not used. The scanner
                  // receives this key as its range argument.
                  rebuiltMap.put(TM_SCAN_TYPE_WECHAT, entry.getKey());
                  break;
               case 16384:
                  rebuiltMap.put(TM_SCAN_TYPE_QQ, entry.getKey());
                  break;
               case 2048:
                  rebuiltMap.put(TM_SCAN_TYPE_APP_DATA, entry.getKey());
                  break;
               case 32768:
                  rebuiltMap.put(TM_SCAN_TYPE_WHATSAPP, entry.getKey());
                  break;
               case 65536:
                  rebuiltMap.put(TM_SCAN_TYPE_FACEBOOK, entry.getKey());
                  break;
            }
         }

         // Fetched again because init assigns the field only in the instance that performed the
         // setup.
         mTmCleanManager = (CleanManager) ManagerCreatorF.getManager(CleanManager.class);

         for (String mountVolume : mountVolumeList) {
            // The roots are read again on each pass, so a path appended earlier in the loop is
            // seen and not appended twice.
            List<String> customSdcardRoots = mTmCleanManager.getSdcardRoots();
            if (!customSdcardRoots.contains(mountVolume)) {
               mTmCleanManager.appendCustomSdcardRoots(mountVolume);
            }
         }

         synchronized (this.cancelLock) {
            if (!this.mIsCanceled) {
               // The count is set before any scanner is posted, so a scanner that ends early
               // cannot bring it to zero while others are still unposted.
               this.mTaskCount.set(rebuiltMap.size());
               Iterator<Entry<Integer, Integer>> itr = rebuiltMap.entrySet().iterator();

               while (itr.hasNext()) {
                  Entry<Integer, Integer> entry = itr.next();
                  AbsTencentScanner scanner = null;
                  switch (entry.getKey()) {
                     case TM_SCAN_TYPE_EASY_SCAN:
                        scanner = new EasyScanScanner(mTmCleanManager, this.getContext(), entry.getValue(), this.mTaskScanListener);
                        break;
                     case TM_SCAN_TYPE_WECHAT:
                        scanner = new AppScanScanner(mTmCleanManager, this.getContext(), entry.getValue(), WECHAT_PACKAGE_NAME, this.mTaskScanListener);
                        break;
                     case TM_SCAN_TYPE_QQ:
                        scanner = new AppScanScanner(mTmCleanManager, this.getContext(), entry.getValue(), QQ_PACKAGE_NAME, this.mTaskScanListener);
                        break;
                     case TM_SCAN_TYPE_WHATSAPP:
                        scanner = new AppScanScanner(mTmCleanManager, this.getContext(), entry.getValue(), PACKAGE_NAME_WHATSAPP, this.mTaskScanListener);
                        break;
                     case TM_SCAN_TYPE_FACEBOOK:
                        // This constructor overload takes the listener before the package name.
                        scanner = new AppScanScanner(mTmCleanManager, this.getContext(), entry.getValue(), this.mTaskScanListener, PACKAGE_NAME_FACEBOOK);
                        break;
                     case TM_SCAN_TYPE_APP_DATA:
                        scanner = new AppDataScanScanner(mTmCleanManager, this.getContext(), entry.getValue(), this.mTaskScanListener);
                        break;
                  }
                  this.mRunningScanners.add(scanner);
                  BackgroundTaskRunner.getSharedInstance().postIo(scanner);
               }
               // With no matching category, no scanner will ever call back, so the engine finishes
               // and releases here.
               if (rebuiltMap.isEmpty()) {
                  this.notifyScanFinished();
                  this.release();
               }
            } else {
               // Cancelled before posting, so this reports onScanCanceled and no scanner is
               // started.
               this.notifyScanFinished();
               this.release();
            }
         }
      } else {
         // On failed init the end is reported, but this path does not release the engine.
         this.notifyScanFinished();
      }
   }

   @Override
   public void update(AbsEngine.EngineUpdateListener updateListener) {
      // Maps the SDK result to a status: 0 on success and 2 on any other code, with the raw code
      // passed along. On the callback path the engine is released only after the listener has been
      // told.
      if (init()) {
         mTmCleanManager = (CleanManager) ManagerCreatorF.getManager(CleanManager.class);
         Log.i(TAG, "TencentEngine : " + this.hashCode() + " update");
         if (mTmCleanManager != null) {
            mTmCleanManager.updateRule(new IUpdateCallBack() {
               public void updateEnd(int errorCode) {
                  Log.i(TAG, "TencentEngine : " + TencentEngine.this.hashCode() + " update end resultCode :" + errorCode);
                  if (errorCode == TM_UPDATE_LIB_ERROR_CODE_SUCCESS) {
                     updateListener.onUpdateFinished(TencentEngine.this, 0, errorCode);
                  } else {
                     updateListener.onUpdateFinished(TencentEngine.this, 2, errorCode);
                  }
                  CleanMasterStatHelper.DbUpdate.recordEngineUpgradeResult(AppLabelHelper.getLabel(getContext()), String.valueOf(errorCode), false);
                  TencentEngine.releaseEngine(TencentEngine.this);
               }
            }, -1L);
         } else {
            Log.e(TAG, "TencentEngine : " + this.hashCode() + " update quit with unknow error ");
            updateListener.onUpdateFinished(this, 2, -1);
            this.release();
         }
      } else {
         // The listener is null-checked only on this path.
         if (updateListener != null) {
            updateListener.onUpdateFinished(this, 2, -1);
         }

         this.release();
      }
   }

   /**
    * These static helpers let the inner listener class reach the engine's private listener,
    * release and finish check.
    */
   static AbsEngine.EngineScanListener getScanListener(TencentEngine tencentEngine) {
      return tencentEngine.mEngineScanListener;
   }

   static void releaseEngine(TencentEngine tencentEngine) {
      tencentEngine.release();
   }

   static void verifyEngineFinish(TencentEngine tencentEngine) {
      tencentEngine.verifyAlreadyFinish();
   }

   /**
    * Forwards each scanner event to the engine listener, tagged with this engine, and drops the
    * event when no listener is set. A scanner's end counts down the task total.
    */
   private class MyTaskScanListener implements AbsTencentScanner.TencentScanListener {
      private MyTaskScanListener() {
      }

      public void onTypeScanStarted(int type) {
      }

      public void onScan(int type, String paths) {
         if (TencentEngine.getScanListener(TencentEngine.this) != null) {
            TencentEngine.getScanListener(TencentEngine.this).onScan(TencentEngine.this, type, paths);
         }
      }

      public void onTypeScanFinished(int type) {
         if (TencentEngine.getScanListener(TencentEngine.this) != null) {
            TencentEngine.getScanListener(TencentEngine.this).onTypeScanFinished(TencentEngine.this, type);
         }
      }

      public void onScanFinished() {
         TencentEngine.verifyEngineFinish(TencentEngine.this);
      }

      @Override public void onTargetScan(int type, String path, BaseAppUselessModel model) {
         if (TencentEngine.getScanListener(TencentEngine.this) != null) {
            TencentEngine.getScanListener(TencentEngine.this).onTargetScan(TencentEngine.this, type, path, model);
         }
      }

      @Override public void onTargetScanFileSize(int type, String path, long size, int count, boolean flag) {
         if (TencentEngine.getScanListener(TencentEngine.this) != null) {
            TencentEngine.getScanListener(TencentEngine.this).onTargetScanFileSize(TencentEngine.this, type, path, size, count, flag);
         }
      }
   }

   static {
      // Runs once at class load, before any instance can use the locks or the init flag.
      sTencentEngineIsInit = false;
      sInitLock = new Object();
      sReleaseLock = new Object();
   }
}
