/*
 * Builds the rows of an expandable list from a SparseArray that maps each group index to a list of
 * string maps. Group 0 rows show an icon, a padded HTML text line and a time; group 1 rows show a
 * thumbnail, title, time, duration and content; group 2 rows show a thumbnail and a time; group 3
 * rows show a thumbnail, title, content and time. getChildView inflates a fresh layout for each
 * child row and fills it from its map, with thumbnails loaded asynchronously through the shared
 * ImageLoader singleton. Group headers are bare Views, so only child rows carry content. Group and
 * child counts are read straight from the SparseArray.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.miriro.jiaotong.common.utils.StringUtils;
import com.miriro.jiaotong.view.flowtextview.FlowTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class MainExpandListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Maps group index to that group's rows. getGroupCount uses size() while the other methods
	 * call get(groupPosition), so the keys must run from 0 to size-1 with no gaps, or get returns
	 * null.
	 */
	SparseArray<List<Map<String, String>>> mSparseArray;
	private LayoutInflater mInflater;
	HolderView holderView = null;
	/**
	 * These view references are overwritten on every getChildView call and point into the row
	 * built by that call only, not into any particular row afterwards.
	 */
	private TextView trafficTitle;
	private TextView trafficTime;
	private ImageView trafficTypeIcon;
	private Context context;
	private TextView videoTime;
	private TextView addTime;
	private TextView videoTitle;
	private FlowTextView flowTextView;
	private TextView adTime;
	private TextView timeXinwen;
	private TextView contentXinwen;
	private TextView titleXinwen;
	private ImageView thumbXinwen;
	private TextView videoContent;
	private ImageView videoThumb;
	private ImageView adThumb;
	private Map<String, String> datas;
	private ImageLoader mImageLoader;

	public MainExpandListViewAdapter(Context _context) {
		this.context = _context;
		mInflater = LayoutInflater.from(_context);
		mImageLoader = ImageLoader.getInstance();
		mSparseArray = new SparseArray<List<Map<String, String>>>();
	}

	/**
	 * Keeps the caller's SparseArray itself, so changes the caller makes to it later are what the
	 * adapter reads.
	 */
	public MainExpandListViewAdapter(Context _context,
			SparseArray<List<Map<String, String>>> list) {
		this.context = _context;
		mInflater = LayoutInflater.from(_context);
		mImageLoader = ImageLoader.getInstance();

		mSparseArray = list;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mSparseArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is never reused here: each of groups 0 to 3 inflates a new layout, and for
		// any higher group index no branch matches, so the passed convertView is returned as it
		// came.
		Map<String, String> dataMap = mSparseArray.get(groupPosition).get(
				childPosition);
		String text = null;

		if (groupPosition == 0) {

			convertView = mInflater.inflate(R.layout.main_list_traffictext_item1,
					null);
			trafficTypeIcon = (ImageView) convertView
					.findViewById(R.id.main_list_traffictext_item_icon);
			trafficTitle = (TextView) convertView
					.findViewById(R.id.main_list_traffictext_item_content);
			trafficTime = (TextView) convertView
					.findViewById(R.id.main_list_traffictext_item_time);

			trafficTime.setText(dataMap.get("addtime"));
			// category picks the icon and the leading padding. "5" and "6" get getNbsp(10) before
			// district and title, and any other value gets getNbsp(5). The "6" and default texts
			// also carry doubled spaces around the title.
			if (dataMap.get("category").equals("5")) {
				trafficTypeIcon.setImageResource(R.drawable.lukuang_tufa_icon);

				text = StringUtils.getNbsp(10) + " " + dataMap.get("district")
						+ " " + dataMap.get("title") + " "
						+ StringUtils.getNbsp(15);
				// Concatenating with " " turns the Spanned from Html.fromHtml into a plain String,
				// so only its text reaches the view, without any spans.
				trafficTitle.setText(Html.fromHtml(text) + " ");
			} else if (dataMap.get("category").equals("6")) {
				trafficTypeIcon.setImageResource(R.drawable.lukuang_guanfang_icon);

				text = StringUtils.getNbsp(10) + " " + dataMap.get("district")
						+ " " + " " + dataMap.get("title") + " " + " "
						+ StringUtils.getNbsp(15);
				trafficTitle.setText(Html.fromHtml(text) + " ");

			} else {
				trafficTypeIcon.setImageResource(R.drawable.lukuang_location_icon);

				text = StringUtils.getNbsp(5) + " " + dataMap.get("district")
						+ " " + " " + dataMap.get("title") + " " + " "
						+ StringUtils.getNbsp(15);
				trafficTitle.setText(Html.fromHtml(text) + " ");

			}

		}

		if (groupPosition == 1) {

			convertView = mInflater.inflate(R.layout.main_list_shipin_item, null);
			videoThumb = (ImageView) convertView
					.findViewById(R.id.main_list_video_item_thumb);
			videoTitle = (TextView) convertView
					.findViewById(R.id.main_list_video_item_title);
			addTime = (TextView) convertView
					.findViewById(R.id.main_list_video_item_addtime);
			videoTime = (TextView) convertView
					.findViewById(R.id.main_list_video_item_video_time);
			videoContent = (TextView) convertView
					.findViewById(R.id.main_list_video_item_content);

			// The thumb URL is loaded asynchronously into the freshly inflated view, using the
			// options from ImageLoaderHelper.
			mImageLoader.displayImage(dataMap.get("thumb"), videoThumb,
					ImageLoaderHelper.getDisplayImageOptions());
			videoTitle.setText(dataMap.get("title"));
			addTime.setText(dataMap.get("addtime"));
			videoTime.setText(dataMap.get("video_time"));
			// content is parsed as HTML, and the Spanned is set directly, so its markup styling is
			// kept.
			videoContent.setText(Html.fromHtml(dataMap.get("content")));

		}

		if (groupPosition == 2) {

			convertView = mInflater.inflate(R.layout.main_list_ad_item, null);
			adThumb = (ImageView) convertView
					.findViewById(R.id.main_list_ad_item_thumb);
			adTime = (TextView) convertView.findViewById(R.id.main_list_ad_item_time);

			// Ad thumbnails use the stretched option set, unlike the video and news thumbnails.
			mImageLoader.displayImage(dataMap.get("thumb"), adThumb,
					ImageLoaderHelper.getDisplayImageOptionsForStretched());

			adTime.setText(dataMap.get("addtime"));

		}

		if (groupPosition == 3) {

			convertView = mInflater.inflate(R.layout.main_list_xinwen_item, null);
			thumbXinwen = (ImageView) convertView
					.findViewById(R.id.main_list_xinwen_item_thumb);
			titleXinwen = (TextView) convertView
					.findViewById(R.id.main_list_xinwen_item_title);
			contentXinwen = (TextView) convertView
					.findViewById(R.id.main_list_xinwen_item_content);
			timeXinwen = (TextView) convertView
					.findViewById(R.id.main_list_xinwen_item_time);

			mImageLoader.displayImage(dataMap.get("thumb"), thumbXinwen,
					ImageLoaderHelper.getDisplayImageOptions());

			titleXinwen.setText(dataMap.get("title"));
			timeXinwen.setText(dataMap.get("addtime"));
			contentXinwen.setText(Html.fromHtml(dataMap.get("content")));

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes the group key exists; for a missing key get returns null and size() throws.
		return mSparseArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return mSparseArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			mInflater.inflate(R.layout.line_view, null);

		}

		// groups are shown as empty views
		return new View(context);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so the list cannot use them to track rows across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	static class HolderView {
		ImageView userIcon;
		TextView userName;
		TextView isNewMessage;
		FlowTextView flowTextView;
	}

}
