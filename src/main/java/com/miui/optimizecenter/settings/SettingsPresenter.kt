/*
 * Adds nothing to CommonSettingsPresenter; all behavior is inherited.
 */
package com.miui.optimizecenter.settings

class SettingsPresenter : CommonSettingsPresenter() {
}
