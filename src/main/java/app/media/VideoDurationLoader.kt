/*
 * Reads the playback duration of a video file on a background thread and stores it in the file's
 * model, or stores 0 if reading fails. enqueue starts a task at once while fewer than three are in
 * runningTasks, and otherwise parks it in pendingTasks. Each finished task runs onPostExecute on
 * the main thread, where it leaves runningTasks, notifies its listener and starts the next pending
 * task. Both static collections are shared by every task and have no locking.
 */
package app.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import com.miui.optimizecenter.appcleaner.models.MediaFileModel
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedList

open class VideoDurationLoader private constructor(context: Context, private var model: MediaFileModel?) : AsyncTask<Void?, Void?, Void?>() {
	private val appContext: Context = context.applicationContext
	/**
	 * Held weakly so a queued or running task does not keep the listener alive; if it has been
	 * collected, the finish notice is skipped.
	 */
	private var listenerRef: WeakReference<TaskListener>? = null

	fun setListener(listener: TaskListener) {
		listenerRef = WeakReference(listener)
	}

	override fun doInBackground(vararg params: Void?): Void? {
		val retriever = MediaMetadataRetriever()
		try {
			retriever.setDataSource(appContext, Uri.fromFile(File(model!!.path)))
			// A missing duration key makes the !! throw, and a non-numeric value fails toLong;
			// both go to the catch and record 0.
			model!!.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
		} catch (ignored: Exception) {
			model!!.duration = 0L
		} finally {
			// In finally so the retriever is released on both the success and the failure path.
			retriever.release()
		}
		return null
	}

	override fun onPostExecute(aVoid: Void?) {
		super.onPostExecute(aVoid)
		// Keyed by the same model object, so this frees the slot that enqueue checks for
		// duplicates.
		runningTasks.remove(model)
		if (listenerRef != null) {
			val listener = listenerRef!!.get()
			listener?.notifyVideoTaskFinished()
		}
		var task: VideoDurationLoader?
		if (!pendingTasks.isEmpty()) {
			task = pendingTasks.poll()
			if (task != null) {
				runningTasks[task.model] = task
				// The pending task takes the slot just freed, so the running count stays the same.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
			}
		}
		model = null
	}

	companion object {
		private val pendingTasks = LinkedList<VideoDurationLoader>()
		private val runningTasks = HashMap<MediaFileModel?, VideoDurationLoader>()

		// At most three tasks run at once; the rest wait in a bounded queue that drops its oldest entry.
		@JvmStatic
		fun enqueue(context: Context, model: MediaFileModel?, listener: TaskListener) {
			// A model already running is ignored, and its listener is not attached.
			if (runningTasks[model] != null) {
				return
			}
			val task = VideoDurationLoader(context, model)
			task.setListener(listener)
			if (runningTasks.size < 3) {
				runningTasks[model] = task
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
			} else {
				pendingTasks.offer(task)
				// The new task is offered first and the head is then dropped when the size reaches
				// 18, so at most 17 tasks wait and the oldest waiting model loses its place.
				if (pendingTasks.size >= 18) {
					pendingTasks.poll()
				}
			}
		}
	}

	interface TaskListener {
		fun notifyVideoTaskFinished()
	}
}
