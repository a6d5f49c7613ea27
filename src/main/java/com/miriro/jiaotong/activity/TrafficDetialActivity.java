/*
 * Detail page for a user-reported traffic item, keyed by the "id" extra. On start it fires two
 * independent background requests, one for the report and one for its comments. Favouriting goes
 * through CollectData, which reports back through handler to keep isCollect current. Favouriting,
 * opening the comment box and posting a comment all send the user to LoginActivity first when no
 * uid is stored. Sharing passes the shown text, and the thumbnail opens ImageViewPreview.
 */
package com.miriro.jiaotong.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.adapter.CommentListViewAdapter;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.data.CollectData;
import com.miriro.jiaotong.myutils.KeyboardUtlis;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.view.MyListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路况详情：上报内容、图片、收藏（类型1）、评论（类型1）、分享
 */
public class TrafficDetialActivity extends BaseSwipeActivity {
	/**
	 * Set once from the intent in initdata; every request below sends it.
	 */
	private String detial_id = ""; // 路况id
	/**
	 * Stays "" until the detail loads a non-empty "thumb" value.
	 */
	private String thumbString = "";
	private ImageView avatar, thumb, mCollectIv;
	private TextView nameTextView, timeTextView, addressTextView, statusTextView,
			contentTextView, withoutComment;
	private EditText mCommentEdit;
	private MyListView mCommentListView;
	private ProgressBar mCollectBar, mCommentBar;
	/**
	 * Holds the last comment list that loaded; it is written from the background thread in
	 * getCommentdata.
	 */
	private List<Map<String, String>> mCommentList;
	private CollectData mCollectData;
	/**
	 * Written from two places: the detail reply in getListdata, and CollectData's messages through
	 * handler.
	 */
	private Boolean isCollect = false; // 是否已收藏

