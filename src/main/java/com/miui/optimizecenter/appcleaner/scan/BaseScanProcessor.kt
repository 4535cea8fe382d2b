/*
 * Base scan listener that forwards scan callbacks to an attached IScanView, reporting path
 * updates, the running size total, finish and cancel, and logging each step with the clean type.
 * Until setScanView is called, callbacks only log. initProcessor, release, removeInformationModel,
 * resetHotNews and notifyUiDataChanged do nothing here, so subclasses supply that behaviour.
 */
package com.miui.optimizecenter.appcleaner.scan

import android.content.Context
import android.util.Log
import app.scan.ScanListenerAdapter
import app.util.LogUtils
import com.miui.optimizecenter.appcleaner.AppCleanerType
import com.miui.optimizecenter.appcleaner.IScanView
import com.miui.optimizecenter.information.model.BaseModel
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.UselessFileModel
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField

// scanView is not stored by the constructor; the view is attached through setScanView.
open class BaseScanProcessor(scanView: IScanView?) : ScanListenerAdapter() {
    @JvmField
    protected var mAppCleanType: AppCleanerType? = null

    @JvmField
    protected var mScanView: IScanView? = null

    /**
     * setScanView sets this reference alongside the strong mScanView, and this class only reads
     * mScanView.
     */
    @JvmField
    protected var mScanViewRef: WeakReference<IScanView>? = null

    /**
     * Sent to the view on each size callback, but never changed in this class, so it stays 0
     * unless a subclass adds to it.
     */
    @JvmField
    protected var mTotalSize: Long = 0

    /**
     * Neither read nor written in this class.
     */
    @JvmField
    protected var mSourceData: HashMap<Int, List<UselessFileModel>?> = HashMap()

    open fun setAppCleanType(mAppCleanType: AppCleanerType) {
        this.mAppCleanType = mAppCleanType
    }

    open fun initProcessor(context: Context?) {
    }

    open fun release() {
    }

    fun setScanView(scanView: IScanView) {
        mScanView = scanView
        mScanViewRef = WeakReference(scanView)
    }

    open fun getAppCleanType(): AppCleanerType? {
        return mAppCleanType
    }

    override fun onScanStarted() {
        super.onScanStarted()
        Log.i(TAG, "onScanStarted: $mAppCleanType")
    }

    override fun onTargetScanFileSize(
        scanType: Int,
        path: String?,
        size: Long,
        groupInfo: Int,
        isAdviseDel: Boolean
    ) {
        super.onTargetScanFileSize(scanType, path, size, groupInfo, isAdviseDel)
        LogUtils.info(TAG, "onTargetScanFileSize : scanType=$scanType\tpath=$path")
        // Reports the accumulated total rather than the size argument just received.
        if (mScanView != null) {
            mScanView!!.updateScanSize(mTotalSize)
        }
    }

    /**
     * Does not call super, so target results are dropped unless a subclass overrides this.
     */
    override fun onTargetScan(scanType: Int, path: String, info: BaseAppUselessModel) {
        Log.i(TAG, "implement by subclass!!!")
    }

    override fun onScan(scanType: Int, path: String?) {
        super.onScan(scanType, path)
        LogUtils.info(TAG, "onScan : scanType=$scanType\tpath=$path")
        if (mScanView != null) {
            mScanView!!.updateScanPath(path)
        }
    }

    override fun onScanFinished() {
        super.onScanFinished()
        Log.i(TAG, "onScanFinished: $mAppCleanType")
        if (mScanView != null) {
            mScanView!!.onScanFinished()
        }
    }

    /**
     * Only tells the view that cleaning began, and deleting anything is left to overrides.
     */
    open fun startClean() {
        if (mScanView != null) {
            mScanView!!.onCleanStarted()
        }
    }

    override fun onScanCanceled() {
        super.onScanCanceled()
        Log.i(TAG, "onScanCanceled: $mAppCleanType")
        if (mScanView != null) {
            mScanView!!.onScanCanceled()
        }
    }

    open fun removeInformationModel(information: BaseModel?) {
    }

    open fun resetHotNews(cardTitle: BaseModel?, oldNews: List<BaseModel>?, newNews: List<BaseModel>?) {
    }

    open fun notifyUiDataChanged() {
    }

    companion object {
        private const val TAG = "BaseScanProcessor"
    }
}
