/*
 * Shows the detail page for one video item, chosen by the "id" string extra. onCreate finds the
 * views, wires click handlers, then starts two background requests: one fills the header and
 * stores the playable address in videoUrl, the other loads the comment list. Logged-in users can
 * post comments and toggle a favorite through CollectData, whose state is mirrored in isCollect.
 * The play button hands videoUrl to VideoViewBuffer. An embedded VideoView reports buffering and
 * download rate to on-screen views and toggles portrait or landscape through the controller's
 * screen listener.
 */
package com.miriro.jiaotong.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.adapter.CommentListViewAdapter;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.common.utils.URLImageGetterParser;
import com.miriro.jiaotong.data.CollectData;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.view.MyListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiPinActivity extends BaseSwipeActivity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaController.ScreenOpenListener {
	/** 问题Id */
	private String				detial_id				= "";
	/** 内容区域 */
	private LinearLayout		mContentLayout;
	/** 评论ListView */
	private MyListView			mCommentListView;
	/** 评论编辑框 */
	private EditText			mCommentEdit;
	/** 分享内容区 */
	private LinearLayout		mShareLayout;
	/** 问题图片 */
	private ImageView			thumb;
	/** 时间、标题、内容、作者 */
	private TextView			timeTextView, titleTextView, contentTextView,
			authorTextView;
	/** 视频文件路径 */
	private String				videoUrl				= "";
	/** 评论适配器 */
	private CommentListViewAdapter	mAdapter;
	/** ScrollView */
	private ScrollView			mScrollView;
	/** 对于分享评论的动画 */
	private Animation			mInAnimation, mOutAnimation;
	/** 是否显示分享区域 */
	private boolean				isShowShareLayout		= false;
	/** 视频播放器 */
	private VideoView			mVideoView;
	/** 缓冲进度条，缓冲速率，加载速率textview */
	private ProgressBar			mProgressBar;
	/**
	 * withoutComment is the "no comments" label; downloadRateView and loadRateView show the
	 * download speed and buffered percent while the embedded player buffers.
	 */
	private TextView			withoutComment, downloadRateView, loadRateView;
	/** 显示视频播放控件 */
	private ImageView			openVideo;
	/** 视频文件网络路径 */
	private Uri					uri;
	/** Bar */
	private ProgressBar			mCollectBar, mCommentBar;
	/** 收藏 */
	private ImageView			mCollectIv;
	/** 网络数据存储列表 */
	private List<Map<String, String>>	dataList, mCommentList;
	/** 是否已收藏 */
	private Boolean				isCollect				= false;

	/**
	 * Built in initdata with the favorite icon, its progress bar, the item id and the handler
	 * below, so it exists before any collect click or detail response uses it.
	 */
	private CollectData			mCollectData;

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that builds the
	 * activity, which is the main thread; the handler is given to CollectData. Codes 0 and 3 set
	 * isCollect to true, codes 1 and 2 set it to false, and any other code leaves it unchanged.
	 */
	@SuppressLint("HandlerLeak")
	public Handler	handler					= new Handler() {

												@Override
												public void handleMessage(
														Message msg) {
													switch (msg.what) {
													//添加收藏
													case 0:
														isCollect = true;
														break;
													//取消收藏
													case 1:
														isCollect = false;
														break;
														//取消收藏
													case 2:
														isCollect = false;
														break;
														//添加收藏
													case 3:
														isCollect = true;
														break;
													default:
														break;
													}
													super.handleMessage(msg);
												}

											};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipin_activity);
		initHeadActionBar();
		// Views must be found before the listeners and data loading below touch them.
		myFindViewById();
		myOnClickLisenter();
		initdata();
		initVideo();
		// Posted so the scroll to top runs after layout, once the loaded content has height.
		mScrollView.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	protected void onResume() {
		// The play button hides itself before launching the player, so showing it again here makes
		// it visible when the user returns.
		openVideo.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("视频详情");
		mProgressDialog.setMessage("正在加载数据");
	}

	private void myFindViewById() {
		mContentLayout = (LinearLayout) findViewById(R.id.shiping_activity_layout_content);
		thumb = (ImageView) findViewById(R.id.shipin_activity_thumb);
		timeTextView = (TextView) findViewById(R.id.shipin_activity_time);
		titleTextView = (TextView) findViewById(R.id.shipin_activity_title);
		contentTextView = (TextView) findViewById(R.id.shipin_activity_content);
		authorTextView = (TextView) findViewById(R.id.shipin_activity_author);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mShareLayout = (LinearLayout) findViewById(R.id.share_comment_layout);
		mCommentEdit = (EditText) findViewById(R.id.share_comment_layout_edt_comment);
		mCommentListView = (MyListView) findViewById(R.id.shipin_activity_listview_comment);
		withoutComment = (TextView) findViewById(R.id.shipin_activity_tt_without);
		mCommentBar = (ProgressBar) findViewById(R.id.shipin_activity_pb_comment);
		mVideoView = (VideoView) findViewById(R.id.shipin_activity_videobuffer);
		openVideo = (ImageView) findViewById(R.id.shipin_activity_iv_open_video);
		mProgressBar = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		mCollectBar = (ProgressBar) findViewById(R.id.shipin_activity_pb_like);
		mCollectIv = (ImageView) findViewById(R.id.shipin_activity_collect);
	}

	private void myOnClickLisenter() {
		// The thumbnail stays disabled until the detail request finishes, so taps on it are
		// ignored until then.
		thumb.setOnClickListener(this);
		findViewById(R.id.shipin_activity_collect).setOnClickListener(this);
		findViewById(R.id.shipin_activity_download)
				.setOnClickListener(this);
		findViewById(R.id.share_comment_btn_share).setOnClickListener(this);
		findViewById(R.id.share_comment_btn_comment).setOnClickListener(this);
		findViewById(R.id.share_comment_iv_submit).setOnClickListener(this);
		findViewById(R.id.shipin_activity_title).setOnClickListener(this);
		findViewById(R.id.shipin_activity_content).setOnClickListener(this);
		openVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 问题分享文本内容	
		case R.id.share_comment_btn_share:
			IntentUtils.startActivityForString(
					this,
					ShareActivity.class, 
					"sharetext",
					contentTextView.getText().toString());
			break;
		// 显示评论编辑框动画
		case R.id.share_comment_btn_comment:
			// An empty uid sends the user to LoginActivity instead of opening the comment editor;
			// the submit and collect cases use the same check.
			if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
    			IntentUtils.startActivity(this, LoginActivity.class);
    			break;
			}
			// Toggles the editor with the slide-in or slide-out animation; any other visibility
			// state, such as INVISIBLE, is left as it is.
			if (mCommentEdit.getVisibility() == View.VISIBLE) {
				mCommentEdit.setAnimation(mOutAnimation);
				mCommentEdit.setVisibility(View.GONE);
			} else if (mCommentEdit.getVisibility() == View.GONE) {
				mCommentEdit.setAnimation(mInAnimation);
				mCommentEdit.setVisibility(View.VISIBLE);
			}
			break;
		// 提交评论
		case R.id.share_comment_iv_submit:
			if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
    			IntentUtils.startActivity(this, LoginActivity.class);
    			break;
			}
			postCommentdata();
			break;
			// 打开视频播放
		case R.id.shipin_activity_iv_open_video:
			openVideo.setVisibility(View.GONE);
			// videoUrl stays empty until the detail response fills it.
			IntentUtils.startActivityForString(this,VideoViewBuffer.class ,
					"path",videoUrl,
					"video_title", titleTextView.getText().toString());
			break;
			// 是否收藏
		case R.id.shipin_activity_collect:
			if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
    			IntentUtils.startActivity(this, LoginActivity.class);
    			break;
			}
			// The type code "3" is the same one used for comment requests on this page;
			// CollectData does the request, and the handler codes update isCollect afterwards.
			if (isCollect) {
				mCollectData.favoriteDelette("3");
			} else {
				mCollectData.favoriteAdd("3");
			}
			break;
			//是否显示分享布局
		case R.id.shipin_activity_download:
			if (isShowShareLayout) {
				isShowShareLayout = false;
				mShareLayout.setVisibility(View.GONE);
			} else {
				isShowShareLayout = true;
				mShareLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// Without an id there is nothing to load, so the activity finishes; onCreate still goes on
		// to initVideo after this return.
		if (getIntent().getStringExtra("id") != null) {
			detial_id = getIntent().getStringExtra("id");
		} else {
			finish();
			return;
		}
		thumb.setEnabled(false);
		mInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_push_down_in);
		mOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_push_down_out);
		dataList = new ArrayList<Map<String, String>>();
		// Must be created before getListdata, whose result calls favoriteState on it.
		mCollectData = new CollectData(this, mCollectIv,
				mCollectBar, detial_id, handler);
		getListdata();
		getCommentdata();
	}

	private void initVideo() {
		// Configures the embedded player only while it is not buffering; the URI is fixed and does
		// not depend on videoUrl.
		if (!(mVideoView.isBuffering())) {
			MediaController controller = new MediaController(this);
			uri = Uri
					.parse("http://media.example/1003app/uploads//video//dp.mp4");
			mVideoView.setVideoURI(uri);
			mVideoView.setMediaController(controller);
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Sets the playback rate to normal speed once the media is prepared.
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});
			// Registers this activity so the controller's full-screen button reaches changeScreen.
			controller.setOnScreenOpenListener(this);
		}
	}

	/**
	 * 获取视频详情数据
	 */
	private void getListdata() {
		// With no network, no request is made, so the thumbnail stays disabled and the progress
		// dialog is not dismissed here.
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, Map<String, String>>() {

				@Override
				protected Map<String, String> doInBackground(
						Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("id", detial_id + "");
					requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
					String resultString = HttpUtils.httpPost(
							UrlUtils.MainShiPinDetialUrl,
							requestParams);
					// A failed request returns an empty map, and onPostExecute turns that into the
					// error toast.
					if (MyJsonUtils.isGetListSuccess(resultString)) {
						return MyJsonUtils.getMapForJson("data",
								resultString);
					}
					return new HashMap<String, String>();
				}

				@Override
				protected void onPostExecute(Map<String, String> result) {
					super.onPostExecute(result);
					// These UI resets run on both success and failure, so the thumbnail is enabled
					// even when no data arrived.
					mProgressDialog.dismiss();
					thumb.setEnabled(true);
					openVideo.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					if (!result.isEmpty()) {
						ImageLoader.getInstance().displayImage(
								result.get("thumb"), thumb,
								ImageLoaderHelper
										.getDisplayImageOptionsForStretched());
						timeTextView.setText(result.get("addtime"));
						titleTextView.setText(result.get("title"));
						authorTextView.setText(result.get("truename"));
						// The content is rendered as HTML, with URLImageGetterParser loading
						// embedded images into the same TextView.
						contentTextView.setText(Html
								.fromHtml(
										result.get("content") + "",
										new URLImageGetterParser(
												contentTextView,
												ShiPinActivity.this),
										null));
						videoUrl = result.get("video");
						// Boolean.valueOf is true only for "true", ignoring case: "1" or a missing
						// key both give false. favoriteState then updates the icon to match.
						isCollect = Boolean.valueOf(result.get("iscollect"));
						mCollectData.favoriteState(isCollect);
					} else {
						ToastUtils.showShort(
								ShiPinActivity.this, "数据加载异常！");
					}
				}

			}.execute();
		}
	}
	/**
	 * 提交评论内容
	 */
	private void postCommentdata() {
		// Nothing happens, and no message is shown, when offline or when the editor is empty.
		if (NetUtil.isNetConnected(this)
				&& !mCommentEdit.getText().toString().equals("")) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("cx[uid]", MyApplication.getInstance().getSpUtil().getUid());
					requestParams.addBodyParameter("cx[type]", "3");
					requestParams.addBodyParameter("cx[comment_id]",
							detial_id);
					// The editor text is read inside doInBackground, when the request is built.
					requestParams.addBodyParameter("cx[content]",
							mCommentEdit.getText().toString());
					String resultString = HttpUtils.httpPost(
							UrlUtils.LuKuangUploadCommentUrl,
							requestParams);
					if (MyJsonUtils.isGetListSuccess(resultString)) {
						return true;
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// On success the editor is hidden and cleared, and the comment list is fetched
					// again to show the new entry.
					if (result) {
						mCommentEdit.setVisibility(View.GONE);
						mCommentEdit.setText("");
						getCommentdata();
						ToastUtils.showShort(
								ShiPinActivity.this, "评论成功");
					} else {
						ToastUtils.showShort(
								ShiPinActivity.this, "评论失败");
					}
				}

			}.execute();
		}
	}
	/**
	 * 获取评论列表
	 */
	private void getCommentdata() {
		if (NetUtil.isNetConnected(this)) {
			// The spinner is shown only when a request is actually started.
			mCommentBar.setVisibility(View.VISIBLE);
			new AsyncTask<Void, Void, List<Map<String, String>>>() {

				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("cx[comment_id]",
							detial_id);
					requestParams.addBodyParameter("cx[type]", "3");
					// The offset is always "0", so only the first page of comments is requested.
					requestParams.addBodyParameter("cx[offset]", "0");
					String resultString = HttpUtils.httpPost(
							UrlUtils.LuKuangCommentUrl, requestParams);
					LogHelper.e(resultString);
					// On failure the field keeps its previous value. This is null if no fetch has
					// succeeded yet, and then onPostExecute leaves the list as it was. After an
					// earlier success, the old list is shown again.
					if (MyJsonUtils.isGetListSuccess(resultString)) {
						mCommentList = MyJsonUtils.getListForJson(
								"data", resultString);
					}
					return mCommentList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mCommentBar.setVisibility(View.GONE);
					if (result != null) {
						if (!result.isEmpty()) {
							withoutComment.setVisibility(View.GONE);
							// A new adapter is built for each successful load instead of updating
							// the existing one.
							mAdapter = new CommentListViewAdapter(
									ShiPinActivity.this,
									result);
							mCommentListView.setAdapter(mAdapter);
						} else {
							// An empty list shows the "no comments" label; a null result changes
							// nothing except hiding the spinner.
							withoutComment
									.setVisibility(View.VISIBLE);
						}
					}
				}

			}.execute();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffered percent, for example 45 becomes "45%".
		loadRateView.setText(percent + "%");
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogHelper.e("onInfo");
		switch (what) {
		// The player is paused only if it was playing; the rate views are cleared and shown so the
		// new rates replace stale text.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mProgressBar.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// When buffering ends, playback always starts and the buffering views are hidden,
			// whatever the state was before.
			mVideoView.start();
			mProgressBar.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// Here extra holds the rate, for example 128 shows "128kb/s  " with two trailing
			// spaces.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		// Returns true for every info code, including those not handled above.
		return true;
	}

	@Override
	public void changeScreen(boolean isFullScreen) {
		// A true argument restores portrait and shows the content again; false switches to
		// landscape and hides the content and share areas.
		if (isFullScreen) {
			unShowFullScreen();
		} else {
			ShowFullScreen();
		}
	}

	private void ShowFullScreen() {
		// Forces landscape and hides the detail content and the share bar, so the player has the
		// screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mContentLayout.setVisibility(View.GONE);
		mShareLayout.setVisibility(View.GONE);
	}

	private void unShowFullScreen() {
		// Restores portrait and shows the content and share bar again, whatever the share toggle
		// held before full screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContentLayout.setVisibility(View.VISIBLE);
		mShareLayout.setVisibility(View.VISIBLE);
	}
}
