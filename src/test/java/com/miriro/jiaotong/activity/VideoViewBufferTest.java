/*
 * Starts the buffering player with a path on the test server and a title, then waits for buffering
 * to reach 100%. It drives the control bar's play/pause and close buttons. It also calls the
 * activity's onInfo and onBufferingUpdate directly, to check how buffering start, rate, progress
 * and end switch playback and show or hide the progress views.
 */
package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoViewBufferTest extends AppTest {

	@Test
	public void playsPathShowsTitleAndBufferingFigures() {
		VideoViewBuffer a = Robolectric.buildActivity(VideoViewBuffer.class, new Intent()
				.putExtra("path", server.baseUrl() + "media/video1.mp4").putExtra("video_title", "早高峰路况航拍")).setup().get();
		assertEquals("早高峰路况航拍", ((TextView) a.findViewById(R.id.head_action_title)).getText().toString());
		TextView load = (TextView) a.findViewById(R.id.load_rate), rate = (TextView) a.findViewById(R.id.download_rate);
		// The load text reaching 100% is the sign that the first buffering has finished.
		waitFor(() -> "100%".equals(load.getText().toString()));
		// 缓冲结束即播放；控制条：暂停/播放、全屏
		VideoView video = (VideoView) a.findViewById(R.id.buffer);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.probar).getVisibility());
		ViewGroup area = (ViewGroup) video.getParent();
		// The bar is reached by position: the first child of the last child of the video's parent.
		// Child 0 toggles playback and child 1 is expected to close the screen.
		ViewGroup bar = (ViewGroup) ((ViewGroup) area.getChildAt(area.getChildCount() - 1)).getChildAt(0);
		bar.getChildAt(0).performClick();
		assertFalse(video.isPlaying());
		bar.getChildAt(0).performClick();
		assertTrue(video.isPlaying());
		// 缓冲开始暂停并显示数字，结束后继续播放
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.probar).getVisibility());
		a.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 256);
		a.onBufferingUpdate(null, 45);
		// A rate of 256 shows as "256kb/s" followed by two spaces, and a buffering update of 45
		// shows as "45%".
		assertEquals("256kb/s  ", rate.getText().toString());
		assertEquals("45%", load.getText().toString());
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.probar).getVisibility());
		// At buffering end the rate text hides along with the progress bar, not just the bar.
		assertEquals(View.GONE, rate.getVisibility());
		bar.getChildAt(1).performClick();
		assertTrue(a.isFinishing());
	}
}
