// Stand-in for the Vitamio media player: decodes nothing, keeps its state (prepared, playing, paused) and calls the listeners that state implies.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnTimedTextListener {
		void onTimedText(String text);

		void onTimedTextUpdate(byte[] pixels, int width, int height);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String path;
	private boolean prepared, playing;
	private OnPreparedListener preparedListener;
	private OnBufferingUpdateListener bufferingListener;
	private OnInfoListener infoListener;
	private final Runnable prepare = new Runnable() {
		@Override
		public void run() {
			prepared = true;
			// nothing to download: the buffer is full at once
			if (bufferingListener != null) bufferingListener.onBufferingUpdate(MediaPlayer.this, 100);
			if (preparedListener != null) preparedListener.onPrepared(MediaPlayer.this);
			// and the buffering that playback waits for has ended
			if (infoListener != null) infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		this.path = path;
	}

	// onPrepared comes later on the main thread, as with a real stream
	public void prepareAsync() {
		if (path == null) throw new IllegalStateException("no data source");
		// Each call posts another prepare, so a second prepareAsync gives a second onPrepared;
		// Vitamio's player throws IllegalStateException instead.
		handler.post(prepare);
	}

	public void start() {
		if (prepared) playing = true;
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * After release, this player can be given a source and prepared again; Vitamio's released
	 * player cannot be used any more.
	 */
	public void release() {
		handler.removeCallbacks(prepare);
		prepared = playing = false;
	}

	public void setPlaybackSpeed(float speed) {
		// nothing is decoded, so the speed changes nothing
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		// a stream that decodes nothing never ends, so there is no completion to report
	}
}
