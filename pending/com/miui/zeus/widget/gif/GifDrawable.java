/*
 * Shows an animated GIF as a Drawable by turning one decoded frame file at a time into a
 * BitmapDrawable and passing drawing to it. Building the state posts a parse task to the
 * background handler. That task reads the file into the decoder if needed and starts a chain in
 * which each frame swap schedules the next one after that frame's delay. The background thread
 * swaps the current frame under mLock, the main thread draws it and forwards calls to it, and
 * waitUntilReady blocks other threads until the first frame exists.
 */
package com.miui.zeus.widget.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.TaskRunner;
import com.miui.zeus.utils.TimeUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.android.BitmapUtils;
import com.miui.zeus.utils.concurrent.ThrowableCaughtRunnable;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;

public class GifDrawable extends Drawable {

	private static final String TAG = "GifDrawable";

	/**
	 * Used by waitUntilReady when it is given a timeout of zero or less: two seconds.
	 */
	private static final long DEFAULT_WAIT_TIME_OUT = TimeUtils.ONE_SECOND_IN_MS * 2;

	/**
	 * Guards the frame swap in swapBitmap and is the monitor that waitUntilReady sleeps on until
	 * the first frame is set.
	 */
	private Object mLock = new Object();

	private String mGifFilePath;

	private GifDrawableState mGifState;

	/**
	 * Read when the last frame's delay ends: true restarts at frame 0, false stops on the last
	 * frame. setIsLooper can change it during playback.
	 */
	private boolean mIsLooper;

	public GifDrawable(String gifFilePath) {
		this(gifFilePath, true);
	}

	public GifDrawable(String gifFilePath, boolean isLooper) {
		mGifFilePath = gifFilePath;
		mGifState = new GifDrawableState();
		mIsLooper = isLooper;
	}

	/**
	 * Holds the decoder output and the two newest frame drawables. Creating it starts parsing at
	 * once, so the GifDrawable constructor builds exactly one per instance.
	 */
	protected class GifDrawableState extends ConstantState {

        private GifDecoder mGifDecoder;

        /**
         * Number of frame files the decoder produced; it must equal mDelayTimes.length before
         * playback starts.
         */
        private int mFileCount;

        private int[] mDelayTimes;

        private Drawable mCurrentDrawable;

        /**
         * Frame shown before mCurrentDrawable. Its bitmap is recycled on the next swap, so at most
         * two loaded frame bitmaps stay alive.
         */
        private Drawable mPreDrawable;

		private GifDrawableState() {
			mGifDecoder = GifDecoder.createGifDecoderByDirFilePathIfNeed(mGifFilePath);
			GlobalHolder.getBackgroundHandler().post(new ParseGifFileRunnable());
		}

		private boolean isBoundChange(Rect r) {
			// A null rect counts as empty, so it differs from any non-empty bounds of this
			// drawable.
			return !(r == null ? new Rect() : r).equals(getBounds());
		}

        private class ParseGifFileRunnable extends ThrowableCaughtRunnable {

			public ParseGifFileRunnable() {
				super(TAG, "Parse the gif file[" + mGifFilePath + "] failed.");
			}

			/**
			 * Prunes the decoder cache directory before each parse. Only subdirectories are
			 * removed; plain files there are kept.
			 */
			private void removeFile() {
				String sdcardPath = GifDecoder.CACHE_DIR;
				File dir = new File(sdcardPath);
				File[] files = dir.listFiles();
				if (CollectionUtils.isEmpty(files)) {
					return;
				}

				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					long modifyTime = file.lastModified();
					MLog.d(TAG, "modifyTime = " + modifyTime);

					//一周以前的删除
					if (file.isDirectory()
							&& TimeUtils.expired(modifyTime, 7 * TimeUtils.ONE_DAY_IN_MS)) {
						FileUtils.deleteFile(file);
					}
				}
			}

			@Override
			protected void execute() {
				removeFile();
				FileInputStream inStream = null;
				try {
					// A decoder that the factory returned already ready is reused without
					// rereading the file. A missing or empty path ends the task with no frame ever
					// shown.
					if (!mGifDecoder.isReady()) {
						if (!TextUtils.isEmpty(mGifFilePath)) {
							File file = new File(mGifFilePath);
							if (file.exists()) {
								inStream = new FileInputStream(file);
								// Holds the decoder's monitor while reading, so code synchronized
								// on the same decoder waits until the read finishes.
								synchronized (mGifDecoder) {
									mGifDecoder.read(inStream);
								}
							} else {
								return;
							}
						} else {
							return;
						}
					}

					mFileCount = mGifDecoder.getFileCount();
					mDelayTimes = mGifDecoder.getDelayTimes();
					// Playback needs one delay per frame. For example, 5 frames with 4 delays
					// stops here, and nothing is ever drawn.
					if (!isReadyUnLock()) {
						return;
					}

					// Starts the self-rescheduling frame chain at the first frame.
					swapBitmap(0);
				} catch (Exception e) {
					MLog.e(TAG, "Parse the gif file[" + mGifFilePath + "] by GifDecoder failed.", e);
				} finally {
					IOUtils.closeSafely(inStream);
				}
			}
        }

		private boolean isReadyUnLock() {
			if (!mGifDecoder.isReady()) {
				return false;
			}

			if (mDelayTimes == null) {
				return false;
			}

			if (mDelayTimes.length <= 0) {
				return false;
			}

			if (mFileCount != mDelayTimes.length) {
				return false;
			}

			return true;
		}

