/*
 * Deep-clean screen that keeps a native ad card at list position 1 in step with an ad view model
 * and clears the current selection every time it starts.
 */
package com.miui.optimizecenter.deepclean;

import app.ads.BaseAdConfig;
import app.ads.DeepCleanAd;
import card.AdCardItem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.information.model.GlobalAdBean;

public class DeepCleanActivity extends DeepCleanActivity2 {
    private final int mode = 1;

    @Override
    protected boolean shouldSetPackage(String action) {
        return false;
    }

    /**
     * A null or empty action is ignored; otherwise an implicit intent with that action is started.
     */
    @Override
    protected void openImageManager(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        startActivity(new Intent(action));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad view model is scoped to this activity, and its observer is registered before
        // start is called.
        BaseAdConfig adViewModel = new ViewModelProvider(this).get(DeepCleanAd.class);
        adViewModel.getLiveBean().observe(this, new Observer<GlobalAdBean>() {
            @Override
            public void onChanged(GlobalAdBean value) {
                updateAd(value);
            }

            public void updateAd(GlobalAdBean value) {
                // Beans without a native ad, or with position -1, change nothing.
                if (value == null || value.nativeAd == null || value.position == -1) {
                    return;
                }

                // The ad always sits at index 1: a closed bean removes an ad card found there,
                // otherwise a valid card replaces an existing ad card or is inserted, moving later
                // items down by one. Reading get(1) needs at least two items in the list.
                if (value.isClosed()) {
                    if (adapter.getItems().get(1) instanceof AdCardItem) {
                        adapter.getItems().remove(1);
                        adapter.notifyItemRemoved(1);
                    }
                } else {
                    AdCardItem adCardItem = new AdCardItem(value.nativeAd, value.status);
                    // An invalid card leaves the list as it is.
                    if (adCardItem.isValid()) {
                        if (adapter.getItems().get(1) instanceof AdCardItem) {
                            adapter.getItems().set(1, adCardItem);
                            adapter.notifyItemChanged(1);
                        } else {
                            adapter.getItems().add(1, adCardItem);
                            adapter.notifyItemInserted(1);
                        }
                    }
                }
            }
        });
        adViewModel.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Selections are cleared on every start, including when the user returns from another
        // screen.
        viewModel.cleanSelected();
    }
}
