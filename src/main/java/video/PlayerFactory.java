/*
 * The one place ExoPlayer instances are built, using the library's default builder settings.
 * createPlayer is another name for create and gives the same result.
 */
package video;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * Builds the ExoPlayer instances the header video and the power acceleration demo play in.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static ExoPlayer create(Context context) {
        return new ExoPlayer.Builder(context).build();
    }

    public static ExoPlayer createPlayer(Context context) {
        return create(context);
    }
}
