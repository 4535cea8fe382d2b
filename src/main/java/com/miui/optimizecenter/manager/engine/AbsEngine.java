/*
 * Provides the common base for cleanup scan engines. It keeps the application context and declares
 * the scan, update and cancel entry points that each engine implements. It also supplies the
 * listener types through which engines report progress and results. The static createEngine
 * factories build a concrete engine from an EngineDesc by reflection, so an engine class needs a
 * public constructor matching the factory used.
 */
package com.miui.optimizecenter.manager.engine;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.lang.reflect.Constructor;

import app.scan.ScanRangeSet;

/**
 * 所有引擎的基类
 */
public abstract class AbsEngine {

    /**
     * Values passed as the type argument of EngineUpdateListener.onUpdateFinished; 1 is not
     * declared here, though MiEngine declares its own check-failed value 1.
     */
    public static final int UPDATE_TYPE_SUCCESS = 0;
    public static final int UPDATE_TYPE_UPDATE_FAILED = 2;
    public static final int UPDATE_TYPE_NO_UPDATE = 3;

    /**
     * Values meant for the errorCode argument of onUpdateFinished; MiEngine's update passes 0
     * instead.
     */
    public static final int ERROR_CODE_UNKNOW = -1;
    public static final int ERROR_CODE_NETWORK_ERROR = -500;
    // 全局context
    protected Context mContext;

    public interface EngineUpdateListener {
        /**
         * 引擎更新完毕
         *
         * @param engine    引擎实例
         * @param type      更新类型
         * @param errorCode 错误代码
         */
        void onUpdateFinished(AbsEngine engine, int type, int errorCode);

    }

    /**
     * 引擎扫描监听器
     */
    public interface EngineScanListener {

        void onScanStarted(AbsEngine engine);


        void onTypeScanStarted(AbsEngine engine, int type);

        /**
         * 当搜索到一个文件
         *
         * @param engine 引擎实例
         * @param type   文件类型
         * @param path   文件路径
         */
        void onScan(AbsEngine engine, int type, String path);

        /**
         * 扫描文件大小
         *
         * @param engine 引擎实例
         * @param type   文件类型
         * @param path   文件路径
         */
        void onTargetScanFileSize(AbsEngine engine, int type, String path, long fileSize, int percent,
                                  boolean isCanUninstall);

        /**
         * 发现疑似垃圾
         *
         * @param engine    引擎实例
         * @param type      文件类型
         * @param path      文件路径
         * @param uselessFt 垃圾模型
         */
        void onTargetScan(AbsEngine engine, int type, String path, BaseAppUselessModel uselessFt);

        void onTypeScanFinished(AbsEngine engine, int type);

        /**
         * 扫描结束
         *
         * @param engine 引擎实例
         */
        void onScanFinished(AbsEngine engine);

        /**
         * 当扫描被取消
         */
        void onScanCanceled(AbsEngine engine);
    }

    /**
     * Keeps the application context rather than the one passed in, so the engine holds an
     * application-wide context even when given an activity; a null context throws
     * NullPointerException here.
     */
    public AbsEngine(Context context) {
        mContext = context.getApplicationContext();
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Looks up the public (Context, EngineScanListener) constructor of desc.engineClass and
     * invokes it, returning null only when engineClass is null. Any reflection failure, such as a
     * missing constructor or an exception thrown inside it, is printed and rethrown as a
     * RuntimeException naming the descriptor. Example: createEngine(EngineDesc.MI, ctx, l) ends in
     * new MiEngine(ctx, l).
     */
    public static AbsEngine createEngine(EngineDesc desc, Context context, EngineScanListener scanlistener) {
        AbsEngine engine = null;
        if (desc.engineClass != null) {
            try {
                Constructor<? extends AbsEngine> constructor = desc.engineClass.getConstructor(Context.class,
                        EngineScanListener.class);
                engine = constructor.newInstance(context, scanlistener);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("引擎创建异常 " + desc + " ### " + e.fillInStackTrace());
            }
        }
        return engine;
    }

    /**
     * Same as the three-argument factory but requires a public constructor taking only a Context;
     * without one, getConstructor throws NoSuchMethodException, which surfaces as the
     * RuntimeException below.
     */
    public static AbsEngine createEngine(EngineDesc desc, Context context) {
        AbsEngine engine = null;
        if (desc.engineClass != null) {
            try {
                Constructor<? extends AbsEngine> constructor = desc.engineClass.getConstructor(Context.class);
                engine = constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("引擎创建异常 " + desc + " ### " + e.fillInStackTrace());
            }
        }
        return engine;
    }

    /**
     * 开始扫描
     *
     * @param scanRangeSet 扫描类型范围
     */
    public abstract void startScan(ScanRangeSet scanRangeSet);

    /**
     * 开始更新
     */
    public abstract void update(EngineUpdateListener engineUpdateListener);

    /**
     * 取消扫描
     */
    public abstract void cancelScan();
}
