/*
 * Process-wide wrapper over one private preferences file that reads two unit sizes with fixed
 * defaults and hands out editors for writing. Each Editor opens its own edit session on that file,
 * and its put calls only stage values. Nothing is stored until commit runs on the calling thread
 * or commitAsync hands the commit to BackgroundTaskRunner.
 */
package app.clean.cache

import android.content.Context
import android.content.SharedPreferences
import app.cleanup.BackgroundTaskRunner

class PreferenceStore private constructor(context: Context) {
    /**
     * Keeping the application context rather than the caller's stops the singleton from holding a
     * short-lived component.
     */
    private val context: Context = context.applicationContext
    private val prefs: SharedPreferences

    init {
        prefs = this.context.getSharedPreferences(
            "wq_information_data",
            Context.MODE_PRIVATE
        )
    }

    fun newEditor(): Editor {
        return Editor()
    }

    fun getUnitAudioSize(): Int {
        // Returns 4000 when the key was never written.
        return prefs.getInt("unit_audio_size", 4000)
    }

    fun getUnitImageSize(): Int {
        return prefs.getInt("unit_image_size", 5000)
    }

    inner class Editor {
        private val editor: SharedPreferences.Editor = prefs.edit()

        /**
         * The commit runs later on the runner's thread, so a read made right after this call may
         * still see the old value.
         */
        fun commitAsync() {
            BackgroundTaskRunner.getInstance().postIoDelayed(Runnable {
                commitInternal(
                    this
                )
            })
        }

        private fun commitInternal(editor: Editor) {
            editor.editor.commit()
        }

        fun commit() {
            editor.commit()
        }

        fun putUnitAudioSize(size: Int): Editor {
            editor.putInt("unit_audio_size", size)
            return this
        }

        /**
         * Unlike the size setters, this returns nothing, so it cannot be chained.
         */
        fun putAdDialogMaxCount(count: Int) {
            editor.putInt("ad_dialog_max_count", count)
        }

        fun putAdDialogStyle(style: Int) {
            editor.putInt("ad_dialog_style", style)
        }

        fun putUnitImageSize(size: Int): Editor {
            editor.putInt("unit_image_size", size)
            return this
        }

        fun putAdMainMaxCount(count: Int) {
            editor.putInt("ad_main_max_count", count)
        }

        fun putWhatsappAdDialogStatus(status: Boolean): Editor {
            editor.putBoolean("whatsapp_ad_dialog_status", status)
            return this
        }

    }

    companion object {
        private var instance: PreferenceStore? = null

        /**
         * Only the first call's context is used; later contexts are ignored.
         */
        @JvmStatic
        fun obtain(context: Context): PreferenceStore {
            if (instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (instance == null) {
                        instance = PreferenceStore(context)
                    }
                }
            }
            return instance!!
        }
    }
}
