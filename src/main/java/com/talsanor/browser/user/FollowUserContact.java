/*
 * Drives a text-only follow control in the current Activity's layout. initUser finds the views,
 * sets the label from the user's follow status and wires the click. A click with a nonzero ID
 * either sends a follow request or, after confirmation, a cancel request. The callback updates
 * userInfo's status and posts to mHandler, which closes the progress dialog and relabels the
 * control.
 */
package com.talsanor.browser.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.SUIHandler;

/**
 * 关注用户的控制器，可以针对不同的页面类型定制不同的显示
 */
public class FollowUserContact {
	private Activity activity;
	
	 /**
	  * Created anew by each startFollow call, shown by followOrDeleteFri and cancelled by
	  * mHandler.
	  */
	 private Dialog mDialog;

	
	private TextView tvFollow;
	private LinearLayout llFollow;
	
	private UserInfo userInfo;

	 /**
	  * A null value is read as COMMON by changeButtonStyle.
	  */
	 private FollowStyle followStyle;
	
	public FollowUserContact(Activity activity) {
		this.activity=activity;
	}
	
	/**
	 * 初始化用户操作
	 * @param user
	 */
	public void initUser(UserInfo user){
		// Call setStyle first, because initView applies the style right away. A null user leaves
		// the views unbound and the click unwired.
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
			// The layout needs only ll_follow and tv_follow_user here; there is no icon view. If
			// ll_follow is missing, the setOnClickListener call below throws.
			llFollow=(LinearLayout) activity.findViewById(R.id.ll_follow);
			tvFollow=(TextView) activity.findViewById(R.id.tv_follow_user);
			changeButtonStyle();
			llFollow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike FollowUser, there is no login check: any nonzero TalsanorID starts the
					// follow flow.
					if (userInfo.getTalsanorID()!=0) {
						
						 startFollow();
					}
				}
			});
		}
	}
	
	
	private void changeButtonStyle(){
		
		// COMMON and default only change the text: 0 and 4 give the follow prompt, 1 gives
		// followed, 3 gives mutual, and any other status leaves the text as it was.
		switch (followStyle!=null?followStyle:FollowStyle.COMMON) {
		case COMMON:
			if (userInfo.getFollowStatus()==CommonType.FOLLOW_CANCEL||userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
				
				tvFollow.setText("关注");
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_START) {
				
				tvFollow.setText("已关注");
			}else if (userInfo.getFollowStatus()==CommonType.FOLLOW_BOTH) {
				tvFollow.setText("互相关注");
			}
			break;
		case CONTACTS:
			// In contacts style the text is hidden for 0 and 4 and shown for 1 and 3.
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
			// Repaints from userInfo for success (1) and failure (2); after a failure the status
			// is unchanged, so the label returns to its earlier state.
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
		// Statuses 0 and 4 follow at once; any other status asks for delete confirmation first,
		// and declining sends nothing.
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
		// Depends on startFollow having assigned mDialog just before.
		mDialog.show();
		
		
		// A null response or a code other than 200 posts message 2 and keeps the old status.
		UserReq.followOrDeleteFri(userInfo.getTalsanorID(), type, new RequestCallback<BaseResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void done(BaseResp t) {
				
				if (t!=null) {
					if (t.getCode()==200) {
						// Following a fan (4) gives both (3), and any other status gives 1.
						// Unfollowing from both (3) gives fan (4), and any other status gives 0.
						if (type==CommonType.FOLLOW_START) {
							if (userInfo.getFollowStatus()==CommonType.FOLLOW_FAN) {
								userInfo.setFollowStatus(CommonType.FOLLOW_BOTH);
							}else{
								userInfo.setFollowStatus(CommonType.FOLLOW_START);
							}
						}else{
							
							if (userInfo.getFollowStatus()==CommonType.FOLLOW_BOTH) {
								userInfo.setFollowStatus(CommonType.FOLLOW_FAN);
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
	 * Holds the same values as FollowUser.CommonType, but it is a separate, package-private type.
	 */
	class CommonType {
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
	 * This enum is distinct from FollowUser.FollowStyle, so setStyle here accepts only
	 * FollowUserContact.FollowStyle values.
	 */
	public enum FollowStyle{
		/** 普通样式 */
		COMMON,
		/** 通讯录样式,好友不显示关注但用文字显示*/
		CONTACTS;
	}
}
