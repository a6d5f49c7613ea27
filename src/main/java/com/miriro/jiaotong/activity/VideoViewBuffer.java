/*
 * Plays a video stream chosen by the launching intent, with Vitamio doing the decoding. Once the
 * Vitamio library check passes, onCreate inflates the layout and initHeadActionBar wires the
 * VideoView. It reads the path extra and closes the screen when that extra is absent. It also
 * attaches a MediaController that reports screen changes back here, and registers this activity
 * for info and buffering events. onInfo pauses playback and shows the progress bar and rate labels
 * while the player buffers, then resumes and hides them; onBufferingUpdate and rate-change events
 * keep those labels current.
 */
package com.miriro.jiaotong.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.LogHelper;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 缓冲视频界面，用于流媒体播放
 */
public class VideoViewBuffer extends BaseActivity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaController.ScreenOpenListener {
	private String path = "http://media.example/video.flv";
	private Uri uri;
	private String video_title = ""; // 视频标题
	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;
	private long CurrentPosition = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When the check fails, onCreate returns before the layout is inflated, so none of the
		// view fields are assigned.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videobuffer);
		initHeadActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		mVideoView.getCurrentPosition();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		// The header title comes from the video_title extra and is written into the base-class
		// header view.
		head_action_title.setText(getIntent().getStringExtra("video_title")
				.toString());
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		if (getIntent().getStringExtra("path") == null) {
			finish();
		} else {
			MediaController mediaController = new MediaController(this);
			mediaController.setOnScreenOpenListener(this);
			mediaController.setFillScreen(true);
			path = getIntent().getStringExtra("path");
			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.setPlaybackSpeed(1.0f);
						}
					});
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// The progress bar and the cleared rate labels appear only when buffering interrupts
			// playback that was running.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Restarts playback on every buffering end, whether or not the start branch paused it.
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the rate from the player; for example, 120 is shown as 120kb/s
			// followed by two spaces.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent goes straight into the label; for example, 45 becomes 45%.
		loadRateView.setText(percent + "%");
	}

	@Override
	public void changeScreen(boolean isFullScreen) {
		LogHelper.e(isFullScreen + "");
		// Closes the player whenever the controller reports full screen.
		if (isFullScreen) {
			finish();
		}
	}
}
