/*
 * Adapts a list of string maps to notice rows, each with a category icon, a padded text line built
 * from several map fields, and a time. Rows are recycled through a ViewHolder stored in the view's
 * tag. The uploadMsg overloads append to or insert into the backing list and refresh the list
 * immediately, so they belong on the UI thread. SetTrafficTextState is a standalone helper that
 * turns a status word into a colored HTML label.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainLuKuangListViewAdapter extends BaseAdapter {
	private Context context;
	private Map<String, String> dataMap;
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;
	
	public MainLuKuangListViewAdapter(Context _context){
		this.context = _context;
		inflater = LayoutInflater.from(context);
		dataMap = new HashMap<String, String>();
		mList = new ArrayList<Map<String,String>>();
	}
	
	/**
	 * Keeps the caller's list itself; uploadMsg later adds to that same list, so it must accept
	 * add and addAll.
	 */
	public MainLuKuangListViewAdapter(Context _context,List<Map<String, String>> list){
		this.context = _context;
		inflater = LayoutInflater.from(context);
		this.mList = list;
		dataMap = new HashMap<String, String>();
	}
	
	public void uploadMsg(List<Map<String, String>> _mList){
		mList.addAll(_mList);
		notifyDataSetChanged();
	}
	
	/**
	 * _location follows List.add: it may be 0 to size inclusive, and anything else throws
	 * IndexOutOfBoundsException.
	 */
	public void uploadMsg(int  _location,Map<String,  String> _mMap){
		mList.add(_location,_mMap);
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
	/**
	 * A shared field, reset on every getView before it is read, so it only refers to the row bound
	 * in the current call.
	 */
	private ViewHolder viewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means a new row: inflate it and cache its views in the tag. Otherwise
		// the cached holder is reused and only the data is rebound.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_list_traffictext_item1, null);
			
			viewHolder.trafficTypeIcon = (ImageView) convertView.findViewById(R.id.main_list_traffictext_item_icon);
			viewHolder.content = (TextView) convertView.findViewById(R.id.main_list_traffictext_item_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.main_list_traffictext_item_time);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dataMap = mList.get(position);
		String text = null ;
		
		// category chooses the icon and the padding width. The text runs district, street and
		// typename together, then the title. For example, district A, street B, typename C and
		// title D give "A BC D" between the paddings.
		if(dataMap.get("category").equals("5")){
			viewHolder.trafficTypeIcon.setImageResource(R.drawable.lukuang_tufa_icon);
			
			text = StringUtils.getNbsp(10)+" "+dataMap.get("district")+" "+dataMap.get("street")+dataMap.get("typename")
					+" "
					+dataMap.get("title")+" "+StringUtils.getNbsp(15);
			// The string concatenation reduces the parsed HTML to plain text before it is set.
			viewHolder.content.setText(Html.fromHtml(text)+" ");
			
		}else if(dataMap.get("category").equals("6")){
			viewHolder.trafficTypeIcon.setImageResource(R.drawable.lukuang_guanfang_icon);
			
			text = StringUtils.getNbsp(10)+" "+dataMap.get("district")+" "+dataMap.get("street")+dataMap.get("typename")
					+" "
					+dataMap.get("title")+" "+StringUtils.getNbsp(15);
			viewHolder.content.setText(Html.fromHtml(text)+" ");
			
		}else{
			
			viewHolder.trafficTypeIcon.setImageResource(R.drawable.lukuang_location_icon);
			
			text = StringUtils.getNbsp(5)+" "+dataMap.get("district")+" "+dataMap.get("street")+dataMap.get("typename")
					+" "
					+dataMap.get("title")+" "+StringUtils.getNbsp(15);
			viewHolder.content.setText(Html.fromHtml(text)+" ");
			
		}

			viewHolder.time.setText(dataMap.get("addtime"));
		
		return convertView;
	}

	private class ViewHolder {
		ImageView trafficTypeIcon;
		TextView time ;
		TextView content;
	}

	/**
	 * The four recognized status words each return an HTML font label with its own color. Any
	 * other text, including the empty string, comes back as an equal string. The argument must not
	 * be null, since isEmpty is called on it.
	 */
	public String SetTrafficTextState(String _text){
		if(!_text.isEmpty()){
			if(_text.equals("畅通")){
				return "<font color=\"#02ae0a\">道路畅通  </font>";	
			}
			else if(_text.equals("缓行")){
				return "<font color=\"#ff6600\">道路缓行  </font>";
			}
			else if(_text.equals("拥堵")){
				return "<font color=\"#ff0000\">道路拥堵  </font>";
			}
			else if(_text.equals("事故")){
				return "<font color=\"#666666\">道路事故 </font>";
			}
			else{
				return _text+"";
			}
		}
		else{
			return _text+"";
		}
	}

	
	
}
