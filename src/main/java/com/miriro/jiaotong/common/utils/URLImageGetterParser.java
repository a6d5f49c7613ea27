/*
 * Supplies images for HTML-rendered text. Each image tag gets an empty drawable at once, while the
 * image loader fetches the tag's source appended to ConfigUtils.baseurl. When the bitmap arrives
 * it is stored in that drawable and sized, and the TextView's text is set again so layout picks up
 * the new bounds.
 */
package com.miriro.jiaotong.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.miriro.jiaotong.myutils.ConfigUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class URLImageGetterParser implements Html.ImageGetter {
	TextView mTextView;

	public URLImageGetterParser(TextView t, Activity ac) {
		this.mTextView = t;
		this.activity = ac;
	}
	Activity activity;
	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();

		// get the actual source
		ImageLoader.getInstance().loadImage(ConfigUtils.baseurl + source, ImageLoaderHelper.getDisplayImageOptions(), new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
								LogHelper.e("getHeight" + loadedImage.getHeight());
				urlDrawable.bitmap = loadedImage;
				// The width comes from the display width and the height from the bitmap itself.
				// draw paints the bitmap unscaled from the top-left corner within these bounds.
				urlDrawable.setBounds(0, 0, Common.getDisplayWidth(activity), loadedImage.getHeight());
				mTextView.invalidate();
				// Setting the same text again forces a re-layout, so the image's space grows to
				// the new bounds; invalidate alone only redraws.
				mTextView.setText(mTextView.getText());
			}
			
		});
		
		
		return urlDrawable;
	}
	
	
	public class URLDrawable extends BitmapDrawable {
		protected Bitmap bitmap;

		@Override
		public void draw(Canvas canvas) {
			// Until loading completes, bitmap is null and nothing is drawn.
			if(bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, getPaint());
			}
		}
	}
}
