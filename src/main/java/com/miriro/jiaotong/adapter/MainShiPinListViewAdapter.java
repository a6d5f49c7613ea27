/*
 * Shows video entries in a list where row 0 uses a larger layout with a share button and every
 * other row uses a compact layout. getItemViewType and getViewTypeCount make the ListView hand
 * back only a convertView of the matching layout, and each layout keeps its own holder class in
 * its tag. getView first finds or builds the holder for the row's type, then binds the row's map,
 * loading thumbnails through the ImageLoader singleton. uploadMsg appends rows and refreshes the
 * list.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.ShareActivity;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainShiPinListViewAdapter extends BaseAdapter {
	
	/**
	 * View type ids must lie in 0 to getViewTypeCount()-1, which these two constants do.
	 */
	private static final int ITEM_FIRST = 0;
	private static final int ITEM_OTHER = 1;
	private Context context;
	private Map<String, String> dataMap;
	private LayoutInflater mInflater;
	private List<Map<String, String>> mList;
	private ImageLoader mImageLoader;
	/**
	 * Both holders are shared fields, reset in getView before they are read, so each one is valid
	 * only within the current call.
	 */
	private ViewHolder viewHolder;
	private ViewHolderFirst viewHolderFirst;
	
	
	public MainShiPinListViewAdapter(Context _context){
		this.context = _context;
		mInflater = LayoutInflater.from(context);
		dataMap = new HashMap<String, String>();
		mList = new ArrayList<Map<String,String>>();
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Keeps the caller's list itself; uploadMsg adds to that same list.
	 */
	public MainShiPinListViewAdapter(Context _context,List<Map<String, String>> list){
		this.context = _context;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		dataMap = new HashMap<String, String>();
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void uploadMsg(List<Map<String, String>> _mList){
		mList.addAll(_mList);
		notifyDataSetChanged();
	}
	
	public void uploadMsg(Map<String, String> _mMap){
		mList.add(_mMap);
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
	public int getItemViewType(int position) {
		// Only position 0 gets the first-row layout, whatever its data holds.
		return position == 0 ? ITEM_FIRST : ITEM_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		dataMap = mList.get(position);
		
		// The ListView recycles views per type, so a non-null convertView here always carries the
		// holder class for this type, and the tag casts hold.
		if(type == ITEM_FIRST){
			if(convertView == null){
				viewHolderFirst = new ViewHolderFirst();
				convertView = mInflater.inflate(R.layout.main_list_shipin_first_pos_item, null);
					
				viewHolderFirst.thumb = (ImageView) convertView
						.findViewById(R.id.main_list_shipin_first_pos_item_thumb);
				viewHolderFirst.dowmload = (ImageView) convertView
						.findViewById(R.id.main_list_shipin_first_pos_item_download);
				viewHolderFirst.title = (TextView) convertView
						.findViewById(R.id.main_list_shipin_first_pos_item_title);
				viewHolderFirst.time = (TextView) convertView
						.findViewById(R.id.main_list_shipin_first_pos_item_time);
				viewHolderFirst.videoTime = (TextView) convertView
						.findViewById(R.id.main_list_shipin_first_pos_item_video_time);
				viewHolderFirst.content = (TextView) convertView
						.findViewById(R.id.main_list_shipin_first_pos_item_content);
				convertView.setTag(viewHolderFirst);
			}else{
				viewHolderFirst = (ViewHolderFirst) convertView.getTag();
			}
		}else if(type == ITEM_OTHER){
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.main_list_shipin_item, null);
				
				viewHolder.thumb = (ImageView) convertView
						.findViewById(R.id.main_list_video_item_thumb);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.main_list_video_item_title);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.main_list_video_item_content);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.main_list_video_item_addtime);
				viewHolder.videoTime = (TextView) convertView
						.findViewById(R.id.main_list_video_item_video_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		
		//设置数据
		if(type == ITEM_FIRST){
			mImageLoader.displayImage(dataMap.get("thumb"), viewHolderFirst.thumb,
					ImageLoaderHelper.getDisplayImageOptions());
			viewHolderFirst.title.setText(dataMap.get("title"));
			// The first row's time view shows truename, not addtime as in the other rows.
			viewHolderFirst.time.setText(dataMap.get("truename"));
			viewHolderFirst.videoTime.setText(dataMap.get("video_time"));
			viewHolderFirst.content.setText(Html.fromHtml(dataMap.get("content")));
			// A new listener is made on every bind and captures this row's title, so a recycled
			// first row never shares the title it had before.
			viewHolderFirst.dowmload.setOnClickListener(new shareOnClickOnListener(dataMap.get("title")));
		}else{
			// Compact rows use the stretched image options, while row 0 uses the plain ones.
			mImageLoader.displayImage(dataMap.get("thumb"), viewHolder.thumb,
					ImageLoaderHelper.getDisplayImageOptionsForStretched());
			viewHolder.title.setText(dataMap.get("title"));
			viewHolder.time.setText(dataMap.get("addtime"));
			viewHolder.videoTime.setText(dataMap.get("video_time"));
			viewHolder.content.setText(Html.fromHtml(dataMap.get("content")));
		}
		
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView content;
		TextView time;
		TextView videoTime;
	}
	
	private class ViewHolderFirst {
		ImageView open;
		ImageView thumb;
		ImageView dowmload;
		TextView title;
		TextView content;
		TextView time;
		TextView videoTime;
	}
	
	/**
	 * Starts ShareActivity in text mode, passing the title captured at bind time as the text to
	 * share. It uses the Context given to the adapter's constructor.
	 */
	private class shareOnClickOnListener implements View.OnClickListener{
		
		private String shareString;
		
		public shareOnClickOnListener(String _shareString){
			this.shareString = _shareString;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtra("mode", "text");
			intent.putExtra("sharetext", shareString);
			context.startActivity(intent);
		}
		
	}
	
}
