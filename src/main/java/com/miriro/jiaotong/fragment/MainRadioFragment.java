/*
 * Shows one live radio program: it loads the program details from the server, plays its stream
 * with a Vitamio MediaPlayer, and lets a logged-in user collect the program and read or post
 * comments on it. getListdata runs first from onCreateView and again on pull-to-refresh. Its
 * result sets detial_id and path, starts the comment load and builds the CollectData that switches
 * the collect state. The play button stays disabled until that load succeeds, so a player is only
 * opened once path is known. isPlay is shared between the button handler and onPrepared, and
 * isCollect is kept in step by the handler messages from CollectData.
 */
package com.miriro.jiaotong.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.LoginActivity;
import com.miriro.jiaotong.activity.ShareActivity;
import com.miriro.jiaotong.adapter.CommentListViewAdapter;
import com.miriro.jiaotong.adapter.MainFlowImageAdapter;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.data.CollectData;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.miriro.jiaotong.myutils.KeyboardUtlis;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.view.FlowView.MyViewFlow;
import com.miriro.jiaotong.view.MyListView;
import com.miriro.jiaotong.view.materialloadingprogressbar.CircleProgressBar;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRadioFragment extends Fragment implements View.OnClickListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnTimedTextListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Rotation loaded in initData and run on the logo while playing; onCreateView loads it before
	 * any click can arrive.
	 */
	private Animation mAnimation;
	private MediaPlayer mMediaPlayer;
	/**
	 * True from the moment play is tapped, even before the stream is prepared; onPrepared checks
	 * it to decide whether to start.
	 */
	private boolean isPlay = false;
	private ImageView mPlayView, mRadioLogoView, mbgView;
	private MyViewFlow mViewFlow;
	private ProgressBar mProgressBar;
	private TextView hostTextView, ratTextView, timeTextView, titleTextView,
			contentTextView;
	private MainFlowImageAdapter mFlowImageAdapter;
	/**
	 * Stream address from the mms field of the last successful load; it is read only when a new
	 * player is built.
	 */
	private String path = "";
	private Animation mInAnimation, mOutAnimation;
	private ProgressBar mCommentBar, mCollectBar;// 评论/收藏加载动画
	private LinearLayout mShareLayout;
	private MyListView mCommentListView;// 评论列表
	private CommentListViewAdapter mAdapter;
	private TextView withoutComment;
	private EditText mCommentEdit;
	private ImageView mCollectIv;// 收藏图标
	private SwipeRefreshLayout mSwipeRefreshLayout;// 下拉刷新控件
	private CollectData mCollectData;
	/**
	 * Program id from the last successful load; it is empty until then, which blocks collecting.
	 * The comment load and the comment post send it as cx[comment_id].
	 */
	private String detial_id = "";
	private boolean isCollect = false;
	/**
	 * Written by the comment task's background thread; on a response without success it keeps the
	 * previous list, which is then returned again.
	 */
	private List<Map<String, String>> mCommentList;// 评论列表
	private String shareContent;// 分享内容
	public Context mContext;
	public View mView;
	public LinearLayout withoutLayout;
	public CircleProgressBar mCircleProgressBar;
	public LinearLayout mCircleProgressBarLayout;
	private List<Map<String, String>> dataList;
	private boolean isShowShareLayout = false;
	/**
	 * Receives result codes from the CollectData it is handed to in getListdata: 0 and 3 set
	 * isCollect, 1 and 2 clear it. The next collect tap uses this flag to choose between add and
	 * delete.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 3:
				isCollect = true;// 收藏标记设为true
				break;
			case 1:
			case 2:
				isCollect = false;// 收藏标记设为false
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once per fragment instance; later calls, such as
		// after onDestroyView, return the same cached view with the data already loaded into it.
		if (mView == null) {
			mContext = getActivity();
			mView = inflater
					.inflate(R.layout.main_radio_fragment, null);
			initView();
			myOnClickLisenter();
			// getListdata needs the views bound by initView, since it disables the play button and
			// shows the progress bar at once.
			getListdata();
			initData();
		}
		return mView;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseMediaPlayer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player is released here rather than only paused, so the next play tap builds a fresh
		// player for the current path.
		releaseMediaPlayer();
		// The cached view is detached from its old parent so that onCreateView can hand it to a
		// new container, which Android refuses for a view that still has a parent.
		if (mView != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}

	/**
	 * Does nothing when no player exists; isPlay and the button image are left as they are.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mRadioLogoView.clearAnimation();
		}
	}

	/**
	 * Keeps the player and its prepared stream so that openMediaPlayer can resume it with start;
	 * the button is reset to the play image.
	 */
	private void pauseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mRadioLogoView.clearAnimation();
			isPlay = false;
			mPlayView.setImageResource(R.drawable.play_icon01);
		}
	}

	/**
	 * An existing player just resumes here. Otherwise a new player is created for path and
	 * prepared asynchronously, and playback starts later in onPrepared, unless paused meanwhile.
	 */
	private void openMediaPlayer() {
		// The logo starts rotating right away, also while a new stream is still preparing.
		mRadioLogoView.startAnimation(mAnimation);
		mRadioLogoView.setVisibility(View.VISIBLE);
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		} else {
			try {
				mMediaPlayer = new MediaPlayer(getActivity());
				mMediaPlayer.setDataSource(path);
				// prepareAsync returns at once; onPrepared is called later, when the stream is
				// ready.
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
			} catch (IllegalArgumentException e) {
				openFailed(e);
			} catch (SecurityException e) {
				openFailed(e);
			} catch (IllegalStateException e) {
				openFailed(e);
			} catch (IOException e) {
				openFailed(e);
			}
		}
	}

	/**
	 * The stream could not be opened: the half-built player is dropped and the button shows play
	 * again, so the next tap builds a new player.
	 */
	private void openFailed(Exception e) {
		e.printStackTrace();
		releaseMediaPlayer();
		isPlay = false;
		mPlayView.setImageResource(R.drawable.play_icon01);
	}

	private void initView() {
		mProgressBar = (ProgressBar) mView
				.findViewById(R.id.main_radio_frag_pb);
		mbgView = (ImageView) mView.findViewById(R.id.main_radio_frag_thumb);
		mPlayView = (ImageView) mView.findViewById(R.id.main_radio_frag_open);
		mRadioLogoView = (ImageView) mView
				.findViewById(R.id.main_radio_frag_iv_jiaopian);
		mPlayView.setOnClickListener(this);
		hostTextView = (TextView) mView
				.findViewById(R.id.main_radio_frag_author);
		ratTextView = (TextView) mView
				.findViewById(R.id.main_radio_frag_tv_buffer_rate);
		timeTextView = (TextView) mView.findViewById(R.id.main_radio_frag_time);
		titleTextView = (TextView) mView
				.findViewById(R.id.main_radio_frag_title);
		contentTextView = (TextView) mView
				.findViewById(R.id.main_radio_frag_content);
		mViewFlow = (MyViewFlow) mView.findViewById(R.id.viewflow);
		mShareLayout = (LinearLayout) mView
				.findViewById(R.id.share_comment_layout);
		mCommentEdit = (EditText) mView
				.findViewById(R.id.share_comment_layout_edt_comment);
		mCommentListView = (MyListView) mView
				.findViewById(R.id.main_radio_frag_listview_comment);
		withoutComment = (TextView) mView
				.findViewById(R.id.main_radio_frag_tt_without);
		mCommentBar = (ProgressBar) mView
				.findViewById(R.id.main_radio_frag_pb_comment);
		mCollectBar = (ProgressBar) mView
				.findViewById(R.id.main_radio_frag_pb_like);
		mCollectIv = (ImageView) mView.findViewById(R.id.main_radio_frag_collect);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);// 设置下拉刷新
		mSwipeRefreshLayout.setColorSchemeResources(R.color.skyblue,
				R.color.peachpuff);
	}

	private void myOnClickLisenter() {
		mView.findViewById(R.id.share_comment_btn_share).setOnClickListener(
				this);
		mView.findViewById(R.id.share_comment_btn_comment).setOnClickListener(
				this);
		mView.findViewById(R.id.share_comment_iv_submit).setOnClickListener(
				this);
		mView.findViewById(R.id.main_radio_frag_collect)
				.setOnClickListener(this);
		mView.findViewById(R.id.main_radio_frag_download).setOnClickListener(
				this);
	}

	private void initData() {
		mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_radio_rotate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_radio_frag_open:
			// When the Vitamio libraries are not yet available, the tap only shows a toast; isPlay
			// and the player stay unchanged.
			if (!LibsChecker.checkVitamioLibs(getActivity())) {
				ToastUtils.showShort(mContext, "无解码包,正在解压！");
			} else {
				if (isPlay) {
					ToastUtils.showShort(mContext, "暂停播放！");
					isPlay = false;
					mPlayView.setImageResource(R.drawable.play_icon01);
					pauseMediaPlayer();
				} else {
					// isPlay is set before openMediaPlayer so that onPrepared, which arrives
					// later, starts playback.
					isPlay = true;
					ToastUtils.showShort(mContext, "开始播放！");
					mPlayView.setImageResource(R.drawable.pause_icon);
					openMediaPlayer();
				}
			}
			break;
		case R.id.main_radio_frag_collect:// 收藏
			// Both values are set only after a successful program load, so taps before that are
			// ignored.
			if (!detial_id.isEmpty() && mCollectData != null) {
				if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
					IntentUtils.startActivity(getActivity(), LoginActivity.class);
					break;
				}
				// Type 4 is the same item type that is sent with comments; the result comes back
				// through handler, which switches isCollect.
				if (isCollect)
					mCollectData.favoriteDelette("4");
				else
					mCollectData.favoriteAdd("4");
			}
			break;
		case R.id.main_radio_frag_download:
			// Shows or hides the share and comment bar; isShowShareLayout mirrors its visibility.
			if (isShowShareLayout) {
				isShowShareLayout = false;
				mShareLayout.setVisibility(View.GONE);
			} else {
				isShowShareLayout = true;
				mShareLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.share_comment_btn_share:
			// Shares the program content as it is shown, which is plain text without the HTML
			// markup.
			IntentUtils.startActivityForString(getActivity(),
					ShareActivity.class, "sharetext", contentTextView.getText()
							.toString());
			break;
		case R.id.share_comment_btn_comment:
			if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
				IntentUtils.startActivity(getActivity(), LoginActivity.class);
			}
			if (mCommentEdit.getVisibility() == View.VISIBLE) {
				mCommentEdit.setAnimation(mOutAnimation);
				mCommentEdit.setVisibility(View.GONE);
			} else if (mCommentEdit.getVisibility() == View.GONE) {
				mCommentEdit.setAnimation(mInAnimation);
				mCommentEdit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.share_comment_iv_submit:
			if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
				IntentUtils.startActivity(getActivity(), LoginActivity.class);
				break;
			}
			// Reached only with a logged-in user; postCommentdata itself checks connectivity and
			// that the text is not empty.
			postCommentdata();
			break;
		default:
			break;
		}
	}

	// 获取广播数据
	private void getListdata() {
		// The play button stays disabled until the program, and with it path, has loaded.
		mPlayView.setEnabled(false);
		mProgressBar.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				String dataString = "";
				// The user's id is sent as a query parameter; it is empty when no one is logged
				// in.
				String url = ConfigUtils.baseurl + "cpi.php?d=android&c=api&m=getlive&uid=" + MyApplication.getInstance().getSpUtil().getUid();
				dataString = HttpUtils.httpGet(url);
				// Only the data field of a response that reports success is passed on; any other
				// outcome becomes an empty string.
				if (MyJsonUtils.isGetListSuccess(dataString)) {
					dataString = MyJsonUtils.getObjectForJson("data", dataString);
				} else {
					dataString = "";
				}
				return dataString;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty result means the request failed or the response did not report success.
				// The refresh indicator and progress bar stop either way; the play button is enabled
				// only on the success branch.
				mSwipeRefreshLayout.setRefreshing(false);// 停止数据加载
				mProgressBar.setVisibility(View.GONE);
				if (!result.isEmpty()) {
					mPlayView.setEnabled(true);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// detial_id must be set before getCommentdata is called, since the comment
						// request reads it.
						detial_id = jsonObject.getString("id");
						getCommentdata();// 评论属于当前节目，id到后再取
						hostTextView.setText(jsonObject.getString("program"));
						timeTextView.setText(jsonObject.getString("addtime"));
						titleTextView.setText(Html.fromHtml(jsonObject
								.getString("title")));
						contentTextView.setText(Html.fromHtml(jsonObject
								.getString("content")));
						// A new path is used only by a newly built player; a player that is
						// already open keeps its old stream.
						path = jsonObject.getString("mms");
						ImageLoader.getInstance().displayImage(
								jsonObject.getString("thumb"), mbgView,
								ImageLoaderHelper.getDisplayImageUnDefaultOptions());
						mFlowImageAdapter = new MainFlowImageAdapter(mContext,
								MyJsonUtils.getListForJson("host",
										jsonObject.toString()));
						mViewFlow.setAdapter(mFlowImageAdapter);
						// The host images advance every 5000 ms, that is every five seconds.
						mViewFlow.setTimeSpan(5000L);
						mViewFlow.startAutoFlowTimer();
						// 用于是否收藏和取消收藏
						mCollectData = new CollectData(getActivity(),
								mCollectIv, mCollectBar, detial_id, handler);
						// Boolean.valueOf gives true only for the text true in any letter case;
						// any other value, such as 1, counts as not collected.
						isCollect = Boolean.valueOf(jsonObject
								.getString("iscollect"));
						mCollectData.favoriteState(isCollect);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(getActivity(), "数据加载异常！");
				}
			};
		}.execute();
	}

	// 上传评论信息
	private void postCommentdata() {
		// Nothing is sent, and no message is shown, when the device is offline or the comment box
		// is empty.
		if (NetUtil.isNetConnected(getActivity())
				&& !mCommentEdit.getText().toString().equals("")) {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... arg0) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("cx[uid]", MyApplication
							.getInstance().getSpUtil().getUid());
					params.addBodyParameter("cx[type]", "4");// 对应id类型
					params.addBodyParameter("cx[comment_id]", detial_id);// 评论项ID
					// The text is read from the EditText on the background thread, at the time the
					// task runs.
					params.addBodyParameter("cx[content]", mCommentEdit
							.getText().toString());
					String dataString = HttpUtils.httpPost(
							UrlUtils.LuKuangUploadCommentUrl, params);
					// 判断是否评论成功
					return MyJsonUtils.isGetListSuccess(dataString);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						// On success the keyboard and the comment box are hidden and the list is
						// reloaded, so the new comment appears.
						KeyboardUtlis.keyboardDisappear(getActivity());
						mCommentEdit.setVisibility(View.GONE);
						mCommentEdit.setText("");
						getCommentdata();
						ToastUtils.showShort(getActivity(), "评论成功");
					} else {
						ToastUtils.showShort(getActivity(), "评论失败");
					}
				};
			}.execute();
		}
	}

	// 获取评论数据
	private void getCommentdata() {
		// When offline, no request is made and the comment list keeps whatever it shows.
		if (NetUtil.isNetConnected(getActivity())) {
			mCommentBar.setVisibility(View.VISIBLE);
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... arg0) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("cx[comment_id]", detial_id);
					params.addBodyParameter("cx[type]", "4"); // 对应id类型
					// Offset 0 asks for the first page of comments only.
					params.addBodyParameter("cx[offset]", "0");
					String dataString = HttpUtils.httpPost(UrlUtils.LuKuangCommentUrl, params);
					if (MyJsonUtils.isGetListSuccess(dataString)) {
						mCommentList = MyJsonUtils.getListForJson("data",
								dataString);
					}
					return mCommentList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mCommentBar.setVisibility(View.GONE);
					// A null result means no successful response has arrived yet, and the list is
					// then left as it is; an empty list shows the no-comment text instead.
					if (result != null) {
						if (!result.isEmpty()) {
							withoutComment.setVisibility(View.GONE);
							mAdapter = new CommentListViewAdapter(getActivity(),
									result);
							mCommentListView.setAdapter(mAdapter);
						} else {
							withoutComment.setVisibility(View.VISIBLE);
						}
					}
				}
			}.execute();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The buffering rate text is hidden once the stream is ready.
		ratTextView.setVisibility(View.GONE);
		// A pause tapped while the stream was preparing keeps it paused.
		if (isPlay) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ratTextView.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		ratTextView.setVisibility(View.GONE);
		ratTextView.setText(percent + "%");
	}

	@Override
	public void onTimedText(String text) {

	}

	@Override
	public void onTimedTextUpdate(byte[] pixels, int width, int height) {
	}

	@Override
	public void onRefresh() {
		// getListdata's onPostExecute stops the refresh indicator, whether the load succeeds or
		// fails.
		ToastUtils.showShort(getActivity(), "正在刷新内容，请稍等!");
		getListdata();
	}

}
