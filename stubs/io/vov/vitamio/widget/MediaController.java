// Stand-in for the Vitamio media controller: a bar with a play/pause button and a full-screen button, added to its video view's parent on top of its children (after the last one).
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaController extends FrameLayout {
	public interface ScreenOpenListener {
		void changeScreen(boolean isFullScreen);
	}

	private ScreenOpenListener screenListener;
	private boolean fillScreen;
	private VideoView video;

	public MediaController(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		final TextView play = new TextView(context);
		TextView screen = new TextView(context);
		play.setText("播放");
		screen.setText("全屏");
		play.setPadding(20, 10, 20, 10);
		screen.setPadding(20, 10, 20, 10);
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) video.pause();
				else video.start();
				play.setText(video.isPlaying() ? "暂停" : "播放");
			}
		});
		// tells the listener the current mode, then switches it
		screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (screenListener != null) screenListener.changeScreen(fillScreen);
				fillScreen = !fillScreen;
			}
		});
		bar.addView(play);
		bar.addView(screen);
		addView(bar);
	}

	/**
	 * Adds the bar to the video view's parent for good and never hides it; Vitamio's controller
	 * shows in a popup over its anchor and hides after a timeout.
	 */
	void attach(VideoView v) {
		video = v;
		if (getParent() == null && v.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v.getParent();
			parent.addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnScreenOpenListener(ScreenOpenListener l) {
		screenListener = l;
	}

	public void setFillScreen(boolean fill) {
		fillScreen = fill;
	}
}
