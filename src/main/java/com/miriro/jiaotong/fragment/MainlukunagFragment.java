/*
 * Shows a paged, date-filtered list of traffic reports with a pull-to-refresh list, a date picker,
 * a map shortcut, and a Handler that changes the filter from outside. onCreateView builds and
 * caches the view once, reads lukuangSelect from the host activity, wires the controls, and makes
 * the first request. getListdata posts the date string and page counter on a background thread. On
 * the main thread it either replaces the adapter or appends to it. The refresh listener, the date
 * picker and the Handler all set page and choiceTimeString before calling getListdata, and
 * getListdata rolls page back when a later page is empty or nothing is sent.
 */
package com.miriro.jiaotong.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.MapActivity;
import com.miriro.jiaotong.activity.TrafficDetialActivity;
import com.miriro.jiaotong.adapter.MainLuKuangListViewAdapter;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.TimeUtil;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MainlukunagFragment extends BaseFragment{

	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private MainLuKuangListViewAdapter mAdapter;
	/**
	 * Zero-based page counter sent as cx[offset]. Pull-up raises it, and pull-down, a picked date
	 * or a Handler message resets it.
	 */
	private int page = 0;
    private List<Map<String, String>> dataList;
	private AnimationAdapter mAnimAdapter;
	private Calendar calendar;
	private TextView choiceTime;
	private DatePickerDialog datePickerDialog;
	/**
	 * Date filter sent as cx[addtime]. Only the date picker and the Handler change it, so the
	 * first request carries the starting value even though the label already shows today.
	 */
	private String choiceTimeString = "";
	private String lukuangSelect = "";
	private View mView;
	private boolean IS_WITHOOUT_REFRESH = false;//点击重新加载
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mView == null) {
			mView = inflater.inflate(R.layout.main_lukuang_fragment, null);
			mContext = getActivity();

			// The host must be MainTabActivity. Any other activity makes this cast throw
			// ClassCastException.
			lukuangSelect = ((MainTabActivity) getActivity()).lukuangSelect;

			initView();
			myOnClickLisenter();
			initData();
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaches the cached view so onCreateView can hand it to a new container.
		if (mView != null)
			((ViewGroup) mView.getParent()).removeView(mView);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_lukuang_fragment_tt_map:
			IntentUtils.startActivity(mContext, MapActivity.class);
			break;
		case R.id.without_layout:
			// Makes getListdata show the full-screen spinner for this reload. The flag stays set
			// until a request completes.
			IS_WITHOOUT_REFRESH = true;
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
		mCircleProgressBarLayout = (LinearLayout) mView
				.findViewById(R.id.circleprogressbar_layout);
		mCircleProgressBar = (CircleProgressBar) mView
				.findViewById(R.id.CircleProgressBar);
		mCircleProgressBar.setColorSchemeResources(R.color.lightskyblue);
		withoutLayout = (LinearLayout) mView.findViewById(R.id.without_layout);
		withoutLayout.setOnClickListener(this);
		choiceTime = (TextView) mView
				.findViewById(R.id.main_lukuang_fragment_choicetime);

		initaskTime();
		// initaskTime has already built the dialog by this point, so a tap always finds one.
		choiceTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});

	}

	private void myOnClickLisenter() {
		mView.findViewById(R.id.main_lukuang_fragment_tt_map).setOnClickListener(this);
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
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView();
		// ListView的item点击事件
		mListView.setOnItemClickListener(new onItemClickListener());
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// 模式1为下拉刷新，其余为加载下一页
				if (mPullRefreshListView.getCurrentMode() == 1) {
					page = 0;
					getListdata();
				} else {
					page++;
					getListdata();
				}

			}
		});
		getListdata();
	}

	private void initaskTime() {
		// Opens the picker on today's date. Calendar months count from 0, so the label adds 1:
		// MONTH 0 and day 9 show 1-9.
		calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = new DatePickerDialog(mContext, dateListener, mYear, mMonth, mDay);
		choiceTime.setText((mMonth + 1) + "-" + mDay);
	}

	/**
	 * Field initializers run at construction, before onCreateView calls initaskTime, so the dialog
	 * receives this listener non-null. Picking a date resets page to 0, so the new date's list
	 * replaces the old one. The filter has no zero padding: month index 2 and day 5 give year-3-5.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {
			page = 0;
			choiceTime.setText((monthOfYear + 1) + "-" + dayOfMonth);
			choiceTimeString = year+"-"+(monthOfYear + 1)+"-" +dayOfMonth;
			getListdata();
		}
	};

	public class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {

			Map<String, String> dataMap = (Map<String, String>) parent
					.getAdapter().getItem(position);
			// The tapped row's id reaches the traffic detail screen as the id extra.
			Intent intent = new Intent(mContext, TrafficDetialActivity.class);
			intent.putExtra("id", dataMap.get("id"));
			startActivity(intent);
		}
	}

	public void getListdata() {
		if (NetUtil.isNetConnected(getActivity())) {
				// Only a tap on the empty-state reload shows the full-screen spinner. Other loads
				// rely on the pull indicator started in onPreExecute.
				if (IS_WITHOOUT_REFRESH) {
					mCircleProgressBarLayout.setVisibility(View.VISIBLE);
				}
			new AsyncTask<Void, Void, List<Map<String, String>>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mPullRefreshListView.setRefreshing();
				}

				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					RequestParams mParams = new RequestParams();
					mParams.addBodyParameter("cx[addtime]", choiceTimeString);
					mParams.addBodyParameter("cx[offset]", page + "");
					String result = HttpUtils.httpPost(UrlUtils.MainLuKuangUrl, mParams);
					// A failed list check yields an empty list, which looks like a page with no
					// rows.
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
					// Cleared first, so the next ordinary load skips the full-screen spinner.
					IS_WITHOOUT_REFRESH = false;
					mCircleProgressBarLayout.setVisibility(View.GONE);
					mPullRefreshListView.onRefreshComplete();
					if (result != null) {
						// 初次显示
						if (page == 0 || mAdapter == null) {
							// 判断list是否为空
							if (result.isEmpty()) {
								withoutLayout.setVisibility(View.VISIBLE);
							} else {
								LogHelper.e("onPostExecute");
								// A non-empty page 0 replaces the adapter, dropping earlier pages
								// and any rows from a previous date.
								mAdapter = new MainLuKuangListViewAdapter(mContext, result);
								mListView.setAdapter(mAdapter);
								withoutLayout.setVisibility(View.GONE);
							}
						}

						// 加载下一页
						else {
							// 判断是否还有数据
							if (result.isEmpty()) {
								// For example, page 4 after a pull-up with an empty reply returns
								// to 3, so the next pull-up requests 4 again.
								page--;// 这一页没有数据，下次上拉再取这一页
								ToastUtils.showShort(mContext, "信息已经加载完毕！");
							} else {
								// Rows of a later page go onto the existing adapter.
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
				// Undoes a pull-up's increment while offline. A value of 0 is kept, so the counter
				// never drops below 0.
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * 为官方路况数据设置显示字段
	 * 
	 * @param dataMap
	 */
	private Map<String, String> addOfficalTrafficText(
			Map<String, String> dataMap) {
		dataMap.put("nickname", "官方路况");
		dataMap.put("typename", "");
		dataMap.put("avatar", "");
		return dataMap;
	}

	/**
	 * 设置无数据布局的显示与隐藏
	 * 
	 * @param isChecked
	 */
	private void isDisplayWithoutLayout(boolean isChecked) {

		if (isChecked) {
			withoutLayout.setVisibility(View.VISIBLE);
		} else {
			withoutLayout.setVisibility(View.GONE);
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

	
	/**
	 * msg.what picks the filter: 0 is today, 1 is yesterday, and 2 clears the date. Each of these
	 * resets page and reloads. Any other value only resets page to 0, without a request or a label
	 * change.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int choice = msg.what;
			page = 0;
			if (choice == 0) {
				choiceTime.setText("今天");
				choiceTimeString = TimeUtil.getTodayTime();
				getListdata();
			} else if (choice == 1) {
				choiceTime.setText("昨天");
				choiceTimeString = TimeUtil.getYesterdayTime();
				getListdata();
			} else if (choice == 2) {
				choiceTime.setText("以往");
				choiceTimeString = "";
				getListdata();
			}
			super.handleMessage(msg);
		}
	};
}
