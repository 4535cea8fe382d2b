/*
 * Holds a host (an Activity, a Fragment or any object) through a weak reference. It runs actions
 * on the host only while getView judges it alive, either at once or later on the main thread
 * through a lazily created Handler. attach must come before any action runs. detach drops the
 * reference and removes every task still queued on this host's Handler.
 */
package app.util

import android.app.Activity
import android.app.Fragment
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * 弱引用宿主基类，用于在视图（Activity/Fragment）销毁后避免异步逻辑持有无效引用。
 * 提供：view 弱引用、主线程 Handler、延迟执行、销毁校验。
 */
abstract class WeakViewHost {

    @Volatile
    private var mHandler: Handler? = null
    private var mReference: WeakReference<Any?>? = null

    // 绑定宿主视图。
    fun attach(view: Any?) {
        mReference = WeakReference(view)
    }

    // 清理引用与 Handler 队列，防止内存泄漏。
    open fun detach() {
        mReference?.clear()
        mReference = null
        mHandler?.removeCallbacksAndMessages(null)
    }

    // 懒加载主线程 Handler，添加双重检查。
    open fun getMainHandler(): Handler? {
        // @Volatile on mHandler makes the Handler created under the lock visible to threads that
        // read it outside the lock.
        if (mHandler == null) {
            synchronized(this) {
                if (mHandler == null) {
                    mHandler = Handler(Looper.getMainLooper())
                }
            }
        }
        return mHandler
    }

    // 获取当前视图，Fragment/Activity 生命周期校验，避免销毁后访问。
    open fun getView(): Any? {
        val reference = mReference ?: return null
        var view = reference.get()
        // A Fragment counts as alive only while added, and an Activity only while not finishing or
        // destroyed. Any other object counts while it is still reachable.
        return when (view) {
            is Fragment -> if (view.isAdded) view else null
            is androidx.fragment.app.Fragment -> if (view.isAdded) view else null
            is Activity -> if (view.isFinishing || view.isDestroyed) null else view
            else -> view
        }
    }

    // 对有效视图执行动作。
    fun ifAttached(action: ViewAction?) {
        if (action == null) return
        val view = getView() ?: return
        action.execute(view)
    }

    // 是否已脱离视图，可供子类覆写扩展判断。
    open fun isDetached(): Boolean = getView() == null

    // 主线程投递任务。
    fun post(action: ViewAction?) {
        postDelayed(action, 0L)
    }

    // 主线程延迟投递任务。
    fun postDelayed(action: ViewAction?, delay: Long) {
        if (action == null) return
        val view = getView() ?: return
        val handler = getMainHandler()!!
        // The task keeps the view resolved now and runs on it later without asking getView again.
        // A host that dies during the delay still gets the action unless detach removed the task.
        handler.postDelayed({ executeOn(view, action) }, delay)
    }

    private fun executeOn(rawView: Any, action: ViewAction) {
        action.execute(rawView)
    }

    interface ViewAction {
        fun execute(view: Any)
    }
}
