/*
 * Shows one image file full screen, taking it from the path of the launching intent's data URI.
 * onCreate binds the image, the loading indicator and the failure text, then titles the action bar
 * with the file name and hands the file path to the image loader. The loader's callbacks show the
 * loading indicator on start and hide it on every outcome, and they reveal the failure text on
 * cancel or error. The view lookups must come before the load because the callbacks dereference
 * loadView and failedView with !!.
 */
package com.miui.optimizecenter.appcleaner.deepclean

import actionbar.ActionBarUtils
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseActivity
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import app.util.ImageLoader
import imagesource.ImageSource
import java.io.File
import com.miui.optimizecenter.R

class ImageViewerActivity: AppCleanBaseActivity() {
    private var mPicImageView: ImageView? = null
    private var loadView: View? = null
    private var failedView: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_viewer_activity)
        val myActionBar = getAppCompatActionBar()
        ActionBarUtils.setup(myActionBar)
        mPicImageView = findViewById(R.id.gallery_grid_thumbnail)
        loadView = findViewById(R.id.image_viewer_loading)
        failedView = findViewById(R.id.image_viewer_failed)
        // With no data URI, nothing is loaded and both indicators keep their layout state.
        val uri: Uri? = intent.data
        uri?.let {
            if (uri.path != null) {
                // Only the path part of the URI is used, so it is read as a local file path
                // whatever its scheme.
                val imageFile = File(uri.path.toString())
                myActionBar?.setTitle(imageFile.name)
                ImageLoader.displayImage (
                    ImageSource.FileSourceType.FILE.wrap(imageFile.absolutePath),
                    mPicImageView,
                    ImageLoader.DEFAULT_OPTIONS,
                    object : ImageLoadingListener {
                        override fun onLoadingCancelled(imageUri: String, view: View) {
                            loadView!!.visibility = View.GONE
                            failedView!!.visibility = View.VISIBLE
                        }

                        // Success only hides the loading indicator; the failure text stays as the
                        // layout set it.
                        override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                            loadView!!.visibility = View.GONE
                        }

                        override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                            loadView!!.visibility = View.GONE
                            failedView!!.visibility = View.VISIBLE
                        }

                        override fun onLoadingStarted(imageUri: String, view: View) {
                            loadView!!.visibility = View.VISIBLE
                        }
                    }
                )

            } else {
                // A URI without a path is shown as a failure at once.
                loadView!!.visibility = View.GONE
                failedView!!.visibility = View.VISIBLE
            }

        }
    }
}
