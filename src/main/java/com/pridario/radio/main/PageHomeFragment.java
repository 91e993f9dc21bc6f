/*
 * Hosts a two-page ViewPager, with HomeRecyleViewFragment at index 0 and MissionFragment at index
 * 1, plus two title tabs whose colors changeSelect keeps in step with the page. Every route to
 * page 1 is gated on login: tapping its title, swiping, or an EventShowMissionMessage, which goes
 * through onPageSelected. Login events toggle the unlogin tip. A first-run hint on the left menu
 * button stays until it is pressed, remembered under the "isFirst" key. MissionFragment's task
 * rows send the pager back to page 0.
 */
package com.pridario.radio.main;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseFragment;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.event.EventShowMissionMessage;
import com.pridario.radio.entity.event.LoginEventMessage;
import com.pridario.radio.tools.UserHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PageHomeFragment extends BaseFragment {
	TextView videoTitle;
	TextView missionTitle;
	ViewPager viewPager;
	View leftMenuBtn;
	View homeUnloginTip;
	View menuHintView;
	View fragmentStatusView;

	/**
	 * The insertion order below fixes the page indices that every setCurrentItem call and
	 * changeSelect rely on.
	 */
	List<Fragment> lists = new ArrayList<Fragment>();
	HomePagerAdapter adapter;
	HomeRecyleViewFragment homeFragment;
	MissionFragment missionFragment;
	
	@Override
	protected void initialize() {
		EventBus.getDefault().register(this);
	}
	
	@Subscribe
	public void onEvent(EventShowMissionMessage eventShowMissionMessage) {
		// Not a bypass of the login gate: the page change fires onPageSelected(1), which checks
		// login.
		viewPager.setCurrentItem(1);
	}
	
	@Subscribe
	public void onEvent(LoginEventMessage eventMessage) {
		if(eventMessage.isLogin) {
			homeUnloginTip.setVisibility(View.GONE);
			// On login, the device id is also updated through UserHelper.
			UserHelper.updateDeviceId(baseActivity);
		} else {
			homeUnloginTip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initView() {
		videoTitle = (TextView) findViewById(R.id.videoTitle);
		missionTitle = (TextView) findViewById(R.id.missionTitle);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		leftMenuBtn = findViewById(R.id.leftMenuBtn);
		homeUnloginTip = findViewById(R.id.homeUnloginTip);
		menuHintView = findViewById(R.id.menuHintView);
		if (UserHelper.isLogin(baseActivity, false)) {
			homeUnloginTip.setVisibility(View.GONE);
		} else {
			homeUnloginTip.setVisibility(View.VISIBLE);
		}
		fragmentStatusView = findViewById(R.id.fragmentStatusView);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			fragmentStatusView.setVisibility(View.VISIBLE);
		} else {
			fragmentStatusView.setVisibility(View.GONE);
		}
		
		leftMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuHintView.setVisibility(View.GONE);
				// Storing true makes the check in initView hide the hint on later creations.
				VideoConfig.setBooleanByKey("isFirst", true);
				if(leftClick != null) {
					leftClick.onClick(v);
				}
			}
		});

		homeFragment = new HomeRecyleViewFragment();
		lists.add(homeFragment);
		missionFragment = new MissionFragment();
		lists.add(missionFragment);
		
		// Tapping a task row on the mission page switches the pager back to the video list.
		missionFragment.setWatchVideoClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		adapter = new HomePagerAdapter(getChildFragmentManager(), lists);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Entering page 1 calls isLogin with true, as the title tap does; passive checks
				// pass false. Then changeSelect(1) bounces a logged-out user back to page 0.
				if(position == 1) {
					UserHelper.isLogin(baseActivity, true);
				}
				changeSelect(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		
		// Colors the tabs for page 0, which is where the pager starts.
		changeSelect(0);

		if (!VideoConfig.getBooleanByKey("isFirst")) {
			menuHintView.setVisibility(View.VISIBLE);
		} else {
			menuHintView.setVisibility(View.GONE);
		}
		videoTitle.setOnClickListener(onClickListener);
		missionTitle.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than the video title takes the mission branch, which requires login.
			if(v.getId() == videoTitle.getId()) {
				changeSelect(0);
				viewPager.setCurrentItem(0);
			} else {
				if(!UserHelper.isLogin(baseActivity, true)) {
					return;
				}
				changeSelect(1);
				viewPager.setCurrentItem(1);
			}
		}
	};
	
	/**
	 * For index 1 when logged out, it only sets page 0 and returns. The resulting
	 * onPageSelected(0) then calls changeSelect(0), which recolors the tabs.
	 */
	private void changeSelect(int index) {
		if(index == 0) {
			videoTitle.setTextColor(getResources().getColor(R.color.home_tab_selected));
			missionTitle.setTextColor(getResources().getColor(R.color.title_color));
		} else {
			if(!UserHelper.isLogin(baseActivity, false)) {
				viewPager.setCurrentItem(0);
				return;
			}
			videoTitle.setTextColor(getResources().getColor(R.color.title_color));
			missionTitle.setTextColor(getResources().getColor(R.color.home_tab_selected));
		}
	}
	
	View.OnClickListener leftClick;
	
	public void setLeftClick(View.OnClickListener leftClick) {
		this.leftClick = leftClick;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_page_home;
	}
}
