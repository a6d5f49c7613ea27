/*
 * Binds a list of string maps to a news list that uses two row layouts: row 0 gets a larger header
 * layout with a share button, and every other row gets a compact layout. Each map is read by the
 * keys "thumb", "title", "addtime" and "content". The thumbnail loads asynchronously through the
 * shared image loader, and the content is rendered as HTML. Callers append rows with uploadMsg,
 * which refreshes the list; getView picks the holder for the row type and then fills it.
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

public class MainXinWenListViewAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1, so
	 * adding a type means raising that count too.
	 */
	private static final int ITEM_FIRST=0;
	private static final int ITEM_OTHER=1;

	private LayoutInflater mInflater;
	/**
	 * Holder of the row being bound for each type; it is reassigned on every getView call and
	 * holds no per-row state.
	 */
	private ViewHolder viewHolder;
	private ViewHolderFirst viewHolderFirst;

	private  Context context;

	private List<Map<String,String>> mList;
	/**
	 * Map of the row currently being bound; it is overwritten at the start of each getView.
	 */
	private Map<String, String> dataMap;
	private  ImageLoader mImageLoader;

	public MainXinWenListViewAdapter(Context context){
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
		this.dataMap=new HashMap<String, String>();
		mList=new ArrayList<Map<String,String>>();
		mImageLoader=ImageLoader.getInstance();
	}

	/**
	 * Keeps the given list itself rather than a copy, so uploadMsg appends to the caller's list.
	 */
	public MainXinWenListViewAdapter(Context mcontext,List<Map<String,String>> aList) {

		this.context=mcontext;
		this.mInflater = LayoutInflater.from(mcontext);
		this.mList=aList;
		this.dataMap=new HashMap<String, String>();
		mImageLoader=ImageLoader.getInstance();
	}

	/**
	 * Appends all the given rows and asks the list to redraw.
	 */
	public void uploadMsg(List<Map<String,String>> msg) {
		mList.addAll(msg);
		notifyDataSetChanged();
	}

	public void uploadMsg(Map<String,String> msg) {
		mList.add(msg);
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

	/**
	 * Only position 0 gets the header layout; the list recycles views per type, so a header row is
	 * never handed an ordinary row's view and each getTag cast matches its holder.
	 */
	@Override
	public int getItemViewType(int position) {
		return position==0?ITEM_FIRST:ITEM_OTHER;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		dataMap=mList.get(position);
		if(type==ITEM_FIRST){
			if (convertView == null) {

				viewHolderFirst = new ViewHolderFirst();

				convertView = mInflater.inflate(R.layout.main_list_xinwen_first_pos_item, null);
				
				viewHolderFirst.thumb = (ImageView) convertView.findViewById(R.id.main_list_xinwen_first_pos_item_thumb);
				viewHolderFirst.open=(ImageView)convertView.findViewById(R.id.main_list_xinwen_first_pos_item_open);
				viewHolderFirst.dowmload=(ImageView)convertView.findViewById(R.id.main_list_xinwen_first_pos_item_download);
				viewHolderFirst.title = (TextView) convertView.findViewById(R.id.main_list_xinwen_first_pos_item_title);
				viewHolderFirst.time = (TextView) convertView.findViewById(R.id.main_list_xinwen_first_pos_item_time);
				viewHolderFirst.content = (TextView) convertView.findViewById(R.id.main_list_xinwen_first_pos_item_content);

				convertView.setTag(viewHolderFirst);

			}else{

				viewHolderFirst = (ViewHolderFirst) convertView.getTag();

			}
		}else if(type==ITEM_OTHER){

			if (convertView == null) {

				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.main_list_xinwen_item, null);
				
				viewHolder.thumb = (ImageView) convertView.findViewById(R.id.main_list_xinwen_item_thumb);
				viewHolder.title = (TextView) convertView.findViewById(R.id.main_list_xinwen_item_title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.main_list_xinwen_item_content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.main_list_xinwen_item_time);

				convertView.setTag(viewHolder);

			}else{

				viewHolder = (ViewHolder) convertView.getTag();

			}
		}


		// Binding runs for both fresh and recycled views, so every shown field is reset and no
		// text from a previously bound row is left behind.
		if(type==ITEM_FIRST){
			mImageLoader.displayImage(dataMap.get("thumb"),viewHolderFirst.thumb, ImageLoaderHelper.getDisplayImageOptions());
			viewHolderFirst.title.setText(dataMap.get("title"));
			viewHolderFirst.time.setText(dataMap.get("addtime"));
			viewHolderFirst.content.setText(Html.fromHtml(dataMap.get("content")));
			
			// The title is captured at bind time, so a first row titled "A" shares "A" even after
			// dataMap has moved on to later rows.
			viewHolderFirst.dowmload.setOnClickListener(new shareOnClickOnListener(dataMap.get("title")));
			
		}else{
			mImageLoader.displayImage(dataMap.get("thumb"),viewHolder.thumb, ImageLoaderHelper.getDisplayImageOptions());
			viewHolder.title.setText(dataMap.get("title"));
			viewHolder.time.setText(dataMap.get("addtime"));
			viewHolder.content.setText(Html.fromHtml(dataMap.get("content")));
		}


		return convertView;
	}

	private class ViewHolderFirst {
		public ImageView thumb;
		public ImageView open;
		public ImageView dowmload;
		public TextView title;
		public TextView time;
		public TextView content;
	}

	private class ViewHolder {
		public ImageView thumb;
		public TextView title;
		public TextView time;
		public TextView content;
	}
	
	/**
	 * Opens the share screen in "text" mode, passing the captured string as the "sharetext" extra.
	 */
	private class shareOnClickOnListener implements View.OnClickListener{
		
		private String shareString;
		
		public shareOnClickOnListener(String msg){
			this.shareString=msg;
		}

		@Override
		public void onClick(View v) {
			
			Intent shareIntent = new Intent(context, ShareActivity.class);
			shareIntent.putExtra("mode", "text");
			shareIntent.putExtra("sharetext", shareString);
			context.startActivity(shareIntent);
			
		}
		
	}
}
