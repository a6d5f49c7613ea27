/*
 * Supplies the pages of a ViewPager from a list of fragments through FragmentPagerAdapter. The
 * two-argument constructor fills the list in page order. setFragments and appendList remove the
 * old fragments from the FragmentManager, force that removal to finish, then swap in new ones, so
 * the pager rebuilds its pages via getItem. getCount always returns 4 whatever the list holds, so
 * the list must contain at least four fragments before the pager asks for them.
 */
package com.miriro.jiaotong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.miriro.jiaotong.fragment.MainRadioFragment;
import com.miriro.jiaotong.fragment.MainShipingFragment;
import com.miriro.jiaotong.fragment.MainShouyeFragment;
import com.miriro.jiaotong.fragment.MainXinWenFragment;
import com.miriro.jiaotong.fragment.MainlukunagFragment;

import java.util.ArrayList;

public class MainTabFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Holds the fragment last returned by getItem or set through setFragment; getItemFragment()
	 * with no argument returns it.
	 */
	private Fragment fragment = null;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fm;
	private MainShouyeFragment mShouyeFragment;
	private MainXinWenFragment mXinWenFragment;
	private MainlukunagFragment mLukuangFragment;
	private MainShipingFragment mShipingFragment;
	private MainRadioFragment mRadioFragment;

	private ViewPager mViewPager ;
	private Context mContext;
	private static String[] Group;

	/**
	 * This constructor leaves the list empty, so setFragments or appendList must fill it before
	 * the pager calls getItem.
	 */
	public MainTabFragmentAdapter(FragmentManager _fg) {
		super(_fg);
		this.fm = _fg;
	}

	/**
	 * FragmentPager适配器构造函数
	 * 
	 * @param _fg
	 *            FragmentManger
	 */
	public MainTabFragmentAdapter(FragmentManager _fg,Context context) {
		super(_fg);
		this.mContext = context;
		this.fm = _fg;
		initdata();
	}

	private void initdata(){
		mShouyeFragment = new MainShouyeFragment();
		mXinWenFragment = new MainXinWenFragment();
		mLukuangFragment = new MainlukunagFragment();
		mShipingFragment = new MainShipingFragment();
		mRadioFragment = new MainRadioFragment();
		// Pages 0 to 3 are the Shouye, lukuang, Shiping and Radio fragments, in that order.
		fragments.add(mShouyeFragment);
		fragments.add(mLukuangFragment);
		fragments.add(mShipingFragment);
		fragments.add(mRadioFragment);
	}
	
	/**
	 * Creates a fragment only when none exists, which happens only after the one-argument
	 * constructor. Such an instance is not added to the pager's list.
	 */
	public MainlukunagFragment getLuKuangFragment(){
		if(mLukuangFragment == null){
			this.mLukuangFragment = new MainlukunagFragment();
		}
		return mLukuangFragment;
	}

	@Override
	public Fragment getItem(int position) {
		fragment = fragments.get(position);
		
		return fragment;
	}
	
	public Fragment getItemFragment(int position){
		return fragments.get(position);
	}

	public Fragment getItemFragment(){
		return fragment;
	}

	/**
	 * A page no longer in the list is dropped by the pager and asked for again through getItem.
	 */
	@Override
	public int getItemPosition(Object object) {
		return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return 4;
	}

	/**
	 * notifyDataSetChanged makes the pager call getItemPosition for each page, keeping any page
	 * still in the list.
	 */
	public void setFragment(Fragment _fragment) {
		this.fragment = _fragment;
		notifyDataSetChanged();
	}

	/**
	 * 加载页面
	 * 
	 * @param _fragment
	 *            List<Fragment>
	 */
	public void appendList(ArrayList<Fragment> _fragment) {
		// Old fragments are removed first, as in setFragments, so the pager asks getItem for the
		// new ones instead of reusing those left under the position tags.
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : fragments) {
			ft.remove(f);
		}
		// commit is asynchronous, so executePendingTransactions makes the removal finish before
		// the list changes and the pager is notified.
		ft.commit();
		fm.executePendingTransactions();
		fragments.clear();
		// The list was just cleared, so containsAll is true only for an empty argument. Any
		// non-empty list is therefore added in full; for example, two fragments give a list of
		// two.
		if (!fragments.containsAll(_fragment)) {
			if (_fragment.size() > 0) {
				fragments.addAll(_fragment);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置碎片
	 * 
	 * @param fragments
	 *            ArrayList<Fragment>
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		// Stores the caller's list itself rather than a copy, so later changes the caller makes to
		// it are what getItem reads.
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
