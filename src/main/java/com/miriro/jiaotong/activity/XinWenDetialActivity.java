/*
 * Shows one news article, identified by the id intent extra, together with its comments, a collect
 * toggle and a share/comment bar. onCreate sets up the collapsing toolbar, looks up the views and
 * attaches click handlers. Only then does it run initdata, which needs those views for CollectData
 * and starts two background loads. getListdata fetches the article, fills the header, HTML text
 * and collect state, then loads the full page into the WebView; getCommentdata fills the comment
 * list and runs again after postCommentdata succeeds. isCollect is shared by the detail load, the
 * click handler that chooses add or delete, and the handler passed to CollectData.
 */
package com.miriro.jiaotong.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.adapter.CommentListViewAdapter;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.common.utils.URLImageGetterParser;
import com.miriro.jiaotong.data.CollectData;
import com.miriro.jiaotong.myutils.KeyboardUtlis;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.view.MyListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻详情
 */
public class XinWenDetialActivity extends BaseSwipeActivity {
	private CollapsingToolbarLayout mCollapsingToolbarLayout;// 可收缩toolbar
	private Toolbar mToolbar;
	private LinearLayout mShareLayout;
	private Animation mInAnimation, mOutAnimation;
	private ImageView thumb, mCollectIv;
	private TextView timeTextView, titleTextView, contentTextView,
			authorTextView, withoutComment;
	private EditText mCommentEdit; // 评论内容
	private MyListView mCommentListView;
	private CommentListViewAdapter mAdapter;// listviewAdapter
	/**
	 * Article rows from the detail request; initdata creates it empty, so a failed request leaves
	 * an empty list and the error layout is shown.
	 */
	private List<Map<String, String>> dataList;
	/**
	 * Comment rows; this stays null until a comment request succeeds, and keeps its last value
	 * when a later request fails.
	 */
	private List<Map<String, String>> mCommentList;
	private ProgressBar mCommentBar, mCollectBar;
	private WebView mContentWeb;
	private CollectData mCollectData;
	/**
	 * Replaced by the id extra in initdata, and sent with every detail, comment and collect
	 * request.
	 */
	private String detial_id = ""; // 详情id
	/**
	 * Read by onClick to choose between adding and removing the collect; it is set from the detail
	 * response and by handler.
	 */
	private Boolean isCollect = false; // 是否收藏
	/**
	 * Tracks whether the share/comment bar is shown, so the download button can toggle it.
	 */
	private boolean isShowShareLayout = false;
	/**
	 * Article page address; initdata's id is appended to the end, so id 57 gives an address ending
	 * in id=57.
	 */
	private String contentUrl = "http://news.example/1003app/cpi.php?d=android&c=api&m=content_view&id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinwen_web);
		initHeadActionBar();
		myFindViewById();
		myOnClickLisenter();
		// Must run after myFindViewById, because CollectData is built from mCollectIv and
		// mCollectBar and both loaders write into the found views.
		initdata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a WebView that was actually found is torn down; clearing its cache and history
		// before destroy drops the page data it held.
		if (mContentWeb != null) {
			mContentWeb.clearCache(true);
			mContentWeb.clearHistory();
			mContentWeb.clearView();
			mContentWeb.destroy();
		}
	}

	@Override
	public void initHeadActionBar() {
		// Sets the loading text on the dialog that getListdata shows; this override does not call
		// the base header setup.
		mProgressDialog.setMessage("正在加载数据");
		mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
		mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(
				R.color.gray_light));
		mCollapsingToolbarLayout
				.setCollapsedTitleTextColor(getResources().getColor(
						R.color.gray_light));
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Left blank because the collapsing layout takes the article title once the detail load
		// finishes.
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void myFindViewById() {
		thumb = (ImageView) findViewById(R.id.xinwen_activity_thumb);
		timeTextView = (TextView) findViewById(R.id.xinwen_activity_time);
		titleTextView = (TextView) findViewById(R.id.xinwen_activity_title);
		contentTextView = (TextView) findViewById(R.id.xinwen_activity_content);
		authorTextView = (TextView) findViewById(R.id.xinwen_activity_author);
		// The error layout starts hidden and is shown only when the detail load returns no rows.
		findViewById(R.id.without_layout).setVisibility(LinearLayout.GONE);
		mShareLayout = (LinearLayout) findViewById(R.id.share_comment_layout);
		mCommentEdit = (EditText) findViewById(R.id.share_comment_layout_edt_comment);
		mCommentListView = (MyListView) findViewById(R.id.xinwen_activity_listview_comment);
		withoutComment = (TextView) findViewById(R.id.xinwen_activity_tt_without);
		mCommentBar = (ProgressBar) findViewById(R.id.xinwen_activity_pb_comment);
		mCollectBar = (ProgressBar) findViewById(R.id.xinwen_activity_pb_like);
		mCollectIv = (ImageView) findViewById(R.id.xinwen_activity_collect);
		mContentWeb = (WebView) findViewById(R.id.xinwen_activity_webview);
	}

	private void initdata() {
		// Without an id there is nothing to load, so the screen closes before any request is made
		// or CollectData is created.
		if (getIntent().getStringExtra("id") != null) {
			detial_id = getIntent().getStringExtra("id");
		} else {
			finish();
			return;
		}

		mInAnimation = AnimationUtils.loadAnimation(XinWenDetialActivity.this,
				R.anim.activity_push_down_in);
		mOutAnimation = AnimationUtils.loadAnimation(XinWenDetialActivity.this,
				R.anim.activity_push_down_out);

		dataList = new ArrayList<Map<String, String>>();
		// CollectData receives the collect icon, its progress bar, the article id and the handler,
		// which is how collect state changes come back to isCollect.
		mCollectData = new CollectData(XinWenDetialActivity.this, mCollectIv,
				mCollectBar, detial_id, handler);
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		getListdata();
		getCommentdata();
	}

	private void myOnClickLisenter() {
		findViewById(R.id.share_comment_btn_share).setOnClickListener(this);
		findViewById(R.id.share_comment_btn_comment).setOnClickListener(this);
		findViewById(R.id.share_comment_iv_submit).setOnClickListener(this);
		findViewById(R.id.xinwen_activity_collect).setOnClickListener(this);
		findViewById(R.id.xinwen_activity_download).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any click while the stored uid is empty opens login and skips the button's own action;
		// the uid is read again on each click.
		if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) { // 未登录
			IntentUtils.startActivity(XinWenDetialActivity.this,
					LoginActivity.class);
		} else {
			switch (v.getId()) {
			case R.id.xinwen_activity_collect: // 收藏
				if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) { // 未登录
					IntentUtils.startActivity(XinWenDetialActivity.this,
							LoginActivity.class);
				}
				// Removes the collect when the article is already collected, otherwise adds it; 2
				// is the same type code the comment requests send.
				if (isCollect) {
					mCollectData.favoriteDelette("2");
				} else {
					mCollectData.favoriteAdd("2");
				}
				break;
			case R.id.xinwen_activity_download:
				// Toggles the share/comment bar and keeps the flag in step with its visibility.
				if (isShowShareLayout) {
					isShowShareLayout = false;
					mShareLayout.setVisibility(LinearLayout.GONE);
				} else {
					isShowShareLayout = true;
					mShareLayout.setVisibility(LinearLayout.VISIBLE);
				}
				break;
			case R.id.share_comment_btn_share: // 分享
				// Shares the plain text of the article body under the sharetext key.
				IntentUtils.startActivityForString(XinWenDetialActivity.this,
						ShareActivity.class, "sharetext", contentTextView
								.getText().toString());
				break;
			case R.id.share_comment_btn_comment: // 评论
				// Only VISIBLE and GONE are handled; an INVISIBLE edit box is left as it is.
				if (mCommentEdit.getVisibility() == EditText.VISIBLE) {
					mCommentEdit.setAnimation(mOutAnimation);
					mCommentEdit.setVisibility(EditText.GONE);
				} else if (mCommentEdit.getVisibility() == EditText.GONE) {
					mCommentEdit.setAnimation(mInAnimation);
					mCommentEdit.setVisibility(EditText.VISIBLE);
				}

				break;
			case R.id.share_comment_iv_submit: // 提交评论
				if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) { // 未登录
					IntentUtils.startActivity(XinWenDetialActivity.this,
							LoginActivity.class);
				}
				// postCommentdata itself skips sending when the box is empty or the device is
				// offline.
				postCommentdata(); // 提交评论
				break;
			default:
				break;
			}
		}
	}

	private void getListdata() {
		// When offline, nothing is requested and the progress dialog is never shown.
		if (NetUtil.isNetConnected(XinWenDetialActivity.this)) {
			mProgressDialog.show();
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(
						Void... arg0) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("id", detial_id + "");
					// The uid is sent as stored, which is empty when the user is not logged in.
					requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
					String result = HttpUtils.httpPost(
							UrlUtils.MainXinWenDetialUrl, requestParams);
					// On failure dataList keeps its earlier value, so on the first load
					// onPostExecute receives the empty list from initdata.
					if (MyJsonUtils.isGetListSuccess(result)) {
						String data = MyJsonUtils.getArrayForJson("data",
								result);
						dataList = Common.strtolist(data);
					}
					return dataList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mProgressDialog.dismiss();
					// Only the first row of the response is used.
					if (!result.isEmpty()) {
						Map<String, String> dataMap = result.get(0);
						final String thumbString = dataMap.get("thumb");
						ImageLoader.getInstance().displayImage(thumbString,
								thumb,
								ImageLoaderHelper
										.getDisplayImageOptionsForStretched());
						// Tapping the thumbnail opens ImageViewPreview with the same image
						// address.
						thumb.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								IntentUtils.startActivityForString(
										XinWenDetialActivity.this,
										ImageViewPreview.class, "thumb",
										thumbString);
							}
						});
						// Appending an empty string turns a missing key into the text null instead
						// of passing null to setText.
						timeTextView.setText(dataMap.get("addtime") + "");
						authorTextView.setText(dataMap.get("author") + "");
						titleTextView.setText(dataMap.get("title") + "");
						mCollapsingToolbarLayout.setTitle(dataMap.get("title")
								+ "");
						// 显示图片，链接的支持
						contentTextView.setText(Html.fromHtml(
								dataMap.get("content") + "",
								new URLImageGetterParser(contentTextView,
										XinWenDetialActivity.this), null));

						// Boolean.valueOf gives true only for the text true in any letter case, so
						// a missing iscollect value counts as not collected; the flag is then
						// passed on to CollectData.
						isCollect = Boolean.valueOf(dataMap.get("iscollect"));
						mCollectData.favoriteState(isCollect);
						// 显示内容
						mContentWeb.loadUrl(contentUrl + detial_id);
						mContentWeb.getSettings().setJavaScriptEnabled(true);
						// MyWebViewClient keeps links the user follows inside this WebView.
						mContentWeb
								.setWebViewClient(new MyWebViewClient());

					} else {
						// An empty result, whether from a failed request or from no rows, shows a
						// toast and the error layout.
						ToastUtils.showShort(XinWenDetialActivity.this,
								"数据加载异常！");
						findViewById(R.id.without_layout).setVisibility(
								LinearLayout.VISIBLE);
					}

				}
			}.execute();
		}
	}

	/**
	 * @name 获取评论列表
	 */
	private void getCommentdata() {
		// The comment progress bar stays visible until onPostExecute hides it.
		if (NetUtil.isNetConnected(XinWenDetialActivity.this)) {
			mCommentBar.setVisibility(ProgressBar.VISIBLE);
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(
						Void... arg0) {
					RequestParams requestParams = new RequestParams();
					// Asks for the first page of comments (offset 0) of type 2 for this article.
					requestParams.addBodyParameter("cx[comment_id]", detial_id);
					requestParams.addBodyParameter("cx[type]", "2");
					requestParams.addBodyParameter("cx[offset]", "0");
					String result = HttpUtils.httpPost(
							UrlUtils.LuKuangCommentUrl, requestParams);
					if (MyJsonUtils.isGetListSuccess(result)) {
						mCommentList = MyJsonUtils.getListForJson("data",
								result);
					}
					// Returns whatever mCommentList holds: null before any success, or the
					// previous list if this request failed.
					return mCommentList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mCommentBar.setVisibility(ProgressBar.GONE);
					// A null result only hides the progress bar and leaves the list and the
					// no-comment text unchanged.
					if (result != null) {
						if (!result.isEmpty()) {
							withoutComment
									.setVisibility(TextView.GONE);
							// A new adapter is built on every load and replaces the old list.
							mAdapter = new CommentListViewAdapter(
									XinWenDetialActivity.this, result);
							mCommentListView.setAdapter(mAdapter);
						} else {
							withoutComment.setVisibility(TextView.VISIBLE);
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * @name 提交评论
	 */
	private void postCommentdata() {
		// Nothing is sent while offline or when the box is empty; text made only of spaces still
		// passes this check.
		if (NetUtil.isNetConnected(XinWenDetialActivity.this)
				&& !mCommentEdit.getText().toString().equals("")) {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... arg0) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("cx[uid]", MyApplication
							.getInstance().getSpUtil().getUid());
					requestParams.addBodyParameter("cx[comment_id]", detial_id);
					requestParams.addBodyParameter("cx[type]", "2");
					requestParams.addBodyParameter("cx[content]", mCommentEdit
							.getText().toString());
					String result = HttpUtils.httpPost(
							UrlUtils.LuKuangUploadCommentUrl, requestParams);
					// Success is judged with the same check used for list responses.
					return MyJsonUtils.isGetListSuccess(result);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// On success the keyboard and the edit box are hidden, the text is cleared and
					// the comments are fetched again.
					if (result) {
						KeyboardUtlis
								.keyboardDisappear(XinWenDetialActivity.this);// 隐藏键盘
						mCommentEdit.setVisibility(EditText.GONE);
						mCommentEdit.setText(""); // 清空内容
						getCommentdata();
						ToastUtils.showShort(XinWenDetialActivity.this, "评论成功");
					} else {
						ToastUtils.showShort(XinWenDetialActivity.this, "评论失败");
					}

				}
			}.execute();
		}
	}

	/**
	 * @name 收藏状态变化的回调
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what values 0 and 3 mark the article as collected and 1 and 2 mark it as not
			// collected; any other value leaves isCollect unchanged.
			switch (msg.what) {
			case 0:
				isCollect = true;
				break;
			case 1:
				isCollect = false;
				break;
			case 2:
				isCollect = false;
				break;
			case 3:
				isCollect = true;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 在本页webview内打开所有链接
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

}
