/*
 * Builds the home screen from a single GET to MainShouyeUrl. The response's "data" object holds
 * the lists news, traffictext, video and ad. The first news item fills a zoomable header with its
 * title, time and image, and the four lists become groups 0 to 3 of an expandable list, all shown
 * expanded. Taps on children open a different screen for each group index. A reload can come from
 * tapping the empty layout, from a what==1 message sent by the scroll view to
 * getScrollViewHandler, or from onRefresh. Only the handler path checks mIsLoading before
 * reloading. As in the video list, the inflated view is cached and detached in onDestroyView.
 */
package com.miriro.jiaotong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.ImageViewPreview;
import com.miriro.jiaotong.activity.ShiPinActivity;
import com.miriro.jiaotong.activity.TrafficOfficailDetialActivity;
import com.miriro.jiaotong.activity.XinWenDetialActivity;
import com.miriro.jiaotong.adapter.MainExpandListViewAdapter;
import com.miriro.jiaotong.adapter.MainFlowImageAdapter;
import com.miriro.jiaotong.adapter.MainLuKuangListViewAdapter;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.view.FlowView.ViewFlow;
import com.miriro.jiaotong.view.MyExpandableListView;
import com.miriro.jiaotong.view.materialloadingprogressbar.CircleProgressBar;
import com.miriro.jiaotong.widget.crouton.Crouton;
import com.miriro.jiaotong.widget.pulltozoom.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 主界面首页
 */
