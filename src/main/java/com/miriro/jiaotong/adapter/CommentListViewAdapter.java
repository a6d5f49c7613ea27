/*
 * List adapter for comment rows. Each map gives the avatar URL, nickname, content and time, and
 * getView reuses recycled rows through a ViewHolder stored in the row's tag.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 评论列表：头像、昵称、内容、时间
 */
public class CommentListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;

	public CommentListViewAdapter(Context _context, List<Map<String, String>> list) {
		inflater = LayoutInflater.from(_context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Keeps the caller's list by reference, so it must not be null; changes to it appear after
		// the ListView redraws.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its four views looked up once; recycled rows take them from
		// the tag instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A null parent means the root's layout_ attributes are ignored and the ListView
			// applies its own layout params.
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.comment_list_item_avatar);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.comment_list_item_nickname);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_list_item_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_list_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> dataMap = mList.get(position);
		// Each bind requests the avatar again, so a recycled row gets the URL for its new
		// position.
		ImageLoader.getInstance().displayImage(dataMap.get("avatar"), viewHolder.avatar,
				ImageLoaderHelper.getDisplayImageOptions());
		viewHolder.nickname.setText(dataMap.get("nickname"));
		viewHolder.content.setText(dataMap.get("content"));
		viewHolder.time.setText(dataMap.get("addtime"));
		return convertView;
	}

	/**
	 * Caches the row's child views so scrolling skips findViewById.
	 */
	private class ViewHolder {
		ImageView avatar;
		TextView nickname, content, time;
	}
}
