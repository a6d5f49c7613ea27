/*
 * Shows the user's saved items of one category in a pull-to-refresh list, loaded from the server
 * one page at a time. onCreateView inflates the layout only once and reuses it. onDestroyView
 * detaches that view so it can be attached again later. The "type" argument decides which
 * collection is requested and which screen opens when an item is tapped. getListdata sends the
 * user id, type and page offset in a background task. On the main thread it then either builds a
 * new adapter or appends rows, and moves page back when a later page is empty or there is no
 * network.
 */
package com.miriro.jiaotong.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.ShiPinActivity;
import com.miriro.jiaotong.activity.TrafficDetialActivity;
import com.miriro.jiaotong.activity.XinWenDetialActivity;
import com.miriro.jiaotong.adapter.MyCollectFragmentAdapter;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.view.materialloadingprogressbar.CircleProgressBar;
import com.miriro.jiaotong.view.pulltorefreshlistview.PullToRefreshBase;
import com.miriro.jiaotong.view.pulltorefreshlistview.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectFragment extends Fragment implements View.OnClickListener{

	public View mView;
	public Context mContext;
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;//下拉刷新的listview
	private MyCollectFragmentAdapter mAdapter;
	
	/**
	 * Holds the rows from the latest response only; the adapter keeps the rows it has already
	 * shown.
	 */
	private List<Map<String, String>> dataList;
	
	/**
	 * Zero-based page offset sent as cx[offset]. Pull-down resets it to 0 and pull-up adds one, so
	 * after two pull-ups it is 2 and "2" is sent.
	 */
	private int page=0;
	/**
	 * Set from the "type" argument and sent as cx[type]. If the argument is absent it keeps this
	 * value, and no branch in onItemClick matches it.
	 */
	private String type = "";
	
	public LinearLayout mCircleProgressBarLayout,withoutLayout;
	public CircleProgressBar mCircleProgressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once, so initView, initData and the first load run only on the first
		// creation; later calls return the same view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.collect_fragment, null);
			initView();
			initData();
		}
		return mView;
	}
	
	@Override
	public void onDestroyView() {
		// Takes the cached view out of its old container, because a view with a parent cannot be
		// added to a new one when onCreateView returns it again.
		if (mView != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		super.onDestroyView();
	}

	private void initView(){
        mCircleProgressBarLayout = (LinearLayout) mView.findViewById(R.id.circleprogressbar_layout);
        mCircleProgressBar=(CircleProgressBar) mView.findViewById(R.id.CircleProgressBar);
        mCircleProgressBar.setColorSchemeResources(R.color.lightskyblue);
		withoutLayout=(LinearLayout) mView.findViewById(R.id.without_layout);
	}
	
	private void initData(){
		mContext=getActivity();
		dataList=new ArrayList<Map<String,String>>();
		// getArguments() must not be null, so this fragment has to be created with an arguments
		// Bundle.
		if(getArguments().getString("type")!=null){
			type=getArguments().getString("type");
		}
		initListview();
	}
	
	private void initListview(){
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
		// 获取ListView对象，通过调用这个，可以像之前一样使用ListView
		mListView = mPullRefreshListView.getRefreshableView();
		// Taps go to onItemClickListener, which reads the tapped row's map from the adapter.
		mListView.setOnItemClickListener(new onItemClickListener());
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// mode 1 is pull-down: reload from the first page
				if (mPullRefreshListView.getCurrentMode() == 1) {
					page=0;
					getListdata();
				} else {
					++page;
					getListdata();
				}
			}
		});
		getListdata();
	}
	
	@Override
	public void onClick(View v) {
	}
  
	public class onItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			Map<String, String> dataMap=(Map<String, String>) parent.getAdapter().getItem(position);
	        // Only one of these checks can match. Types "1" to "3" pass the row's "id" to their
	        // detail screen, and type "4" opens the main tab screen and selects tab 3.
	        if(type.equals("1")){
	        	IntentUtils.startActivityForString(getActivity(), TrafficDetialActivity.class,"id",dataMap.get("id"));
	        }
	        if(type.equals("2")){
	        	IntentUtils.startActivityForString(getActivity(), XinWenDetialActivity.class,"id",dataMap.get("id"));
	        }
	        if(type.equals("3")){
	        	IntentUtils.startActivityForString(getActivity(), ShiPinActivity.class,"id",dataMap.get("id"));
	        }
	        if(type.equals("4")){
	        	IntentUtils.startActivity(getActivity(), MainTabActivity.class);
	        	MainTabActivity.SelectCurrentItem(3);
	        }
		}
		
	}
	
	public void getListdata() {
		if (NetUtil.isNetConnected(getActivity())) {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Shows the refresh indicator while the request runs; onRefreshComplete hides
					// it on every outcome.
					mPullRefreshListView.setRefreshing();
				}

				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					RequestParams rp = new RequestParams();
	                rp.addBodyParameter("cx[userid]", MyApplication.getInstance().getSpUtil().getUid());
					rp.addBodyParameter("cx[type]", type);
					rp.addBodyParameter("cx[offset]",page+"");
					String json = HttpUtils.httpPost(UrlUtils.MyCollect, rp);
					// A successful response has its "data" array parsed into a list of maps. A
					// failed one gives an empty list, which is handled the same as having no rows.
					if (MyJsonUtils.isGetListSuccess(json)) {
						String array  = MyJsonUtils.getArrayForJson("data", json);
						dataList = Common.strtolist(array);
					} else {
			dataList = new ArrayList<Map<String, String>>();
					}
					return dataList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					// Hides the first-load spinner once any response has come back.
					mCircleProgressBarLayout.setVisibility(View.GONE);
					if (result != null) {
						// Page 0, or a later page before any rows, builds a fresh adapter so earlier
						// rows are discarded. Later pages go through uploadMsg on the existing adapter.
						if (page == 0 || mAdapter == null) {
							// An empty first page shows the empty-state layout; a non-empty one
							// replaces the adapter, so rows from earlier pages are dropped.
							if (result.isEmpty()) {
								withoutLayout.setVisibility(View.VISIBLE);
							} else {
								mAdapter = new MyCollectFragmentAdapter(getActivity(), result);
								mListView.setAdapter(mAdapter);
								withoutLayout.setVisibility(View.GONE);
							}
						} else {
							// If page 3 comes back empty, page goes back to 2, so the next pull-up
							// asks for page 3 again.
							if (result.isEmpty()) {
								page--;// 这一页没有数据，下次上拉再取这一页
								ToastUtils.showShort(mContext, "信息已经加载完毕！");
							} else {
								// Appends the new page to the rows the existing adapter already
								// holds.
								mAdapter.uploadMsg(result);
							}
						}
					} else {
						withoutLayout.setVisibility(View.VISIBLE);
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		} else {
			// 没有网络：退回上拉加的页数，收起刷新
			if (page > 0) {
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
}
