/*
 * Shows one image file, named by the "file_path" extra, with the file's name as the title. Paths
 * ending in .gif in any letter case are read fully into memory by a ByteLoadTask on an IO thread.
 * The task's callback moves back to the UI thread and hands the bytes to GifImageView. All other
 * files go through ImageLoaderUtils into the ImageView. On either path the loading view is hidden
 * when loading ends, and the error text is shown on failure. onDestroy cancels the pending task's
 * callback.
 */
package com.miui.optimizecenter.deepclean.appclean.detail

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.optimizecenter.R
import com.miui.optimizecenter.common.base.BaseActivity
import com.miui.optimizecenter.widget.gif.GifImageView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.download.ImageDownloader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import app.cleanup.BackgroundTaskRunner
import util.CloseUtils
import util.ImageLoaderUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class ViewImageAndGifActivity : BaseActivity() {

    private lateinit var imageView: ImageView

    private lateinit var gifView: GifImageView
    private lateinit var loadingView: View
    private lateinit var errorView: TextView
    /**
     * Holds only the latest GIF read. loadGif cancels the previous task before replacing it, and
     * onDestroy cancels it again.
     */
    private var loadTask: ByteLoadTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image_and_gif)

        imageView = findViewById<ImageView>(R.id.image)!!
        gifView = findViewById<GifImageView>(R.id.gif)!!
        loadingView = findViewById<View>(R.id.loading)!!
        errorView = findViewById<TextView>(R.id.loading_error)!!

        val file = intent.getStringExtra("file_path")

        // With a missing or empty extra, the method returns before any load starts or any view is
        // changed.
        if (TextUtils.isEmpty(file)) {
            return
        }

        if (file != null) {
            val imageFile = File(file)
            title = imageFile.name
            // For example, "/sdcard/a.GIF" goes to loadGif and "/sdcard/a.jpg" goes to
            // loadStaticImage.
            if (isGifPath(file)) {
                loadGif(file)
            } else {
                loadStaticImage(imageFile)
            }
        } else {
            loadingView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the callback is dropped, so a read still in progress finishes but delivers nothing.
        loadTask?.cancel()
    }

    private fun isGifPath(path: String?): Boolean {
        // The path is lower-cased before the suffix test, so "A.GIF" matches. A null path yields
        // null, which is not equal to true, so the result is false.
        return path?.lowercase(Locale.getDefault())?.endsWith(".gif") == true
    }

    private fun loadGif(path: String) {
        imageView.visibility = View.GONE
        gifView.visibility = View.VISIBLE
        // A task that is still running keeps reading, but its result is discarded once it is
        // cancelled.
        loadTask?.cancel()
        loadTask = ByteLoadTask(object : ByteCallback {
            override fun onBytesLoaded(bytes: ByteArray?) {
                // run() executes on the IO thread, so all view updates are posted to the UI
                // thread.
                runOnUiThread { showGifBytes(bytes) }
            }
        }, path)
        BackgroundTaskRunner.getInstance().postIo(loadTask)
    }

    private fun showGifBytes(bytes: ByteArray?) {
        // The bytes can arrive after the activity is destroyed, and views are not touched in that
        // case.
        if (isDestroyed) return
        if (bytes == null) {
            loadingView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            return
        }
        loadingView.visibility = View.GONE
        gifView.setBytes(bytes)
        gifView.startAnimation()
    }

    private fun loadStaticImage(file: File) {
        imageView.visibility = View.VISIBLE
        gifView.visibility = View.GONE
        // The absolute path is wrapped as a file URI for the image loader. The listener then
        // switches between the loading and error views.
        ImageLoaderUtils.displayImage(
            ImageDownloader.Scheme.FILE.wrap(file.absolutePath),
            imageView,
            ImageLoaderUtils.imageOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    loadingView.visibility = View.VISIBLE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    loadingView.visibility = View.GONE
                }

                // A cancelled load is shown the same way as a failed one.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                }
            }
        )
    }

    interface ByteCallback {
        fun onBytesLoaded(bytes: ByteArray?)
    }

    private class ByteLoadTask(
        private var callback: ByteCallback?,
        private val path: String
    ) : Runnable {

        /**
         * Clearing the callback is the whole cancel: run() still reads the file, but the result
         * goes nowhere.
         */
        fun cancel() {
            callback = null
        }

        override fun run() {
            val bytes = readFileBytes(path)
            callback?.onBytesLoaded(bytes)
        }
    }

    companion object {

        /**
         * Returns the whole file as bytes. It returns null for an empty path, a missing file or
         * any IOException. The finally block closes both streams on every exit, including the
         * return inside the loop.
         */
        private fun readFileBytes(path: String): ByteArray? {
            if (TextUtils.isEmpty(path)) {
                return null
            }
            val file = File(path)
            if (!file.exists()) {
                return null
            }
            var inputStream: FileInputStream? = null
            var output: ByteArrayOutputStream? = null
            try {
                inputStream = FileInputStream(file)
                output = ByteArrayOutputStream()
                val buffer = ByteArray(2048)
                while (true) {
                    val length = inputStream.read(buffer, 0, 100)
                    // read returns -1 at end of file. Any count of zero or less ends the loop with
                    // the bytes gathered so far.
                    if (length <= 0) {
                        return output.toByteArray()
                    }
                    output.write(buffer, 0, length)
                }
            } catch (_: IOException) {
                return null
            } finally {
                CloseUtils.closeInputStream(inputStream)
                CloseUtils.closeOutputStream(output)
            }
        }
    }
}
