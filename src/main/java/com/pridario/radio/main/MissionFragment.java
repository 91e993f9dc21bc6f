/*
 * Shows the daily task and bonus screen. initView binds the views, highlights reward amounts in
 * the task descriptions and wires the click handlers. It then applies the login state, fetches
 * mission data and starts a countdown. requestEmit fills in the period number, bonus totals and
 * per-task progress counters. It runs on pull-to-refresh, when the countdown ends, and when the
 * fragment becomes menu-visible to a logged-in user. Login changes arrive as LoginEventMessage
 * through EventBus, registered in initialize and unregistered in onDestroy, which also cancels the
 * timer. Task rows forward clicks to a listener the host sets through setWatchVideoClick.
 */
package com.pridario.radio.main;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseFragment;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.MissionData;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.entity.event.LoginEventMessage;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.invite.InviteActivity;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.tools.BitmapCondense;
import com.pridario.radio.tools.BonusConfig;
import com.pridario.radio.tools.ComputingTime;
import com.pridario.radio.tools.UserHelper;
import com.pridario.radio.wallet.WalletActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;

public class MissionFragment extends BaseFragment{
	View startValueListBtn;
	View watchVideoBtn;
	View bindPhoneBtn;
	SwipeRefreshLayout swipeRefreshLayout;
	View inviteBtn;
	View spaceView;
	View walletBtn;
	View unloginLayout;
	View shareVideoLayout;
	View praseLayout;
	View commentLayout;
	View watchVideoLayout;
	View bindPhoneLayout;
	View redPackegLayoutd;
	TextView viewNumText;
	TextView moneyText;
	TextView missionTimeText;
	TextView currentMoneyText;
	TextView watchVideoNumText;
	TextView currentStartValueText;
	TextView commentVideoNumText;
	TextView praiseVideoNumText;
	TextView bandPhoneText;
	TextView timeNumText;
	TextView inviteDesText;
	TextView watchVideoDesText;
	TextView commVideoDesText;
	TextView praseDesText;
	TextView timeDesText;
	TextView shareDesText;
	
	/**
	 * Holds the ComputingTime.getCurrentTimeByInt value of the last request made from
	 * setMenuVisibility. Only that method updates it, so refreshes from pull-to-refresh or the
	 * timer do not reset the 20-unit throttle. It starts at 0, so the first check passes once the
	 * current time is 20 or more.
	 */
	int lastRequestTime;
	
	/**
	 * Replaced by each startTimer call, including the one from onFinish; onDestroy cancels
	 * whichever instance is current.
	 */
	CountDownTimer timer;
	
	@Override
	protected void initialize() {
		EventBus.getDefault().register(this);//注册
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mission;
	}

	@Override
	protected void initView() {
		startValueListBtn = findViewById(R.id.startValueListBtn);
		watchVideoBtn = findViewById(R.id.watchVideoBtn);
		bindPhoneBtn = findViewById(R.id.bindPhoneBtn);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		inviteBtn = findViewById(R.id.inviteBtn);
		spaceView = findViewById(R.id.spaceView);
		walletBtn = findViewById(R.id.walletBtn);
		unloginLayout = findViewById(R.id.unloginLayout);
		shareVideoLayout = findViewById(R.id.shareVideoLayout);
		praseLayout = findViewById(R.id.praseLayout);
		commentLayout = findViewById(R.id.commentLayout);
		watchVideoLayout = findViewById(R.id.watchVideoLayout);
		bindPhoneLayout = findViewById(R.id.bindPhoneLayout);
		redPackegLayoutd = findViewById(R.id.redPackegLayoutd);
		viewNumText = (TextView) findViewById(R.id.viewNumText);
		moneyText = (TextView) findViewById(R.id.moneyText);
		missionTimeText = (TextView) findViewById(R.id.missionTimeText);
		currentMoneyText = (TextView) findViewById(R.id.currentMoneyText);
		watchVideoNumText = (TextView) findViewById(R.id.watchVideoNumText);
		currentStartValueText = (TextView) findViewById(R.id.currentStartValueText);
		commentVideoNumText = (TextView) findViewById(R.id.commentVideoNumText);
		praiseVideoNumText = (TextView) findViewById(R.id.praiseVideoNumText);
		timeNumText = (TextView) findViewById(R.id.timeNumText);
		// The spacer is 75dp tall on KitKat and later and 50dp below it, converted to pixels for
		// the hosting activity.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			spaceView.getLayoutParams().height = BitmapCondense.DIPtoPX(baseActivity, 75);
		} else {
			spaceView.getLayoutParams().height = BitmapCondense.DIPtoPX(baseActivity, 50);
		}
		bandPhoneText = (TextView) findViewById(R.id.bandPhoneText);
		// The offsets are character indices into the literal, with the end exclusive: 12..19
		// covers "2000心悦值" (characters 12 to 18). Editing the text means recounting them, and an
		// end past the string length makes setSpan throw IndexOutOfBoundsException.
		bandPhoneText.setText(getSpannableString("手机绑定成功后，即可获得2000心悦值",12,19));
		inviteDesText = (TextView) findViewById(R.id.inviteDesText);
		inviteDesText.setText(getSpannableString("每邀请1位好友，可获得2万心悦值奖励，享受好友最高3倍进贡。邀请好友越多分红总额越高",30,42));
		watchVideoDesText = (TextView) findViewById(R.id.watchVideoDesText);
		watchVideoDesText.setText(getSpannableString("认真观看小视频，每分钟最高可获得500心悦值奖励，每天最多可获得30000心悦值",25,40));
		commVideoDesText = (TextView) findViewById(R.id.commVideoDesText);
		commVideoDesText.setText(getSpannableString("认真发表评论，每条精彩评论可获得30心悦值，精彩评论可额外获得3000心悦值",22,38));
		praseDesText = (TextView) findViewById(R.id.praseDesText);
		praseDesText.setText(getSpannableString("给喜欢的小视频点赞，每次点赞最高可获得30心悦值",10,24));
		timeDesText = (TextView) findViewById(R.id.timeDesText);
		timeDesText.setText(getSpannableString("每间隔1小时打开开心小视频，可获得最高300心悦值",14,25));
		