	// 收藏状态回调：0、3已收藏，1、2未收藏
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 || msg.what == 3) {
				isCollect = true;
			} else if (msg.what == 1 || msg.what == 2) {
				isCollect = false;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_detial_activity);
		initHeadActionBar();
		myFindViewById();
		myOnClickLisenter();
		// Must come after myFindViewById, because CollectData is given the collect icon and
		// progress bar.
		initdata();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("路况详情");
		// The dialog already exists here, since BaseSwipeActivity.onCreate created it before this
		// call.
		mProgressDialog.setMessage("正在加载数据");
	}

	private void myFindViewById() {
		avatar = (ImageView) findViewById(R.id.traffic_detial_avatar);
		nameTextView = (TextView) findViewById(R.id.traffic_detial_nickname);
		timeTextView = (TextView) findViewById(R.id.traffic_detial_time);
		addressTextView = (TextView) findViewById(R.id.traffic_detial_address);
		statusTextView = (TextView) findViewById(R.id.traffic_detial_status);
		contentTextView = (TextView) findViewById(R.id.traffic_detial_content);
		thumb = (ImageView) findViewById(R.id.traffic_detial_thumb);
		mCollectIv = (ImageView) findViewById(R.id.traffic_detial_collect);
		mCollectBar = (ProgressBar) findViewById(R.id.traffic_detial_pb_like);
		mCommentBar = (ProgressBar) findViewById(R.id.traffic_detial_pb_comment);
		withoutComment = (TextView) findViewById(R.id.traffic_detial_tt_without);
		mCommentListView = (MyListView) findViewById(R.id.traffic_detial_listview_comment);
		mCommentEdit = (EditText) findViewById(R.id.share_comment_layout_edt_comment);
	}

	private void myOnClickLisenter() {
		thumb.setOnClickListener(this);
		mCollectIv.setOnClickListener(this);
		findViewById(R.id.share_comment_btn_share).setOnClickListener(this);
		findViewById(R.id.share_comment_btn_comment).setOnClickListener(this);
		findViewById(R.id.share_comment_iv_submit).setOnClickListener(this);
	}

	private void initdata() {
		// Without an id the screen closes at once and returns before CollectData is built or any
		// request is sent.
		if (getIntent().getStringExtra("id") != null) {
			detial_id = getIntent().getStringExtra("id");
		} else {
			finish();
			return;
		}
		mCollectData = new CollectData(this, mCollectIv, mCollectBar, detial_id, handler);
		// The two requests run in parallel and may finish in either order; each one updates only
		// its own views.
		getListdata();
		getCommentdata();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.traffic_detial_thumb: // 查看大图
			IntentUtils.startActivityForString(this, ImageViewPreview.class, "thumb", thumbString);
			break;
		case R.id.share_comment_btn_share: // 分享
			// Joined from the views with single spaces, e.g. address "A B", status "C", content
			// "D" gives "A B C D".
			IntentUtils.startActivityForString(this, ShareActivity.class, "sharetext",
					addressTextView.getText() + " " + statusTextView.getText() + " "
							+ contentTextView.getText());
			break;
		case R.id.traffic_detial_collect: // 收藏
		case R.id.share_comment_btn_comment: // 评论框
		case R.id.share_comment_iv_submit: // 提交评论
			// An empty stored uid means no login, so all three actions go to LoginActivity instead
			// of acting.
			if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
				IntentUtils.startActivity(this, LoginActivity.class);
			} else if (v.getId() == R.id.traffic_detial_collect) {
				if (isCollect) {
					// "1" is the same content type this screen sends in its comment requests.
					mCollectData.favoriteDelette("1");
				} else {
					mCollectData.favoriteAdd("1");
				}
			} else if (v.getId() == R.id.share_comment_btn_comment) {
				// Toggles the comment box; a second tap hides it again.
				mCommentEdit.setVisibility(mCommentEdit.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			} else {
				postCommentdata();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取路况详情
	 */
	private void getListdata() {
		if (NetUtil.isNetConnected(this)) {
			mProgressDialog.show();
			new AsyncTask<Void, Void, Map<String, String>>() {
				@Override
				protected Map<String, String> doInBackground(Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("id", detial_id);
					// The uid goes with the request even when it is empty.
					requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
					String result = HttpUtils.httpPost(UrlUtils.LuKuangDetialUrl, requestParams);
					if (MyJsonUtils.isGetListSuccess(result)) {
						return MyJsonUtils.getMapForJson("data", result);
					}
					// An empty map on failure lets onPostExecute use isEmpty as its only error
					// check.
					return new HashMap<String, String>();
				}

				@Override
				protected void onPostExecute(Map<String, String> result) {
					super.onPostExecute(result);
					mProgressDialog.dismiss();
					if (!result.isEmpty()) {
						ImageLoader.getInstance().displayImage(result.get("avatar"), avatar,
								ImageLoaderHelper.getDisplayImageOptions());
						nameTextView.setText(result.get("nickname"));
						timeTextView.setText(result.get("addtime"));
						addressTextView.setText(result.get("district") + " " + result.get("street"));
						statusTextView.setText(result.get("typename"));
						contentTextView.setText(result.get("title"));
						// 有图片才显示，点击查看大图
						thumbString = result.get("thumb");
						if (thumbString != null && !thumbString.isEmpty()) {
							thumb.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(thumbString, thumb,
									ImageLoaderHelper.getDisplayImageOptionsForStretched());
						}
						// Boolean.valueOf gives true only for the text "true" in any case; any
						// other value or a missing key gives false.
						isCollect = Boolean.valueOf(result.get("iscollect"));
						// Hands the loaded state to CollectData so it can set the collect icon to
						// match.
						mCollectData.favoriteState(isCollect);
					} else {
						ToastUtils.showShort(TrafficDetialActivity.this, "数据加载异常！");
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
			mCommentBar.setVisibility(View.VISIBLE);
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("cx[comment_id]", detial_id);
					requestParams.addBodyParameter("cx[type]", "1");
					// Offset "0" means only the first page of comments is requested.
					requestParams.addBodyParameter("cx[offset]", "0");
					String result = HttpUtils.httpPost(UrlUtils.LuKuangCommentUrl, requestParams);
					if (MyJsonUtils.isGetListSuccess(result)) {
						mCommentList = MyJsonUtils.getListForJson("data", result);
					}
					// On a failed request this returns the previous list, or null if none has
					// loaded yet.
					return mCommentList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mCommentBar.setVisibility(View.GONE);
					// null leaves the views as they were. An empty list shows the no-comments
					// text. Otherwise a new adapter replaces the old list.
					if (result != null) {
						if (!result.isEmpty()) {
							withoutComment.setVisibility(View.GONE);
							mCommentListView.setAdapter(new CommentListViewAdapter(
									TrafficDetialActivity.this, result));
						} else {
							withoutComment.setVisibility(View.VISIBLE);
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * 提交评论
	 */
	private void postCommentdata() {
		// Empty text sends nothing and shows no toast; text of only spaces still passes.
		if (NetUtil.isNetConnected(this) && !mCommentEdit.getText().toString().equals("")) {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("cx[uid]", MyApplication.getInstance().getSpUtil().getUid());
					requestParams.addBodyParameter("cx[type]", "1");
					requestParams.addBodyParameter("cx[comment_id]", detial_id);
					requestParams.addBodyParameter("cx[content]", mCommentEdit.getText().toString());
					return MyJsonUtils.isGetListSuccess(HttpUtils.httpPost(
							UrlUtils.LuKuangUploadCommentUrl, requestParams));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// doInBackground always returns a non-null Boolean, so unboxing here cannot
					// fail.
					if (result) {
						KeyboardUtlis.keyboardDisappear(TrafficDetialActivity.this);// 隐藏键盘
						// The box is hidden and cleared only after success, so failed text stays
						// for a retry.
						mCommentEdit.setVisibility(View.GONE);
						mCommentEdit.setText("");
						// Reloads the first page so the new comment shows up.
						getCommentdata();
						ToastUtils.showShort(TrafficDetialActivity.this, "评论成功");
					} else {
						ToastUtils.showShort(TrafficDetialActivity.this, "评论失败");
					}
				}
			}.execute();
		}
	}
}
