/*
 * Hosts the settings screen. It sets the title from the optional extra_settings_title intent
 * extra, configures the action bar and adds a SettingsFragement into the content area. On destroy
 * it clears the views under the content root.
 */
package com.miui.optimizecenter.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.miui.optimizecenter.common.base.BaseActivity
import actionbar.ActionBarUtils

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate")
        val intent: Intent? = getIntent()
        val title = if (intent != null) intent.getStringExtra("extra_settings_title") else null
        // An absent or empty extra leaves the activity's default title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
        }
        ActionBarUtils.setup(this)
        // On recreation the fragment manager restores the existing fragment, so adding only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsFragement())
                .commit()
        }
    }

    override fun needChangePadding(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        val window = getWindow()
        if (window != null) {
            val decorView = window.getDecorView()
            if (decorView != null) {
                val contentRoot = decorView.findViewById<ViewGroup?>(android.R.id.content)
                if (contentRoot != null) contentRoot.removeAllViews()
            }
        }
    }

    companion object {
        private const val TAG = "SettingsActivity"
    }
}
