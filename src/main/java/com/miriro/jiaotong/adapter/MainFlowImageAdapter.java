/*
 * Adapter for the rotating banner. Each item shows one image loaded from its "thumb" URL, with the
 * stretched display options.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 轮播图片：每项一张图（"thumb"）
 */
public class MainFlowImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;

	public MainFlowImageAdapter(Context _context, List<Map<String, String>> list) {
		inflater = LayoutInflater.from(_context);
		this.mList = list;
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
		// Reuses the recycled view when given one; only the first bind of a slot inflates.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_flow_image_item, null);
		}
		// No holder is kept, so the ImageView is looked up again on every bind.
		ImageLoader.getInstance().displayImage(mList.get(position).get("thumb"),
				(ImageView) convertView.findViewById(R.id.main_flow_image_item_iv),
				ImageLoaderHelper.getDisplayImageOptionsForStretched());
		return convertView;
	}
}
