/*
 * Shows a paged list of video entries in a pull-to-refresh list. Pulling down reloads page 0,
 * pulling up loads the next page, and tapping an entry opens ShiPinActivity with that row's id.
 * The view is inflated once and reused: onCreateView keeps mView, and onDestroyView detaches it
 * from its old parent. Every load goes through getListdata. It posts the current page as "offset"
 * on a background thread, and onPostExecute uses page and mAdapter to decide between replacing the
 * list and appending to it. The callbacks share page, dataList and IS_WITHOOUT_REFRESH.
 */
package com.miriro.jiaotong.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.ShiPinActivity;
import com.miriro.jiaotong.adapter.MainShiPinListViewAdapter;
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
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainShipingFragment extends BaseFragment {

	private View mView ;//当前页面的View
	private Context mContext ;//上下文对象
	
	private PullToRefreshListView mPullRefreshListView;//主界面上拉刷新ListView
	private ListView mListView ;//主界面listview
	/**
	 * Sent as the "offset" body parameter. It is raised before a pull-up fetch and lowered again
	 * when that page comes back empty or there is no network, so the next pull asks for the same
	 * page.
	 */
	private int page = 0;//当前第一页，0代表最新

	
	
	private List<Map<String, String>> dataList ;//获取的网络数据
	private MainShiPinListViewAdapter mAdapter; //数据适配器
	private AnimationAdapter mAnimAdapter;
	
	/**从空数据布局点击重新加载时显示加载进度 */
	private boolean IS_WITHOOUT_REFRESH = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and loads data. Later calls return the same view, which
		// still has its adapter and rows, so returning to this fragment does not refetch.
		if (mView == null) {
			mView = inflater.inflate(R.layout.main_shiping_fragment, null);
			mContext = getActivity();
			initView();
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
		// Android will not add a view that already has a parent, so the cached view is removed
		// here and can be attached again by the next onCreateView.
		if (mView != null) {
			((ViewGroup)mView.getParent()).removeView(mView);
		}
		super.onDestroyView();
	}
	
	
	private void initView() {
		mCircleProgressBarLayout = (LinearLayout) mView.findViewById(R.id.circleprogressbar_layout);
		mCircleProgressBar = (CircleProgressBar) mView.findViewById(R.id.CircleProgressBar);
		mCircleProgressBar.setColorSchemeResources(R.color.lightskyblue);
		
		withoutLayout = (LinearLayout) mView.findViewById(R.id.without_layout);
		withoutLayout.setOnClickListener(this);
		
	}
	
	private void initData() {
		dataList = new ArrayList<Map<String,String>>();
        //网络请求获取
		 initListview();
	}
	
	
	/**
	 * 初始化ListView
	 */
	private void initListview() {
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView(); //获取listview
		mListView.setOnItemClickListener(new onItemClickListener());
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mPullRefreshListView.getCurrentMode() == 1) {
					//下拉刷新事件
					page=0;//刷新有默认第一页数据
					getListdata();
				}else {
					// Any mode other than 1 is treated as loading the next page, e.g. page 2
					// becomes 3 before the fetch.
					page++;
					getListdata();
				}
			}
		});
		
		// First load, with page still 0.
		getListdata();
		
	}
	
	/**
	 * 点击事件
	 */
    @Override
	public void onClick(View v) {		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.without_layout:
			 // Makes getListdata show the progress layout for this retry; onPostExecute clears the
			 // flag.
			 IS_WITHOOUT_REFRESH = true;
			 getListdata();
			break;
		default:
			break;
		}
	}
    
    
    /**
	 * 获取网络JSON数据，并解析到listview
	 */
	public void getListdata() {
		// Without a connection no request is made and the flag stays set.
		if (NetUtil.isNetConnected(getActivity())) {
			if (IS_WITHOOUT_REFRESH) {
				mCircleProgressBarLayout.setVisibility(View.VISIBLE);
			}
			
			//开始访问网络
			new AsyncTask<Void, Void, List<Map<String,String>>>() {
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Shows the refresh header for the whole request, including loads started by
					// code rather than by a pull.
					mPullRefreshListView.setRefreshing();//开始刷新-即主动加载数据
				}
			
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {					
					RequestParams requestParams=new RequestParams();
					requestParams.addBodyParameter("offset", page+"");
			         String dataString = HttpUtils.httpPost(UrlUtils.MainShiPinUrl,requestParams);
			         // A response that is not a success yields an empty list. On the first page
			         // that shows the empty layout; on later pages it shows the "all loaded"
			         // toast.
			         if (MyJsonUtils.isGetListSuccess(dataString)) {
					    dataString = MyJsonUtils.getArrayForJson("data", dataString);					    
					    dataList = Common.strtolist(dataString);
					 }else {
						 dataList = new ArrayList<Map<String,String>>();
					 }
					return dataList;
				}
				
				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					IS_WITHOOUT_REFRESH = false;
					mCircleProgressBarLayout.setVisibility(View.GONE);
					if (result != null) {
						// Page 0, or a later page before any rows, sets a new adapter. Later pages
						// append to the existing adapter through uploadMsg.
						if (page == 0 || mAdapter == null) {
							// An empty first page keeps any existing adapter and only shows the
							// empty layout.
							if (result.isEmpty()) {
								withoutLayout.setVisibility(View.VISIBLE);
							}else {
								mAdapter = new MainShiPinListViewAdapter(mContext, result);
								mListView.setAdapter(mAdapter);
								withoutLayout.setVisibility(View.GONE);
							}							
						}else {
							// Example: a pull-up raises page from 2 to 3; if page 3 is empty, page
							// goes back to 2, and the next pull asks for 3 again.
							if (result.isEmpty()) {
								page--;// 这一页没有数据，下次上拉再取这一页
								ToastUtils.showShort(mContext, "信息已经加载完毕！");
							}else {
								mAdapter.uploadMsg(result);
							}
						}
						
					}else {
						withoutLayout.setVisibility(View.VISIBLE);
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
					// Reached on every outcome, so the refresh header is always collapsed.
					mPullRefreshListView.onRefreshComplete();
				}
					
			}.execute();
		} else {
			// 没有网络：退回上拉加的页数，收起刷新
			if (page > 0) {
				// A pull-down has already set page to 0, so only a pull-up increment is undone
				// here.
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
		}
		
		
	}
	
	/**
	 * Init ListViewAnimations
	 */
	private void setBottomAdapter() {
		// The instanceof check wraps the adapter only once, so repeated calls do not nest
		// animation adapters.
		if (!(mAnimAdapter instanceof SwingBottomInAnimationAdapter)) {
			mAnimAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			mAnimAdapter.setAbsListView(mListView);
			mListView.setAdapter(mAnimAdapter);
		}
	}
	
	
	/**
	 * 列表点击事件
	 * 
	 */
	public class onItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row map comes from the parent's adapter. Its "id" value is passed to
			// ShiPinActivity under the key "id".
			Map<String, String>  dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
			IntentUtils.startActivityForString(mContext, ShiPinActivity.class, "id", dataMap.get("id"));
		}
		
	}
    
}
