/*
 * Drives a follow button inside the current Activity's layout. initUser finds the views, paints
 * them from the user's follow status and wires the click. A click with a nonzero ID and userType 1
 * either sends a follow request at once or asks for confirmation before sending a cancel request.
 * The network callback updates the status held in userInfo and posts to mHandler, which closes the
 * progress dialog and repaints the button from that status.
 */
package com.talsanor.browser.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.login.LoginActivity;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;

/**
 * 关注用户的控制器，可以针对不同的页面类型定制不同的显示
 */
public class FollowUser {
	private Activity activity;
	
	 /**
	  * Progress dialog that each startFollow call creates anew and followOrDeleteFri shows;
	  * mHandler cancels it when the request ends.
	  */
	 private Dialog mDialog;
	
	private ImageView ivFollow;
	private TextView tvFollow;
	private LinearLayout llFollow;
	
	private UserInfo userInfo;
	
	/**
	 * Stays null until setStyle is called; changeButtonStyle then falls back to COMMON.
	 */
	private FollowStyle followStyle;
	
	public FollowUser(Activity activity) {
		this.activity=activity;
	}
	
	
	
	/**
	 * 初始化用户操作
	 * @param user
	 */
	public void initUser(UserInfo user){
		// Call setStyle before this, because initView paints the button right away; a style set
		// later shows only at the next repaint after a request. A null user leaves the views
		// unbound and the click unwired.
		userInfo=user;
		initView();
	}
	
	
	/**
	 * 设置来源页面类型，用户页面类型进行不同的页面来源判断
	 * @param style
	 */
	public void setStyle(FollowStyle style){
		followStyle =style;
	}
	
