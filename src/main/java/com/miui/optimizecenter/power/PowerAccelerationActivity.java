/*
 * Shows a screen with a switch for power acceleration and a looping demo video. onCreate binds the
 * views, reports the entry channel, and starts playback once the TextureView's surface is ready.
 * It then closes the screen on unsupported devices, and on supported ones it sets up the switch
 * from the stored setting. Each switch change saves the setting, reports the new state and, when
 * turned on, shows a toast and runs PowerAccelerationTask on the IO runner. Pausing stops playback
 * and destroying releases the player.
 */
package com.miui.optimizecenter.power;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.common.base.BaseActivity;

import miuix.slidingwidget.widget.SlidingButton;

import app.cleanup.BackgroundTaskRunner;
import app.util.DeviceSupport;
import app.util.ToastUtils;

import video.PlayerFactory;
import app.power.PowerAccelerationTask;
import settings.CleanMasterSettings;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public class PowerAccelerationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextureView videoTextureView;
    private View stateView;
    private SlidingButton slidingButton;
    private LinearLayout infoLayout;
    private ExoPlayer player;

    private void setPowerAccelerationEnabled(boolean isEnable) {
        if (isEnable) {
            ToastUtils.showToast(getApplicationContext(), R.string.power_acceleration_open_tips);
            BackgroundTaskRunner.getSharedInstance().postIo(new PowerAccelerationTask());
        }
        // The setting is saved whether the switch goes on or off. Only enabling shows the toast
        // and starts the background task.
        CleanMasterSettings.getInstance(this).edit().setPowerAccelerationEnabled(isEnable).apply();
    }

    private void initToggleState() {
        if (DeviceSupport.isSupported()) {
            stateView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            // The stored value is applied before the listener is attached, so this setChecked call
            // neither saves the setting again nor sends a report.
            slidingButton.setChecked(CleanMasterSettings.getInstance(this).isPowerAccelerationEnabled());
            slidingButton.setOnCheckedChangeListener(this);
        } else {
            // On an unsupported device the activity closes straight away, and the views keep their
            // layout visibility.
            finish();
        }
    }

    private void startPlayback() {
        Context context = getApplicationContext();
        // 创建播放器
        player = PlayerFactory.createPlayer(context);
        player.setVideoTextureView(videoTextureView);
        // Repeat mode 1 is ExoPlayer's repeat-one mode, so the single clip loops without end.
        player.setRepeatMode(1);
        // 创建媒体项
        MediaItem mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.display_rotate));
        // 创建媒体源
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(() -> createDataSourceFactory(context)).createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private static DataSource createDataSourceFactory(Context context) {
        return new RawResourceDataSource(context);
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setPowerAccelerationEnabled(isChecked);
        CleanMasterStatHelper.PowerAcceleration.reportLockState(isChecked);
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_acceleration_activity_layout);
        slidingButton = findViewById(R.id.sb);
        stateView = findViewById(R.id.state_layout);
        infoLayout = findViewById(R.id.info_layout);
        videoTextureView = findViewById(R.id.video_textureView);
        // The entry channel comes from the "enterWay" intent extra. It is null when the launching
        // intent did not set it.
        CleanMasterStatHelper.PowerAcceleration.reportChannel(this.getIntent().getStringExtra("enterWay"));
        videoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A player is created only once the surface exists, because the video has to
                // render into this TextureView.
                startPlayback();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false means the view does not release the SurfaceTexture. Releasing it
                // is left to the app.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        initToggleState();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Playback is only paused here, and the player keeps its resources until onDestroy.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // The call sits inside a try that catches every exception. This covers the case where
            // no surface ever became available, player is still null, and the call would otherwise
            // throw.
            player.release();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
