/*
 * Keeps one WAMainProcessor for the activity and its fragments, and releases it when this
 * ViewModel is cleared.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import androidx.lifecycle.ViewModel;

public class WhatsAppViewModel extends ViewModel {

	private WAMainProcessor mWAMainProcessor = new WAMainProcessor();

    public WAMainProcessor getMainProcessor() {
		return mWAMainProcessor;
	}

	@Override protected void onCleared() {
		super.onCleared();
		mWAMainProcessor.release();
	}
}
