/*
 * Shows a share screen whose header icon opens ShareActivity in image mode, with a fixed caption
 * and a JPEG on external storage. onCreate binds the image view, sets up the header and then
 * prepares that JPEG. It writes the bundled drawable to the path only when no file exists there
 * yet, so later launches reuse the saved copy. The header icon click passes the caption and the
 * file path as intent extras under the mode, sharetext and imagepath keys that ShareActivity
 * reads.
 */
package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageUtils;
import com.miriro.jiaotong.myutils.ConfigUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ShareAppActivity extends BaseActivity {
	private ImageView mImageView;
	private String shareImagePath, app_path = "http://downloads.example/android/radioApp.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareapp_activity);
		myFindViewById();
		initHeadActionBothImage();
		myOnClickLisenter();
		initdata();
	}

	private void myFindViewById() {
		mImageView = (ImageView) findViewById(R.id.shareapp_activity_iv);

	}

	private void myOnClickLisenter() {

	}

	/**
	 * The path is set on every launch, even when the file already exists, because onClick needs
	 * it. Because of the existence check, any file already at that path is shared in place of the
	 * drawable, whatever its content. The bitmap is saved with quality 100.
	 */
	private void initdata() {
		shareImagePath = ConfigUtils.SDcardImagePath + "share_image.jpg";
		File file = new File(shareImagePath);
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.shareapp_image);
			ImageUtils.saveImageToSD(shareImagePath, bitmap, 100);
		}
	}

	@Override
	public void initHeadActionBothImage() {
		super.initHeadActionBothImage();
		head_action_both_title.setText("分享");
		head_action_both_rightiv.setImageResource(R.drawable.share_icon);
		// Routing the right icon to this activity's onClick is what makes the share action
		// reachable; without it the icon does nothing.
		head_action_both_rightiv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.head_action_both_rightimage:
			Intent intent = new Intent(ShareAppActivity.this,
					ShareActivity.class);
			// The mode must be exactly "imagepath" for ShareActivity to use the image variants;
			// any other value sends text only.
			intent.putExtra("mode", "imagepath");
			intent.putExtra("sharetext", "示例电台");
			intent.putExtra("imagepath", shareImagePath);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void getListdata() {
		new AsyncTask<Void, Void, List<Map<String, String>>>() {

			@Override
			protected List<Map<String, String>> doInBackground(Void... arg0) {
				String url = "";
				return Common.getList(url);
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				super.onPostExecute(result);

			}

		}.execute();
	}

	private void getMapdata() {
		new AsyncTask<Void, Void, Map<String, String>>() {

			@Override
			protected Map<String, String> doInBackground(Void... params) {
				String url = "";
				return Common.getMapContent(url);
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
			}

		}.execute();
	}

	private void getStringdata() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "";
				return HttpUtils.httpGet(url);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}

		}.execute();
	}
}
