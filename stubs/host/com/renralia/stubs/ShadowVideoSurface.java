/*
 * Stand-in for the device's video playback (Robolectric shadow of VideoView, a companion of
 * ShadowGameSurface): start() plays for a second of the main looper's time, then the completion
 * listener fires, as at the end of a short video. As on a device, pause() stops playback and keeps
 * the position (no completion while paused), start() after it plays the rest of the second, and
 * isPlaying() is true only while it plays.
 */
package com.renralia.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

@Implements(VideoView.class)
public class ShadowVideoSurface extends ShadowGameSurface {
	private static final long PLAY_MILLIS = 1000;
	private MediaPlayer.OnCompletionListener completionListener;
	private Uri uri;
	private boolean playing;
	private long left = PLAY_MILLIS;
	private long startedAt;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable end = new Runnable() {
		public void run() {
			playing = false;
			left = PLAY_MILLIS;
			if (completionListener != null) {
				completionListener.onCompletion(null);
			}
		}
	};

	@Implementation
	protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { completionListener = l; }

	@Implementation
	protected void setVideoURI(Uri uri) { this.uri = uri; }

	@Implementation
	protected void start() {
		if (!playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			handler.postDelayed(end, left);
		}
	}

	@Implementation
	protected void pause() {
		if (playing) {
			playing = false;
			handler.removeCallbacks(end);
			left -= SystemClock.uptimeMillis() - startedAt;
		}
	}

	@Implementation
	protected void stopPlayback() {
		playing = false;
		left = PLAY_MILLIS;
		handler.removeCallbacks(end);
	}

	@Implementation
	protected boolean isPlaying() { return playing; }

	public Uri getVideoUri() { return uri; }
}
