/*
 * Offers share targets for a text, or a text with an image, passed in the launching intent, and
 * hands the chosen target to ShareUtils. initdata reads the extras once in onCreate. onClick then
 * uses the image variant of a target only when the mode extra equals "imagepath", and the text
 * variant otherwise. Each share button closes the screen after starting the share, as does the
 * cancel button or any touch that reaches the activity itself.
 */
package com.miriro.jiaotong.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.StringUtils;
import com.miriro.jiaotong.myutils.ShareUtils;

public class ShareActivity extends BaseActivity {
	private ShareUtils shareUtils;
	/**
	 * shareImagePath starts empty and shareMode starts as "text", so a caller that sends only
	 * sharetext gets a plain text share.
	 */
	private String shareImagePath = "", sharetext;
	private String shareMode = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		initView();
		initdata();
	}

	@Override
	public void initView() {
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechatconments).setOnClickListener(this);
		findViewById(R.id.share_sinaweibo).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_tweibo).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_oauth).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/**
	 * A missing sharetext extra calls finish(), but finish() only schedules closing, so the rest
	 * of this method still runs and ShareUtils is still built.
	 */
	private void initdata() {
		if (getIntent().getStringExtra("mode") != null) {
			shareMode = getIntent().getStringExtra("mode");
		}
		if (getIntent().getStringExtra("imagepath") != null) {
			shareImagePath = getIntent().getStringExtra("imagepath");
			LogHelper.e(shareImagePath);
		}
		if (getIntent().getStringExtra("sharetext") != null) {
			sharetext = getIntent().getStringExtra("sharetext");
		} else {
			finish();
		}
		shareUtils = new ShareUtils(ShareActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_wechat:
			if (shareMode.equals("imagepath")) {
				shareUtils.ShareWeChatForImagePath(sharetext, shareImagePath);
			} else {
				shareUtils.ShareWeChat(sharetext);
			}
			finish();
			break;

		case R.id.share_wechatconments:
			if (shareMode.equals("imagepath")) {
				shareUtils.ShareWeChatMonmontsForImagePath(sharetext,
						shareImagePath);
			} else {
				shareUtils.ShareWeChatMonmonts(sharetext);
			}
			finish();
			break;

		case R.id.share_sinaweibo:
			// Sina Weibo gets the text after StringUtils.toCaptureString with 140, rather than the
			// full sharetext; the other targets receive it unchanged.
			String weibotext = StringUtils.toCaptureString(sharetext, 140);
			if (shareMode.equals("imagepath")) {
				shareUtils.ShareSinaWeiBoForImagePath(weibotext, shareImagePath);
			} else {
				shareUtils.ShareSinaWeiBo(weibotext);
			}
			finish();
			break;

		case R.id.share_qq:
			if (shareMode.equals("imagepath")) {
				shareUtils.ShareQQ(sharetext, shareImagePath);
			} else {
				// QQ has one method for both modes; text mode passes an empty image path.
				shareUtils.ShareQQ(sharetext, "");
			}
			finish();
			break;

		case R.id.share_tweibo:
			if (shareMode.equals("imagepath")) {
				shareUtils
						.ShareTencentWeiBoForImagePath(sharetext, shareImagePath);
			} else {
				shareUtils.ShareTencentWeiBo(sharetext);
			}
			finish();
			break;

		case R.id.share_qzone:
			if (shareMode.equals("imagepath")) {
				shareUtils.ShareQZoneForImagePath(sharetext, shareImagePath);
			} else {
				shareUtils.ShareQZone(sharetext);
			}
			finish();
			break;

		case R.id.share_oauth:
			// Authorisation does not finish, so the screen stays open for a target to be picked
			// afterwards.
			shareUtils.getAuth();
			break;

		case R.id.share_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