		shareDesText = (TextView) findViewById(R.id.shareDesText);
		// This text has two highlighted ranges, so it builds the spans directly instead of using
		// getSpannableString. Range 6..13 covers "+300心悦值".
		SpannableString spannableString = new SpannableString("每日首次分享+300心悦值，分享视频到微信被人观看后可涨心悦值，每天最高可获2000心悦值");
		spannableString.setSpan(new CustomSpan(), 6, 13, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new CustomSpan(), 32, 45, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		shareDesText.setText(spannableString);
		
		startValueListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(StartValueActivity.class);
			}
		});
		
		// Pull-to-refresh re-requests the data; the spinner is cleared in onSucces or
		// onNetDisconnect.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestEmit();
			}
		});
		
		// One listener is shared by five task views. It reads watchVideoClick at click time, so
		// the host may set it after initView. While it is null, taps do nothing.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(watchVideoClick != null) {
					watchVideoClick.onClick(v);
				}
			}
		};
		shareVideoLayout.setOnClickListener(onClickListener);
		watchVideoBtn.setOnClickListener(onClickListener);
		praseLayout.setOnClickListener(onClickListener);
		commentLayout.setOnClickListener(onClickListener);
		watchVideoLayout.setOnClickListener(onClickListener);
		
		inviteBtn.setOnClickListener(inviteClick);
		// Reuses the login screen in phone-binding mode through the IS_BIND_PHONE extra.
		bindPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, LoginActivity.class);
				intent.putExtra(LoginActivity.IS_BIND_PHONE, true);
				baseActivity.startActivity(intent);
			}
		});
		
		walletBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(WalletActivity.class);
			}
		});
		
		
		// Order: the visibility of login-dependent rows first, then the data fetch, then the
		// countdown display.
		initLoginData();
		requestEmit();
		startTimer();
	}
	
	private void startTimer() {
		// Subtracts the seconds elapsed since ComputingTime.getCurDateTime() from one day (86400
		// s). For example, 81000 s elapsed leaves 5400 s, and the timer below runs 5,400,000 ms.
		int secondsLeft = 24 * 60 * 60 - (ComputingTime.getCurrentTimeByInt() - ComputingTime.getCurDateTime());
		// Each call, the one from onFinish included, counts down the time left until midnight.
		timer = new CountDownTimer(secondsLeft * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Converts the remaining milliseconds to whole seconds before formatting with
				// ComputingTime.MilliseTime.
				missionTimeText.setText("分红倒计时" + ComputingTime.MilliseTime((int)(millisUntilFinished / 1000)));
			}
			
			@Override
			public void onFinish() {
				// At zero it fetches the new period's data and chains a fresh timer, which
				// overwrites the timer field.
				requestEmit();
				startTimer();
			}
		};
		timer.start();
	}
	
	private void stop() {
		timer.cancel();
	}
	
	@Override
	public void onDestroy() {
		stop();
		EventBus.getDefault().unregister(this);//反注册
		super.onDestroy();
	}
	
	/**
	 * Set by the hosting fragment; null until then.
	 */
	View.OnClickListener watchVideoClick;
	
	public void setWatchVideoClick(View.OnClickListener watchVideoClick) {
		this.watchVideoClick = watchVideoClick;
	}
	
	public void requestEmit() {
		// The callback fills views directly, so it assumes the fragment's views have been bound by
		// initView.
		VideoHttpManager.getInstance().mission(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object t, boolean state) {
				// The spinner is cleared for any successful response, whether or not the server
				// status is 1.
				swipeRefreshLayout.setRefreshing(false);
				MissionData dailyMoneyData = (MissionData)t;
				// A status of 1 fills the views. Any other value shows the server's error string
				// and leaves the previous values on screen.
				if (dailyMoneyData.getS() == 1) {
					DecimalFormat decimalFormat = new DecimalFormat("000");
					// The "000" pattern pads to at least three digits: 7 becomes "007", 1234 stays
					// "1234".
					String num = decimalFormat.format(dailyMoneyData.getD().getNumber());
					viewNumText.setText("第" + num + "期");
					// The total bonus is shown divided by 100, while the previous money goes
					// through BonusConfig.formatMoney.
					moneyText.setText(String.valueOf(dailyMoneyData.getD().getTotal_bonus() / 100));
					currentStartValueText.setText(String.valueOf(dailyMoneyData.getD().getCurr_xinyue()));
					currentMoneyText.setText(BonusConfig.formatMoney(dailyMoneyData.getD().getPrev_money()));
					// Each counter renders as "(current/total)", e.g. "(3/10)".
					watchVideoNumText.setText("(" + dailyMoneyData.getD().getLook_xinyue_times().getCurr() + "/" + dailyMoneyData.getD().getLook_xinyue_times().getTotal() + ")");
					commentVideoNumText.setText("(" + dailyMoneyData.getD().getCom_xinyue_times().getCurr() + "/" + dailyMoneyData.getD().getCom_xinyue_times().getTotal() + ")");
					praiseVideoNumText.setText("(" + dailyMoneyData.getD().getTop_xinyue_times().getCurr() + "/" + dailyMoneyData.getD().getTop_xinyue_times().getTotal() + ")");
					timeNumText.setText("(" + dailyMoneyData.getD().getTime_xinyue_times().getCurr() + "/" + dailyMoneyData.getD().getTime_xinyue_times().getTotal() + ")");
				} else {
					baseActivity.showMsg(dailyMoneyData.getErr_str());
				}
			}
			
			@Override
			public void onNetDisconnect() {
				super.onNetDisconnect();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Created with the fragment, so it already exists when initView attaches it to inviteBtn.
	 */
	View.OnClickListener inviteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			baseActivity.goTargetActivity(InviteActivity.class);
		}
	};
	
	/**
	 * Returns null for null input. Otherwise it wraps str with one CustomSpan over [start, end).
	 */
	private Spannable getSpannableString(String str, int start, int end) {
		if (str == null)
			return null;
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new CustomSpan(), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Used only for its look: the empty onClick does nothing. updateDrawState removes the
	 * underline and paints the span in the home_tab_selected color.
	 */
	private class CustomSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(getResources().getColor(R.color.home_tab_selected));
		}
	}
	
	@Subscribe
	public void onEvent(LoginEventMessage eventMessage) {
		initLoginData();
	}
	
	/**
	 * When logged in, the bind-phone row shows only if the stored phone is empty. The red-packet
	 * row hides once more than 7 days (604800 s) have passed since regtime: registered 8 days ago
	 * gives 691200 > 604800, so it is hidden. When logged out, the unlogin layout and red-packet
	 * row show, and the bind-phone row keeps its last state.
	 */
	private void initLoginData() {
		if (UserHelper.isLogin(baseActivity, false)) {
			UserInfo userInfo = VideoConfig.getLoginAccount();
			if (TextUtils.isEmpty(userInfo.getPhone())) {
				bindPhoneLayout.setVisibility(View.VISIBLE);
			} else {
				bindPhoneLayout.setVisibility(View.GONE);
			}
			int registerTime = ComputingTime.getCurrentTimeByInt() - userInfo.getRegtime();
			if (registerTime > 7 * 24 * 3600) {
				redPackegLayoutd.setVisibility(View.GONE);
			} else {
				redPackegLayoutd.setVisibility(View.VISIBLE);
			}
			unloginLayout.setVisibility(View.GONE);
		} else {
			unloginLayout.setVisibility(View.VISIBLE);
			redPackegLayoutd.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(menuVisible && UserHelper.isLogin(baseActivity, false)) {
			if(ComputingTime.getCurrentTimeByInt() - this.lastRequestTime < 20) {
				return;
			}
			requestEmit();
			lastRequestTime = ComputingTime.getCurrentTimeByInt();
		}
	}
}