public class MainShouyeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private View mView ;
	private Context mContext ;
	
	private ExpandableListView mListView ;
	private MainLuKuangListViewAdapter mLuKuangListViewAdapter ;
	private MainExpandListViewAdapter mExpandListViewAdapter ;
	private TextView newsTitle;
	private TextView newsTime;
	private ImageView zoomImageView;
	private LayoutInflater mInflaterCrouton;
	private View croutonView;
	private View headView;
	
	private Handler mScrollviewHandler;
	private View zoomView;
	private View contentView;
	
	/**
	 * Keys are the group positions that childClickListener switches on: 0 traffictext, 1 video, 2
	 * ad, 3 news.
	 */
	private SparseArray<List<Map<String, String>>> mListViewData;
	private ExpandableListView mExpandableListView;
	private PullToZoomScrollViewEx mScrollView;
	private MainFlowImageAdapter newsFlowImageAdapter;
	/**
	 * True from the moment a request starts until its onPostExecute runs on the UI thread.
	 */
	private boolean mIsLoading = false;

	private ViewFlow mViewFlow;
		
	private int mScreenWidth;
	private int mScreenHeight;
	
	/**
	 * Opens TrafficOfficailDetialActivity with the tapped row's "id".
	 */
	private AdapterView.OnItemClickListener lukuangOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, String>  dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
			Intent intent = new Intent(mContext, TrafficOfficailDetialActivity.class);
			intent.putExtra("id", dataMap.get("id"));
			startActivity(intent);
		}
	};
	
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Map<String, String> dataMap = (Map<String, String>)mExpandListViewAdapter.getChild(groupPosition, childPosition);
			// Groups 0, 1 and 3 pass the row's "id" to their detail screens, while group 2 passes
			// its "thumb" image URL to ImageViewPreview.
			if (groupPosition == 0) {
				Intent intent = new Intent(mContext, TrafficOfficailDetialActivity.class);
				intent.putExtra("id", dataMap.get("id"));
				startActivity(intent);
			}
			if (groupPosition == 1) {
				IntentUtils.startActivityForString(mContext, ShiPinActivity.class, "id", dataMap.get("id"));
			}
			if (groupPosition == 2) {
				IntentUtils.startActivityForString(mContext, ImageViewPreview.class, "thumb",  dataMap.get("thumb"));
			}
			if (groupPosition == 3) {
				IntentUtils.startActivityForString(mContext, XinWenDetialActivity.class, "id",  dataMap.get("id"));
			}
			// Returning false reports the click as not consumed.
			return false;
		}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and initializes only once. The Crouton view is also inflated here, once, and
		// reused for every reload notice.
		if (mView == null) {
			mView = inflater.inflate(R.layout.main_shouye_fragment1, null);
			croutonView = inflater.inflate(R.layout.layout_crouton, null);
			mContext = getActivity();
			initView();
			initPullZoomView();
			initData();
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (mView != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.without_layout:
			getStringdata();
			break;
		default:
			break;
		}
	}

	private void initView() {
		mCircleProgressBarLayout = (LinearLayout) mView.findViewById(R.id.circleprogressbar_layout);
		mCircleProgressBar = (CircleProgressBar) mView.findViewById(R.id.CircleProgressBar);
		mCircleProgressBar.setColorSchemeResources(R.color.lightskyblue);
		withoutLayout = (LinearLayout) mView.findViewById(R.id.without_layout);
		withoutLayout.setOnClickListener(this);
	}

	/**
	 * Sets the four spinner colors on a SwipeRefreshLayout passed in by the caller.
	 */
	public void initSwipeRefreshLayout(SwipeRefreshLayout swipeLayout){
		swipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
	
	/**
	 * Creates the handler lazily and then returns the same instance. Because it is first called
	 * from onCreateView, the no-argument Handler binds to the main thread's looper.
	 */
	private Handler getScrollViewHandler() {
		if (mScrollviewHandler == null) {
			mScrollviewHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// Skips the notice and the reload while a request is still running, so
						// repeated scroll messages start only one load.
						if(!mIsLoading) {
							Crouton.make(getActivity(), croutonView, R.id.main_shouye_frg_layout).show();
							getStringdata();
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mScrollviewHandler;
	}
	
	private void initPullZoomView() {
		mScrollView = (PullToZoomScrollViewEx) mView.findViewById(R.id.main_shouye_fragment_scrollView);	    
		headView = LayoutInflater.from(mContext).inflate(R.layout.shouye_head_view, null, false);
		zoomView = LayoutInflater.from(mContext).inflate(R.layout.shouye_zoom_view, null, false);
		contentView = LayoutInflater.from(mContext).inflate(R.layout.shouye_content_view, null, false);
		newsTitle = (TextView) contentView.findViewById(R.id.main_shouye_fragment_title) ;
		newsTime = (TextView) contentView.findViewById(R.id.main_shouye_fragment_time) ;
		zoomImageView = (ImageView) zoomView.findViewById(R.id.imgView);
		mExpandableListView = (MyExpandableListView) contentView.findViewById(R.id.main_shouye_fragment_listview);
		// A null indicator removes the expand and collapse arrow from the groups.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOnChildClickListener(childClickListener); //设置子View的点击事件
		
		// The scroll view gets the handler so it can post the reload message, then receives the
		// header, zoom and content views it arranges.
		mScrollView.setScrollViewHandler(getScrollViewHandler());
		mScrollView.setHeaderView(headView);
		mScrollView.setZoomView(zoomView);
		mScrollView.setScrollContentView(contentView);
	}

	

	private void initData() {
		mListViewData = new SparseArray<List<Map<String, String>>>();
		// The content stays hidden behind the progress layout until the first response;
		// onPostExecute reverses this.
		mScrollView.setVisibility(View.GONE);
		mCircleProgressBarLayout.setVisibility(View.VISIBLE);
		getStringdata();
	}

	/**
	 * 获取网络资源
	 */
	private void getStringdata() {
		if (NetUtil.isNetConnected(mContext)) {
			// Set before the task starts and cleared on the UI thread in onPostExecute. It only
			// guards against reloads triggered by the handler.
			mIsLoading = true;
			// 开始访问网络
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Runs off the UI thread and returns the raw response text, which is parsed
					// only in onPostExecute.
					return HttpUtils.getString(UrlUtils.MainShouyeUrl);
				}
				@Override
				protected void onPostExecute(String result) {
					mIsLoading = false;
					mScrollView.setVisibility(View.VISIBLE) ;
					
					// Both overlays are hidden first. An empty response then shows the empty
					// layout again. A null response only leaves the scroll view visible.
					withoutLayout.setVisibility(View.GONE);
					mCircleProgressBarLayout.setVisibility(View.GONE);
					if (result != null) {
						if (result.isEmpty()) {
							withoutLayout.setVisibility(View.VISIBLE);
						}else{
							// A response that is not a success leaves the previous adapter and
							// data on screen.
							if (MyJsonUtils.isGetListSuccess(result)) {
								// 加载网络数据
								result = MyJsonUtils.getObjectForJson("data", result);
								List<Map<String, String>> news_list = MyJsonUtils.getListForJson("news", result);
								setNewsLayoutData(news_list);

								List<Map<String, String>> lukuang = MyJsonUtils.getListForJson("traffictext", result);
								mListViewData.put(0, lukuang);

								List<Map<String, String>> video_list = MyJsonUtils.getListForJson("video", result);
								mListViewData.put(1, video_list);

								List<Map<String, String>> ad_list = MyJsonUtils.getListForJson("ad", result);
								mListViewData.put(2, ad_list);

								// The news list serves both the header and group 3.
								mListViewData.put(3, news_list);

								// A new adapter is built on every load. The SparseArray is reused,
								// so its four keys are simply overwritten.
								mExpandListViewAdapter = new MainExpandListViewAdapter(mContext, mListViewData);
								mExpandableListView.setAdapter(mExpandListViewAdapter);
								int groupCount = mExpandListViewAdapter.getGroupCount();
								// Expands every group so all four sections are open without a tap.
								for (int i = 0; i < groupCount; i++) {
									mExpandableListView.expandGroup(i);
								}
								contentView.findViewById(R.id.copyright_layout_ll).setVisibility(View.VISIBLE) ;

								// 头部高度按屏幕宽度 16:8 设置
								DisplayMetrics metric = new DisplayMetrics();
								((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
								mScreenWidth = metric.widthPixels;
								mScreenHeight = metric.heightPixels;
								// Height is half the screen width, e.g. 8 × (1080 / 16) = 540 px
								// for a 1080 px wide screen.
								LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mScreenWidth, (int) (8.0f * (mScreenWidth / 16.0f)));
								mScrollView.setHeaderLayoutParams(param);
							}
						}
						super.onPostExecute(result);
					}
				}
			}.execute();
		} else {
			// 没有网络：收起加载圈，显示可点击重新加载的无数据布局
			mCircleProgressBarLayout.setVisibility(View.GONE);
			withoutLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches a list from a fixed address through Common.getList on a background thread. It then
	 * builds a MainLuKuangListViewAdapter from the result and records the screen size.
	 */
	private void getLuKuangListdata() {
		// 开始访问网络
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				String url = "http://api.example/1003app/cpi.php?d=android&c=api&m=weixin_lk_list";
				return Common.getList(url);
			}
			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				super.onPostExecute(result);
				if (result != null) {
					// 加载网络数据
					mLuKuangListViewAdapter = new MainLuKuangListViewAdapter(mContext, result);

					DisplayMetrics metric = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
					mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
					mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
				}
			}
		}.execute();
	}

	/**
	 * 设置实时资讯布局数据
	 * 
	 * @param news_list
	 */
	private void setNewsLayoutData(final List<Map<String, String>> news_list) {
		// Only item 0 is used. With an empty list the header keeps its previous text and image.
		if(news_list.size() > 0) {
			newsTitle.setText(news_list.get(0).get("title"));
			newsTime.setText(news_list.get(0).get("addtime"));
			ImageLoader.getInstance().displayImage(news_list.get(0).get("thumb") + "", zoomImageView, ImageLoaderHelper.getDisplayImageOptions());
			zoomImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads item 0's id when the click happens, from the list captured at the time
					// of the load.
					IntentUtils.startActivityForString(mContext, XinWenDetialActivity.class, "id", news_list.get(0).get("id"));
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		ToastUtils.showShort(getActivity(), "加载数据");
		// getStringdata returns as soon as the task starts, so both toasts appear before any data
		// arrives.
		getStringdata();
		ToastUtils.showShort(getActivity(), "mSwipeRefreshLayout");
	}
}
