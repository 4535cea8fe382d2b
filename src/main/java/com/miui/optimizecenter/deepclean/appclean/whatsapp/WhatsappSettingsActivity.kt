/*
 * Sets up the action bar and shows WASettingsFragment as the activity's whole content.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp

import android.os.Bundle
import com.miui.optimizecenter.common.base.BaseActivity
import actionbar.ActionBarUtils

class WhatsappSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBarUtils.setup(this)
        // After recreation, the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, WASettingsFragment())
                .commit()
        }
    }

    override fun needChangePadding(): Boolean = false
}
