package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class ImageViewPreviewTest extends AppTest {

	@Test
	public void showsThumbAndClosesOnTap() {
		ImageViewPreview a = Robolectric.buildActivity(ImageViewPreview.class, new Intent().putExtra("thumb", server.baseUrl() + "img/ad1.png")).setup().get();
		ImageView iv = (ImageView) a.findViewById(R.id.imageview_preview_iv);
		// 服务器的图片 64x48
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 64);
		iv.performClick();
		assertTrue(a.isFinishing());
	}
}
