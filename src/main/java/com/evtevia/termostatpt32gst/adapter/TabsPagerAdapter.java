/*
 * Supplies the pager's three pages by index (0 settings, 1 controlling, 2 help), matching the tab
 * order in StartActivity; FragmentPagerAdapter calls getItem only the first time a page is needed.
 */
package com.evtevia.termostatpt32gst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evtevia.termostatpt32gst.fragment.BaseFragment;
import com.evtevia.termostatpt32gst.fragment.ControllingFragment;
import com.evtevia.termostatpt32gst.fragment.HelpFragment;
import com.evtevia.termostatpt32gst.fragment.SettingsFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
 
	@Override
	public Fragment getItem(int index) {
 
		BaseFragment fragment = null;
		
		switch (index) {
		case 0:
			fragment = new SettingsFragment();
			break;
		case 1:
			fragment = new ControllingFragment();
			break;
		case 2:
			fragment = new HelpFragment();
			break;
		}
		// Any index outside 0..2 returns null; a getCount of 3 keeps requests in range.
		return fragment;
	}
	
	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 3;
	}
 
}