	private void initView(){
		if (userInfo!=null) {
			// The Activity's current layout must contain ll_follow, tv_follow_user and iv_follow;
			// if ll_follow is missing, findViewById returns null and the setOnClickListener call
			// below throws.
			llFollow=(LinearLayout) activity.findViewById(R.id.ll_follow);
			tvFollow=(TextView) activity.findViewById(R.id.tv_follow_user);
			ivFollow=(ImageView) activity.findViewById(R.id.iv_follow);
			changeButtonStyle();
			llFollow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A TalsanorID of 0 makes the click do nothing.
					if (userInfo.getTalsanorID()!=0) {
						// Only userType 1 reaches startFollow; any other value opens LoginActivity
						// and sends no request.
						if (Customer.userType==1) {
							 startFollow();
						}else{
							
							 JumpTo.getInstance().commonJump(activity, LoginActivity.class);
						}
					}
				}
			});
		}
	}
	
	
	private void changeButtonStyle(){
		Resources rec=activity.getResources();
		switch (followStyle!=null?followStyle:FollowStyle.COMMON) {
		case COMMON:
			//普通样式
			if (userInfo.getFollowStatus()==CommonType.FOLLOW_CANCEL||userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
				
				// Statuses 0 (CANCEL) and 4 (FAN) both get the follow prompt and icon; 1 (START)
				// and 3 (BOTH) get the followed look. Any other status, for example 2, leaves the
				// views as they were.
				tvFollow.setText("关注");
				llFollow.setBackground(rec.getDrawable(R.color.turn_whiteborder_trantogrey));
				ivFollow.setBackground(rec.getDrawable(R.drawable.icon_follow));
				tvFollow.setTextColor(rec.getColor(R.color.white));
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_START) {
				llFollow.setBackground(rec.getDrawable(R.color.so_white5));
				tvFollow.setTextColor(rec.getColor(R.color.qingse));
				ivFollow.setBackground(rec.getDrawable(R.drawable.icon_followed));
				tvFollow.setText("已关注");
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_BOTH) {
				llFollow.setBackground(rec.getDrawable(R.color.so_white5));
				ivFollow.setBackground(rec.getDrawable(R.drawable.icon_followed));
				tvFollow.setTextColor(rec.getColor(R.color.qingse));
				tvFollow.setText("互相关注");
			}
			
			break;
		// The contacts style sets only text and visibility: the text is hidden for 0 and 4 and
		// shown for 1 and 3, and the background and icon are left as they are.
		case CONTACTS:
			if (userInfo.getFollowStatus()==CommonType.FOLLOW_CANCEL||userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
				tvFollow.setText("关注");
				tvFollow.setVisibility(View.GONE);
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_START) {
				tvFollow.setText("已关注");
				tvFollow.setVisibility(View.VISIBLE);
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_BOTH) {
				
				tvFollow.setText("互相关注");
				tvFollow.setVisibility(View.VISIBLE);
			}
			break;

		default:
			//普通样式
			if (userInfo.getFollowStatus()==CommonType.FOLLOW_CANCEL||userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
				tvFollow.setText("关注");
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_START) {
				tvFollow.setText("已关注");
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_BOTH) {
				tvFollow.setText("互相关注");
			}
			break;
		}
	}
	
	private SUIHandler mHandler=new SUIHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (mDialog!=null) {
				mDialog.cancel();
			}
			// Runs for success (1) and failure (2) alike. On failure userInfo is unchanged, so
			// this repaints the look shown before the click.
			changeButtonStyle();
			switch (msg.what) {
			case 1:
				
				break;
			case 2:
				mDialog.cancel();
				break;
			default:
				break;
			}
		
		}
	}; 
	
	/** 关注 对方的id **/
	private  void startFollow() {
		
		
		mDialog= DialogUtils.createDialog(activity);
		// Statuses 0 and 4 send a follow at once. Every other value, including 1 and 3, goes
		// through the delete confirmation, and declining it sends nothing.
		if (userInfo.getFollowStatus()==CommonType.FOLLOW_CANCEL||userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
			
			followOrDeleteFri(CommonType.FOLLOW_START);
		}else{
			
			
			DialogUtils.startConfirm("确认删除好友吗?", activity, new DialogUtils.DialogClickListener() {
				
				@Override
				public void doPositive() {
					
					followOrDeleteFri(CommonType.FOLLOW_CANCEL);
				
				}
				
				@Override
				public void doNegative() {
					
				}
			});
		}
	}


	private void followOrDeleteFri(final int type) {
		// Relies on startFollow having just assigned mDialog.
		mDialog.show();
		
		
		// A null response or any code other than 200 is handled like an exception: message 2 is
		// posted and the status is left untouched.
		UserReq.followOrDeleteFri(userInfo.getTalsanorID(), type, new RequestCallback<BaseResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void done(BaseResp t) {
				
				if (t!=null) {
					if (t.getCode()==200) {
						// On success the status is changed locally without refetching. Following a
						// fan (4) gives both (3), and any other status gives 1. Unfollowing from
						// both (3) leaves fan (4), and any other status gives 0.
						if (type==CommonType.FOLLOW_START) {
							if (userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
								userInfo.setFollowStatus(CommonType.FOLLOW_BOTH);
							}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_CANCEL) {
								userInfo.setFollowStatus(CommonType.FOLLOW_START);
							}else{
								userInfo.setFollowStatus(CommonType.FOLLOW_START);
							}
						}else{
							
							if (userInfo.getFollowStatus()==CommonType.FOLLOW_BOTH) {
								userInfo.setFollowStatus(CommonType.FOLLOW_FAN);
							}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_START) {
								userInfo.setFollowStatus(CommonType.FOLLOW_CANCEL);
							}else{
								userInfo.setFollowStatus(CommonType.FOLLOW_CANCEL);
							}
						}
						
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(2);
					}
				}else{
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	/**
	 * Values 0, 1, 3 and 4 are the statuses stored in UserInfo; 0 and 1 also serve as the request
	 * type passed to UserReq.
	 */
	public class CommonType {
		/** 未关注状态 */
		public static final int FOLLOWSTATE_UNFOLLOW = 0;
		/** 已关注状态 */
		public static final int FOLLOWSTATE_FOLLOWED = 1;
		/** 自己状态 */
		public static final int FOLLOWSTATE_MYSELF = 2;
		
		/** 取关 **/
		public static final int FOLLOW_CANCEL=0;
		
		/** 关注 **/
		public static final int FOLLOW_START=1;
		
		/** 相互关注 **/
		public static final int FOLLOW_BOTH=3;
		
		/** 粉丝 **/
		public static final int FOLLOW_FAN=4;
		
		
	}
	
	/**
	 * COMMON repaints the background, icon, text and text color, while CONTACTS sets only the text
	 * and its visibility.
	 */
	public enum FollowStyle{
		/** 普通样式 */
		COMMON,
		/** 通讯录样式,好友不显示关注但用文字显示*/
		CONTACTS;
	}
}
