/*
 * Shows a paged list of news items in a pull-to-refresh list and opens a detail screen for a
 * tapped row. onCreateView builds the view once and caches it. initView wires the spinner and the
 * empty-state views, and initListview hooks up the refresh listener and makes the first request.
 * Every load goes through getListdata, which posts the page counter as the offset on a background
 * thread. Back on the main thread it either replaces the adapter (page 0, or no adapter yet) or
 * appends rows to it. The refresh listener moves page before each request, and getListdata moves
 * it back when a later page yields nothing.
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
import com.miriro.jiaotong.activity.XinWenDetialActivity;
import com.miriro.jiaotong.adapter.MainXinWenListViewAdapter;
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

public class MainXinWenFragment extends BaseFragment{

	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private MainXinWenListViewAdapter mAdapter;
	private int page = 0;
    private List<Map<String, String>> dataList;
	private AnimationAdapter mAnimAdapter;
	private View mView;
	private Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views and list state are built only on the first call. Later calls return the cached
		// view, so the list, adapter and page survive when the fragment's view is torn down and
		// rebuilt.
		if (mView == null) {
			mView = inflater.inflate(R.layout.main_xinwen_fragment, null);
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
		// The cached view has to leave its old container here. onCreateView hands the same
		// instance back, and Android refuses to add a view that still has a parent.
		if (mView != null)
			((ViewGroup) mView.getParent()).removeView(mView);
		super.onDestroyView();
	}

  	@Override
  	public void onClick(View v) {
  		super.onClick(v);
  		switch (v.getId()) {
  		case R.id.without_layout:
  			// Retries with whatever value page holds at the moment.
  			getListdata();
  			break;
  		default:
  			break;
  		}
  	}
  	
	/**
	 * 初始化控件
	 */
	private void initView() {
  		mCircleProgressBarLayout = (LinearLayout) mView.findViewById(R.id.circleprogressbar_layout);
  		mCircleProgressBar = (CircleProgressBar) mView.findViewById(R.id.CircleProgressBar);
  		mCircleProgressBar.setColorSchemeResources(R.color.lightskyblue);
  		withoutLayout = (LinearLayout) mView.findViewById(R.id.without_layout);
  		withoutLayout.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		dataList = new ArrayList<Map<String, String>>();
		initListview();
	}

	/**
	 * 初始化ListView
	 */
	private void initListview() {
		// 获取到ListView对象
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView();
		// ListView的item点击事件
		mListView.setOnItemClickListener(new onItemClickListener());
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// 模式1为下拉刷新，其余为加载下一页
				if (mPullRefreshListView.getCurrentMode() == 1) {
					// Restarting at offset 0 makes onPostExecute rebuild the adapter instead of
					// appending.
					page = 0;
					getListdata();
				} else {
					// getListdata rolls the page back when a later page comes back empty or
					// nothing is sent, so the next pull asks for the same offset again.
					page++;
					getListdata();
				}

			}
		});
		getListdata();

	}

	public class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {

			// The row's map comes from the list's adapter, and its id entry is passed to the
			// detail screen under the key id.
			Map<String, String> dataMap = (Map<String, String>) parent
					.getAdapter().getItem(position);
			IntentUtils.startActivityForString(mContext, XinWenDetialActivity.class, "id",
					dataMap.get("id"));
		}
	}

	/**
	 * Sends nothing when offline; the refresh indicator is then ended.
	 */
	public void getListdata() {
		if (NetUtil.isNetConnected(getActivity())) {

			// The request runs off the main thread. Only onPreExecute and onPostExecute touch
			// views.
			new AsyncTask<Void, Void, List<Map<String, String>>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mPullRefreshListView.setRefreshing();
				}

				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					RequestParams mParams = new RequestParams();
					// The offset is the page counter itself, so the third pull-up after a refresh
					// sends 3, provided no page came back empty.
					mParams.addBodyParameter("offset", page+"");
					String result = HttpUtils.httpPost(UrlUtils.MainXinWenUrl, mParams);
					// A response that fails the list check becomes an empty list, so onPostExecute
					// treats it like a page with no rows.
					if (MyJsonUtils.isGetListSuccess(result)) {
						String data = MyJsonUtils.getArrayForJson("data", result);
						dataList = Common.strtolist(data);
					} else {
						dataList = new ArrayList<Map<String, String>>();
					}
					return dataList;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mCircleProgressBarLayout.setVisibility(View.GONE);
					mPullRefreshListView.onRefreshComplete();
					if (result != null) {
						// 初次显示
						if (page == 0 || mAdapter == null) {
							// 判断list是否为空
							if (result.isEmpty()) {
								// An empty first page shows the empty-state layout but leaves any
								// earlier adapter attached.
								withoutLayout.setVisibility(View.VISIBLE);
							} else {
								// A non-empty first page replaces the adapter, dropping every
								// earlier page, and hides the empty-state layout.
								mAdapter = new MainXinWenListViewAdapter(
										mContext, result);
								mListView.setAdapter(mAdapter);
								withoutLayout.setVisibility(View.GONE);
							}
						}

						// 加载下一页
						else {
							// 判断是否还有数据
							if (result.isEmpty()) {
								page--;// 这一页没有数据，下次上拉再取这一页
								// For example, with page at 2, a pull-up raises it to 3. An empty
								// reply drops it back to 2, so the next pull-up asks for 3 again.
								ToastUtils.showShort(mContext, "信息已经加载完毕！");
							} else {
								// A later page before any rows sets the adapter above.
								mAdapter.uploadMsg(result);
							}
						}
					} else {
						withoutLayout.setVisibility(View.VISIBLE);
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
				}

			}.execute();
		} else {
			// 没有网络：退回上拉加的页数，收起刷新
			if (page > 0) {
				// The floor at 0 keeps a pull-down that happens offline at offset 0.
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 设置ListView的动画
	 */
	private void setBottomAdapter() {
		if (!(mAnimAdapter instanceof SwingBottomInAnimationAdapter)) {
			mAnimAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			mAnimAdapter.setAbsListView(mListView);
			mListView.setAdapter(mAnimAdapter);
		}
	}
}
