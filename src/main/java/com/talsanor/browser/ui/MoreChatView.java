/*
 * Every control of the chat overlay sends its clicks to this one object, and onClick branches on
 * the view id. The views are looked up by id once, in initView during construction, so the
 * activity's layout must already be set when the constructor runs. The top bar's open state lives
 * only in isMoreShow; setMoreLayoutVisible flips it and picks the slide-in or slide-out animation.
 * Apart from channelID, voice state is not cached: each decision asks the TaldeLorManager
 * singleton, and setChannelView re-reads it to rebuild labels and visibility, as the cancel-chat
 * branch does after leaving a channel.
 */
package com.talsanor.browser.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.collection.GameShareAdapter;
import com.talsanor.browser.easyshare.ILoveGameParameters;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.room.RoomManager;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.JumpTo;

import java.util.HashMap;

/**
 * Drives MainActivity's chat overlay. It looks views up by id in the activity, slides a top bar in
 * and out, and mirrors the TaldeLorManager voice state (in channel, speaking, muted) into labels and
 * icons.
 */
public class MoreChatView implements View.OnClickListener {
	private RelativeLayout rlMoreBtnLayout;
	private LinearLayout mChatTopBar;
	private LinearLayout mRoomTopView;
	private ProgressBar mVoiceProgress;
	private TextView tvRoomName;
	private TextView tvRoomID;
	private LinearLayout cancelChatLayout;
	private LinearLayout llGuanmaiLayout;
	private LinearLayout llMuteLayout;
	private LinearLayout llFullScreenLayout;
	private View lineView;
	private View chatBgView;
	private ImageButton mMoreButton;
	private Animation mAnimationSlideTopIn;
	private Animation mAnimationSlideTopOut;
	/**
	 * Copied from the manager only when setChannelView finds a channel; the room jumps in onClick
	 * are skipped while it is null or empty.
	 */
	private String channelID;
	/**
	 * True while the top bar is shown; setMoreLayoutVisible flips it, but setMoreLayoutGone leaves
	 * it untouched.
	 */
	private boolean isMoreShow = false;
	private MainActivity activity;
	private TextView tvMuteView;
	private TextView tvMicroView;
	private ImageView mFloatMicroView;
	private ImageView mFloatMuteView;
	private GridView mShareGridView;
	private GameShareAdapter shareAdapter;
	/**
	 * Share fields collected by setUrlShareParameter and handed to the share grid's adapter.
	 */
	private ILoveGameParameters parameters = new ILoveGameParameters();

	public MoreChatView(MainActivity activity) {
		this.activity = activity;
		// Binds the activity's own annotated fields, not this object's; the fields here are filled
		// by findViewById in initView.
		ButterKnife.inject(activity);
		initAnimation();
		initView();
	}