        /**
         * Runs off the main thread only. It loads frame level from its decoded file, swaps it in,
         * then schedules itself for the following level after mDelayTimes[level] milliseconds. If
         * a frame's bitmap cannot be loaded, the chain ends at that frame.
         */
        private void swapBitmap(final int level) {
            // 转换所需要的bitmap并且切换到当前drawable，并触发invalidate
            AndroidUtils.avoidOnMainThread();
            Bitmap cur = BitmapUtils.getBitmap(mGifDecoder.getFile(level).getAbsolutePath());
            if (cur == null || cur.isRecycled()) {
                return;
            }

            // 释放前面的
            if (mPreDrawable != null && mPreDrawable instanceof BitmapDrawable) {
                Bitmap preBitmap = ((BitmapDrawable) mPreDrawable).getBitmap();
                if (preBitmap != null && !preBitmap.isRecycled()) {
                    preBitmap.recycle();
                }
            }

            Drawable next = new BitmapDrawable(GlobalHolder.getApplicationContext().getResources(), cur);
            // Sized to the bitmap here; draw later stretches it to this drawable's bounds.
            next.setBounds(0, 0, next.getIntrinsicWidth(), next.getIntrinsicHeight());
            synchronized (mLock) {
                boolean isFirst = mCurrentDrawable == null;
                mPreDrawable = mCurrentDrawable;
                mCurrentDrawable = next;
                // Only the first frame wakes waiters, because waitUntilReady waits only while no
                // frame exists.
                if (isFirst) {
                    mLock.notifyAll();
                }
            }
            invalidateSelf();
            final int interval = mGifState.mDelayTimes[level];
            GlobalHolder.getBackgroundHandler().postDelayed(new ThrowableCaughtRunnable(TAG, "Calculate the next level") {
                @Override
                protected void execute() {
                    // Example with 3 frames at level 2: nextLevel is 3, so looping goes back to 0;
                    // otherwise the last frame stays on screen.
                    int nextLevel = (level + 1);
                    final int fileCount = mGifState.mFileCount;
                    int cuurLevel;
                    if (nextLevel >= fileCount && mIsLooper) {
                        cuurLevel = 0;
                    } else if (nextLevel >= fileCount) {
                        return;
                    } else {
                        cuurLevel = nextLevel;
                    }

                    swapBitmap(cuurLevel);
                }
            }, interval);
        }

		@Override
		public Drawable newDrawable() {
			// Returns this same instance, so every user shares one playback and one frame state.
			return GifDrawable.this;
		}

		@Override
		public int getChangingConfigurations() {
			return 0;
		}
	}

	public void waitUntilReady(long timeOut) {
		AndroidUtils.avoidOnMainThread();
		Looper curLooper = Looper.myLooper();
		// Waiting on the background looper would block the very thread that delivers the first
		// frame, so the method returns at once.
		if (curLooper == GlobalHolder.getBackgroundHandler().getLooper()) {
			return;
		}
		synchronized (mLock) {
			try {
				// Waits at most once. It returns after the first frame notifies or the timeout
				// passes, and gives no result saying which of the two happened.
				if (mGifState.mCurrentDrawable == null) {
					if (timeOut <= 0) {
						timeOut = DEFAULT_WAIT_TIME_OUT;
					}
					mLock.wait(timeOut);
				}
			} catch (Exception e) {
				MLog.e(TAG, "Checking the gif is ready failed.", e);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		boolean isNotNeedUpdateBounds = false;

		if (mGifState.mCurrentDrawable == null) {
			return;
		}

		Rect r = mGifState.mCurrentDrawable.getBounds();
		MLog.d(TAG, "the currentDrawable bound is " + r);
		// Keeps the frame's bounds in step with this drawable's bounds before drawing.
		if (mGifState.isBoundChange(r)) {
            isNotNeedUpdateBounds = true;
		}

		if (isNotNeedUpdateBounds) {
			MLog.d(TAG, "the gifdrawable bound is " + getBounds());
			mGifState.mCurrentDrawable.setBounds(getBounds());
		}

		mGifState.mCurrentDrawable.draw(canvas);
	}

	@Override
	public int getIntrinsicHeight() {
		if (mGifState.mCurrentDrawable == null) {
			// Before the first frame this returns -1, which tells layout there is no intrinsic
			// size yet.
			return -1;
		}
		return mGifState.mCurrentDrawable.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		if (mGifState.mCurrentDrawable == null) {
			return -1;
		}
		return mGifState.mCurrentDrawable.getIntrinsicWidth();
	}

	@Override
	public int getOpacity() {
		if (mGifState.mCurrentDrawable == null) {
			return -1;
		}
		return mGifState.mCurrentDrawable.getOpacity();
	}

	@Override
	public void invalidateSelf() {
		// Frame swaps call this from the background thread, so the real invalidation is moved to
		// the main thread.
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				GifDrawable.super.invalidateSelf();
			}
		});
	}

	@Override
	public void setAlpha(int alpha) {
		if (mGifState.mCurrentDrawable == null) {
			return;
		}

		// Affects only the frame shown now; each swap creates a fresh BitmapDrawable.
		mGifState.mCurrentDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mGifState.mCurrentDrawable == null) {
			return;
		}
		mGifState.mCurrentDrawable.setColorFilter(cf);
	}

	/**
	 * show the gif continuously or not
	 */
	public void setIsLooper(boolean isLooper) {
		mIsLooper = isLooper;
	}
}
