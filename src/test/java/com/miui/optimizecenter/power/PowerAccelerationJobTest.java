/*
 * Opens the power acceleration screen and checks that its state row is visible with the title
 * string as first child, that one click on the switch leaves the setting enabled, and that the
 * clip's player reaches the ready state. The texture view's listener is called by hand with a new
 * SurfaceTexture at 64 by 64, and the player is read from the activity's private field player
 * through reflection.
 */
package com.miui.optimizecenter.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import settings.CleanMasterSettings;

/** The power acceleration screen shows its labelled switch and plays its clip. */
@RunWith(RobolectricTestRunner.class)
public class PowerAccelerationJobTest {

    @Test
    public void switchRowIsLabelledAndTheClipPlays() throws Exception {
        StartApp.host();
        PowerAccelerationActivity activity =
                Robolectric.buildActivity(PowerAccelerationActivity.class).setup().visible().get();

        ViewGroup row = activity.findViewById(R.id.state_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(activity.getString(R.string.power_acceleration_title),
                ((TextView) row.getChildAt(0)).getText().toString());
        row.findViewById(R.id.sb).performClick();
        // The setting is read from the settings singleton, not from the switch, so this checks
        // that the click is stored.
        assertTrue(CleanMasterSettings.getInstance(activity).isPowerAccelerationEnabled());

        TextureView video = activity.findViewById(R.id.video_textureView);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        ExoPlayer player = ReflectionHelpers.getField(activity, "player");
        // Polls at most 200 rounds, each advancing the looper 10 ms and sleeping 10 ms, and stops
        // at ready or at the first player error.
        for (int i = 0; i < 200 && player.getPlaybackState() != Player.STATE_READY
                && player.getPlayerError() == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The error is asserted first so a failed load reports its cause instead of only a wrong
        // state.
        assertEquals(null, player.getPlayerError());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }
}