	private void initAnimation() {
		mAnimationSlideTopOut = AnimationUtils.loadAnimation(activity,
				R.anim.slide_bottom_top_);
		mAnimationSlideTopIn = AnimationUtils.loadAnimation(activity,
				R.anim.slide_top_bottom_);
		// The backdrop is cleared as soon as the bar starts sliding out, so the page behind is no
		// longer darkened during the slide.
		mAnimationSlideTopOut
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						chatBgView.setBackgroundColor(Color.argb(0, 0, 0, 0));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
		// The backdrop is darkened only once the slide-in has ended; alpha 100 out of 255 gives a
		// translucent black.
		mAnimationSlideTopIn
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						chatBgView.setBackgroundColor(Color.argb(100, 0, 0, 0));
					}
				});
	}

	/**
	 * Runs from the constructor; a second call looks every view up again and replaces the share
	 * adapter, which then lacks share fields until setUrlShareParameter runs again.
	 */
	public void initView() {
		rlMoreBtnLayout = (RelativeLayout) activity
				.findViewById(R.id.rl_right_layout);
		mChatTopBar = (LinearLayout) activity.findViewById(R.id.rl_chat_bar);
		mRoomTopView = (LinearLayout) activity
				.findViewById(R.id.ll_room_top_layout);
		tvRoomName = (TextView) activity.findViewById(R.id.tv_room_name);
		tvRoomID = (TextView) activity.findViewById(R.id.tv_room_id);
		cancelChatLayout = (LinearLayout) activity
				.findViewById(R.id.ll_cancel_chat);
		lineView = (View) activity.findViewById(R.id.center_line_view);
		llGuanmaiLayout = (LinearLayout) activity.findViewById(R.id.ll_guanmai);
		llMuteLayout = (LinearLayout) activity.findViewById(R.id.ll_mute);
		llFullScreenLayout = (LinearLayout) activity
				.findViewById(R.id.ll_full_screen);
		mMoreButton = (ImageButton) activity.findViewById(R.id.moreBtn);
		mVoiceProgress = (ProgressBar) activity.findViewById(R.id.progressbar);
		// The voice progress bar doubles as a button; what it does depends on whether home
		// navigation is visible.
		mVoiceProgress.setOnClickListener(this);
		chatBgView = (View) activity.findViewById(R.id.view_chat_bg);
		tvMuteView = (TextView) activity.findViewById(R.id.tv_mute_view);
		tvMicroView = (TextView) activity.findViewById(R.id.tv_micro_view);
		mFloatMicroView = (ImageView) activity
				.findViewById(R.id.tv_float_microphone);
		mFloatMuteView = (ImageView) activity.findViewById(R.id.tv_float_mute);
		mShareGridView = (GridView) activity.findViewById(R.id.grid_share);
		// The share callbacks are empty, so success, failure and cancel give no feedback here.
		PlatformActionListener platfromActionListener = new PlatformActionListener() {
			@Override
			public void onCancel(Platform plat, int action) {
				// 取消
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// 失败
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// 分享成功
			}
		};
		// The adapter starts without share fields; they reach it only through
		// setUrlShareParameter.
		shareAdapter = new GameShareAdapter(activity, 0L, 0L, "..", false,
				platfromActionListener);
		mShareGridView.setAdapter(shareAdapter);
		cancelChatLayout.setOnClickListener(this);
		// The room header has no field; only its clicks are wired.
		activity.findViewById(R.id.ll_room_layout).setOnClickListener(this);
		llGuanmaiLayout.setOnClickListener(this);
		llMuteLayout.setOnClickListener(this);
		llFullScreenLayout.setOnClickListener(this);
		mMoreButton.setOnClickListener(this);
		chatBgView.setOnClickListener(this);
	}

	public void setUrlShareParameter(String title, String url) {
		// webUrl is stored before the null check, so a null url stays null under that key while
		// content and siteUrl get an empty string.
		parameters.put("title", title);
		parameters.put("webUrl", url);
		if (url == null) {
			url = "";
		}
		// Content is the title, a fixed Chinese promotional sentence, then the url; with url null
		// it ends right after the sentence, and a null title becomes the text "null".
		parameters
				.put("content",
						title
								+ "－我爱游戏浏览器，免下载立即玩的免费游戏浏览器，duang!现在下载还送游戏币哦！"
								+ url);
		parameters.put("title", title);
		parameters.put("siteUrl", url);
		// The same parameters object is reused and only overwritten key by key, so keys from
		// earlier calls remain.
		shareAdapter.setParameter(parameters);
	}

	public void setMoreButton(ImageButton moreButton,
			RelativeLayout rlMoreLayout) {
		// Replaces the button and layout found in initView; later visibility changes and the
		// toggle icon apply to these new views.
		mMoreButton = moreButton;
		rlMoreBtnLayout = rlMoreLayout;
		mMoreButton.setOnClickListener(this);
	}
	
	/**
	 * In a channel the more button is made invisible, keeping its space, while the room header,
	 * mute item, divider and voice progress bar appear and the outer layout is forced visible.
	 */
	public void setChannelView() {
		if (TaldeLorManager.getInstance().isInChannel()) {
			channelID = TaldeLorManager.getInstance().getChannelID();
			tvRoomName.setText(UserProxy.getCurRoomName());
			tvRoomID.setText(channelID);
			// The speak flag is written back unchanged; only the icon and label follow it.
			if (TaldeLorManager.getInstance().isSpeak()) {
				mFloatMicroView.setImageResource(R.drawable.btn_ing_microphone);
				TaldeLorManager.getInstance().setSpeak(true);
				tvMicroView.setText("关麦");
			} else {
				mFloatMicroView
						.setImageResource(R.drawable.btn_ing_microphone_off);
				TaldeLorManager.getInstance().setSpeak(false);
				tvMicroView.setText("已关麦");
			}
			mRoomTopView.setVisibility(View.VISIBLE);
			llMuteLayout.setVisibility(View.VISIBLE);
			mMoreButton.setVisibility(View.INVISIBLE);
			lineView.setVisibility(View.VISIBLE);
			mVoiceProgress.setVisibility(View.VISIBLE);
			rlMoreBtnLayout.setVisibility(View.VISIBLE);
		} else {
			tvRoomName.setText("");
			tvRoomID.setText("");
			tvMicroView.setText("聊天室");
			mRoomTopView.setVisibility(View.GONE);
			llMuteLayout.setVisibility(View.GONE);
			mMoreButton.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
			mVoiceProgress.setVisibility(View.GONE);
			mFloatMicroView.setImageResource(R.drawable.btn_ing_chatroom);
			// Out of a channel the layout shows only when home navigation is hidden and the game
			// info panel is GONE; for example, visible home navigation hides it even though the
			// more button itself is VISIBLE.
			if (!activity.mNavigateToHomeVisible && (activity.gameInfoContainer.getVisibility() == View.GONE)) {
				rlMoreBtnLayout.setVisibility(View.VISIBLE);
			} else {
				rlMoreBtnLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A hide request is ignored while in a channel, matching setChannelView, which keeps the
	 * layout visible then.
	 */
	public void setMoreBtnVisible(boolean isShow) {
		if (isShow) {
			rlMoreBtnLayout.setVisibility(View.VISIBLE);
		} else {
			if (TaldeLorManager.getInstance().isInChannel()) {
				rlMoreBtnLayout.setVisibility(View.VISIBLE);
			} else {
				rlMoreBtnLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With home navigation hidden the progress bar toggles the top bar; with it shown, it
		// opens the chat info page instead, but only once a channel id is known.
		case R.id.progressbar:
			if (!activity.mNavigateToHomeVisible) {
				setMoreLayoutVisible();
			} else {
				if (!TextUtils.isEmpty(channelID)) {
					JumpTo.getInstance()
							.jumpToChatInfo(activity, channelID,
									UserProxy.getCurRoomID(),
									UserProxy.getCurRoomName());
				}
			}
			break;
		case R.id.ll_room_layout:
			if (!TextUtils.isEmpty(channelID)) {
				JumpTo.getInstance().jumpToChatInfo(activity, channelID,
						UserProxy.getCurRoomID(), UserProxy.getCurRoomName());
			}
			break;
		// The manager is cleared before setChannelView so that it takes the out-of-channel branch;
		// the top bar is toggled afterwards.
		case R.id.ll_cancel_chat:
			if (TaldeLorManager.getInstance().isInChannel()) {
				TaldeLorManager.getInstance().getVoichannelapi().exit();
				TaldeLorManager.getInstance().setChannelID("");
				TaldeLorManager.getInstance().setInChannel(false);
				setChannelView();
				setMoreLayoutVisible();
			}
			break;
		// Outside a channel this item opens the RoomManager screen instead of toggling the
		// microphone.
		case R.id.ll_guanmai:
			// Each branch calls the voice API first, then sets the icon, the speak flag and the
			// label to match.
			if (TaldeLorManager.getInstance().isInChannel()) {
				if (!TaldeLorManager.getInstance().isSpeak()) {
					startTalking();
					mFloatMicroView
							.setImageResource(R.drawable.btn_ing_microphone);
					TaldeLorManager.getInstance().setSpeak(true);
					tvMicroView.setText("关麦");
				} else {
					stopTalking();
					mFloatMicroView
							.setImageResource(R.drawable.btn_ing_microphone_off);
					TaldeLorManager.getInstance().setSpeak(false);
					tvMicroView.setText("已关麦");
				}
			} else {
				JumpTo.getInstance().commonJump(activity, RoomManager.class);
			}
			break;
		case R.id.ll_mute:
			// The mute flag is read from the manager but never set here; mute and restore go
			// through the voice API, and the icon and label follow.
			if (TaldeLorManager.getInstance().isMute()) {
				TaldeLorManager.getInstance().getVoichannelapi().restore();
				mFloatMuteView.setImageResource(R.drawable.btn_ing_volume);
				tvMuteView.setText("静音");
			} else {
				TaldeLorManager.getInstance().getVoichannelapi().mute();
				mFloatMuteView.setImageResource(R.drawable.btn_ing_volume_off);
				tvMuteView.setText("已静音");
			}
			break;
		case R.id.moreBtn:
			setMoreLayoutVisible();
			break;
		// Hides the activity's toolbars, then toggles the top bar, which closes it if it was open.
		case R.id.ll_full_screen:
			activity.setToolbarsVisible(false);
			setMoreLayoutVisible();
			break;
		// Tapping the backdrop behind the bar toggles the bar as well.
		case R.id.view_chat_bg:
			setMoreLayoutVisible();
			break;
		default:
			break;
		}
	}

	/**
	 * The flag, not the view's visibility, decides the branch; in both branches the animation
	 * starts before the visibility change.
	 */
	private void setMoreLayoutVisible() {
		if (!isMoreShow) {
			isMoreShow = true;
			mMoreButton.setImageResource(R.drawable.btn_more_v_on);
			mChatTopBar.startAnimation(mAnimationSlideTopIn);
			mChatTopBar.setVisibility(View.VISIBLE);
		} else {
			isMoreShow = false;
			mMoreButton.setImageResource(R.drawable.btn_more_v);
			mChatTopBar.startAnimation(mAnimationSlideTopOut);
			mChatTopBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the bar at once, without animation and without clearing isMoreShow, so if the bar was
	 * open the next toggle takes the hide branch.
	 */
	public void setMoreLayoutGone() {
		mMoreButton.setImageResource(R.drawable.btn_more_v);
		mChatTopBar.setVisibility(View.GONE);
	}

	/**
	 * Thin wrappers over the voice API; onClick updates the speak flag separately.
	 */
	private void startTalking() {
		TaldeLorManager.getInstance().getVoichannelapi().startTalking();
	}

	private void stopTalking() {
		TaldeLorManager.getInstance().getVoichannelapi().stopTalking();
	}
}
