// Stand-in for the Vitamio video view: an empty surface driving the stand-in MediaPlayer (nothing is decoded or drawn).
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView {
	private MediaPlayer player;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		if (player != null) player.release();
		player = new MediaPlayer(getContext());
		try {
			player.setDataSource(uri.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.prepareAsync();
	}

	public void setMediaController(MediaController controller) {
		controller.attach(this);
	}

	/**
	 * The listener goes to the current player only, and setVideoURI makes a new player without it;
	 * Vitamio's VideoView keeps its listeners for every player it opens.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		player.setOnPreparedListener(l);
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		player.setOnBufferingUpdateListener(l);
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		player.setOnInfoListener(l);
	}

	public void start() {
		if (player != null) player.start();
	}

	public void pause() {
		if (player != null) player.pause();
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	// nothing is downloaded
	public boolean isBuffering() {
		return false;
	}

	// nothing is decoded, so the position stays at the start
	public long getCurrentPosition() {
		return 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (player != null) player.release();
		super.onDetachedFromWindow();
	}
}
