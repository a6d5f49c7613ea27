/*
 * List adapter for the favourites pages. Each row shows a map's "title" and "addtime", and
 * uploadMsg appends further pages to the same list.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miriro.jiaotong.R;

import java.util.List;
import java.util.Map;

/**
 * 我的收藏列表：标题和时间
 */
public class MyCollectFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;

	public MyCollectFragmentAdapter(Context _context, List<Map<String, String>> list) {
		inflater = LayoutInflater.from(_context);
		this.mList = list;
	}

	// 加载更多：追加到列表末尾
	public void uploadMsg(List<Map<String, String>> _mList) {
		// Adds into the list given to the constructor, so the caller's list grows too; e.g. 10
		// rows plus a page of 10 gives 20.
		mList.addAll(_mList);
		// Without this the ListView keeps its old count and does not show the new rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycollect_list_item, null);
		}
		Map<String, String> dataMap = mList.get(position);
		((TextView) convertView.findViewById(R.id.mycollect_list_item_title)).setText(dataMap.get("title"));
		((TextView) convertView.findViewById(R.id.mycollect_list_item_time)).setText(dataMap.get("addtime"));
		return convertView;
	}
}
