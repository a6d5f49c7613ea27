/*
 * Supplies one favourites fragment per tab, with tab titles and tab count both taken from the
 * given name array. Each fragment receives a "type" argument: position 0 maps to "2", 1 to "3" and
 * 2 to "4".
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.fragment.MyCollectFragment;

public class MyCollectTabsActivityAdapter  extends FragmentPagerAdapter{
	/**
	 * Static, so the names passed to the latest constructor are shared by every instance.
	 */
	private static String[] Group;
	private Context mContext;

	private MyApplication application;
	
	public MyCollectTabsActivityAdapter(FragmentManager fm, String[] groupName,Context mContext) {
		super(fm);
		this.Group = groupName;
		this.mContext=mContext;
	}

	@Override
	public Fragment getItem(int position) {
		MyCollectFragment myCollectFragment = new MyCollectFragment();
		Bundle bundle = new Bundle();
		
		// Positions beyond 2 get an empty bundle with no "type" key.
		if(position==0){
			bundle.putString("type", "2");
		}else if(position==1){
			bundle.putString("type", "3");
		}else if(position==2){
			bundle.putString("type", "4");
		}
		
		myCollectFragment.setArguments(bundle);

		return myCollectFragment;
	}
	@Override
	public CharSequence getPageTitle(int position) {

		return Group[position];
	}

	@Override
	public int getCount() {
		return Group.length;
	}

}
