/*
 * Shows a list of users as rows with avatar, nickname and a follow button, and lets the viewer
 * follow or unfollow a user from the row. getView binds each row through its ViewHolder, then
 * changeButtonStyle picks the button's look from the user's follow status and bindFollow wires the
 * click to startFollow. startFollow either follows at once or asks for confirmation before
 * unfollowing, and followOrDeleteFri sends the request, updates the UserInfo's status in place on
 * success and posts to mHandler, which closes the dialog and redraws. The helpers all act on the
 * shared viewHodler field, so they must run inside getView after it is set.
 */
package com.talsanor.browser.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 基础信息观众列表，关注列表，粉丝列表适配器
 */
public class MemberAdapter extends BaseViewAdapter {

	private LayoutInflater mLayoutInflater = null;
	/**
	 * Set by notifyDataChanged; getView casts each element to UserInfo, and null means zero rows.
	 */
	private List<?> arrMemberList;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, and
	 * changeButtonStyle and bindFollow read it, so they only reach the right row when called from
	 * within getView.
	 */
	private ViewHolder viewHodler;
	/**
	 * Replaced by every startFollow; followOrDeleteFri shows it and mHandler cancels it.
	 */
	private Dialog mDialog = null;
	private Context context;

	public MemberAdapter(Context context) {
		super(context);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 通知主线程更新列表项
	 */
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Keeps the caller's list reference itself, so later changes the caller makes to that list
		// show up on the next redraw.
		this.arrMemberList = arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrMemberList != null ? arrMemberList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the user; rows read their user from arrMemberList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its holder stored as the view's tag only once; recycled rows fetch
		// the holder back from the tag, so every view below has to be set again for each user or
		// the previous user's data would stay.
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.item_member, null);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		if (arrMemberList != null) {
			final UserInfo personItem = (UserInfo) arrMemberList
					.get(position);
			// 显示玩家头像
			viewHodler.imgPortrait.setTag(personItem.getAvatar());
			if (personItem.getAvatar() != null
					&& !"".equals(personItem.getAvatar())) {
				// A size suffix is appended to the avatar URL before it loads into the row's
				// image.
				Picasso.with(context)
						.load(personItem.getAvatar() + PicSize.QINIU_150)
						.into(viewHodler.imgPortrait);
			} else {
				// a load started for an earlier user of this row must not land here
				Picasso.with(context).cancelRequest(viewHodler.imgPortrait);
				viewHodler.imgPortrait.setImageResource(R.drawable.icon_portrait_n_150);
			}
			
			// 显示玩家昵称
			if (personItem.getNickName() != null
					&& !"".equals(personItem.getNickName())) {
				viewHodler.tvName
						.setText((personItem.getNickName()));
				viewHodler.tvName.setVisibility(View.VISIBLE);
			}else{
				viewHodler.tvName.setVisibility(View.GONE);
			}
			// Must follow the holder lookup above, since it styles whatever row viewHodler points
			// at.
			changeButtonStyle(personItem);// 切换关注／取消关注按钮样式
			// Each bind replaces the click listener, so a click always acts on the user now shown
			// in this row.
			bindFollow(personItem);
		}

		return convertView;
	}

	/**
	 * 绑定用户关注事件
	 */
	private void bindFollow(final UserInfo userInfo){
		viewHodler.llFollow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFollow(userInfo);
			}
		});
	}

	/**
	 * 切换关注／取消关注按钮样式 
	 */
	@SuppressWarnings("deprecation")
	private void changeButtonStyle(UserInfo userInfo) {
		// Statuses 0 and 4 both show the filled follow button, 1 and 3 show a label with no
		// background, and 2 hides the button; any other value leaves the button as the recycled
		// row had it.
		if (userInfo.getFollowStatus() == 0|| userInfo.getFollowStatus() == 4) { // 未关注
			viewHodler.tvFollow.setText("关注");
			viewHodler.tvFollow.setTextColor(context.getResources()
					.getColor(R.color.white));
			viewHodler.llFollow.setVisibility(View.VISIBLE);
			viewHodler.llFollow.setBackground(context.getResources().getDrawable(R.color.turn_blue3));
		} else if (userInfo.getFollowStatus()  == 1) { // 已关注
			viewHodler.tvFollow.setText("已关注");
			viewHodler.tvFollow.setTextColor(context.getResources()
					.getColor(R.color.qingse));
			viewHodler.llFollow.setVisibility(View.VISIBLE);
			viewHodler.llFollow.setBackgroundResource(0);
		} else if (userInfo.getFollowStatus()  == 3) { // 相互关注
			viewHodler.tvFollow.setText("相互关注");
			viewHodler.tvFollow.setTextColor(context.getResources()
					.getColor(R.color.qingse));
			viewHodler.llFollow.setVisibility(View.VISIBLE);
			viewHodler.llFollow.setBackgroundResource(0);
		} else if (userInfo.getFollowStatus()  == 2) {
			viewHodler.llFollow.setVisibility(View.GONE);
		}
		
		// Checked after the status branches so a userType of 0 hides the button whatever the
		// status.
		if(Customer.userType==0){//观察者不能关注，隐藏关注按钮
			viewHodler.llFollow.setVisibility(View.GONE);
			viewHodler.tvFollow.setVisibility(View.GONE);
		}

	}

	/**
	 * 开始关注请求
	 */
	private void startFollow(final UserInfo userInfo) {
		mDialog = DialogUtils.createDialog(context);// 创建请求框
		
		// Same not-followed test as changeButtonStyle: those statuses follow at once with type 1;
		// any other status asks first and unfollows with type 0 only on the positive choice.
		if (userInfo.getFollowStatus() == 0|| userInfo.getFollowStatus() == 4) { // 未关注
			followOrDeleteFri(1, userInfo);// 关注
		} else {
			String title = "确认删除好友吗?";
			DialogUtils.startConfirm(title, context,
					new DialogUtils.DialogClickListener() {

						@Override
						public void doPositive() {
							followOrDeleteFri(0, userInfo);// 取消关注
						}

						@Override
						public void doNegative() {
						}
					});
		} 
		
	}
	/**
	 * 关注或取消关注请求
	 * @param type 0 取消关注，1 关注
	 * @param userInfo
	 */
	private void followOrDeleteFri(final int type,final UserInfo userInfo){
		// Shown before the request; mHandler closes it on both success and failure.
		mDialog.show();
		// Both callbacks report only by posting to mHandler: message 1 for success, which redraws,
		// and 2 for failure.
		UserReq.followOrDeleteFri(userInfo.getTalsanorID(),type, new RequestCallback<BaseResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);// 关注异常
			}
			
			@Override
			public void done(BaseResp t) {
				if (t != null) {
					// Only code 200 counts as success; a null response or any other code is
					// handled like an exception.
					if (t.getCode() == 200) { // 关注成功，通知主界面，更新关注按钮
						
						// The new status is written into the shared UserInfo so the redraw shows
						// it: following turns 4 into 3 and anything else into 1, unfollowing turns
						// 3 into 4 and anything else into 0; for example a user at 4 who is
						// followed becomes 3 and shows the mutual label.
						if(type==1){
							if(userInfo.getFollowStatus()==4){//是粉丝
								userInfo.setFollowStatus(3);
							}else if(userInfo.getFollowStatus()==0){//本来未关注
								userInfo.setFollowStatus(1);
							}else{
								userInfo.setFollowStatus(1);;
							}
							mHandler.sendEmptyMessage(1);// 关注了
						}else{
							if(userInfo.getFollowStatus()==3){//本来已经是相互关注
								userInfo.setFollowStatus(4);//就是粉丝
							}else if(userInfo.getFollowStatus()==1){//本来已关注
								userInfo.setFollowStatus(0);
							}else{
								userInfo.setFollowStatus(0);
							}
							mHandler.sendEmptyMessage(1);// 取消了
						}
					} else { // 关注异常
						mHandler.sendEmptyMessage(2);// 关注异常
					}
				} else { // 关注异常
					mHandler.sendEmptyMessage(2);// 关注异常
				}
			}
		});
	}
	
	/**
	 * viewHodler
	 */
	class ViewHolder {
		@InjectView(R.id.tv_follow_user)
		TextView tvFollow;
		@InjectView(R.id.imgPortrait)
		RoundAngleImageView imgPortrait;
		@InjectView(R.id.rl_memebers_list_layout)
		RelativeLayout rlParent;
		@InjectView(R.id.ll_follow)
		LinearLayout llFollow;
		@InjectView(R.id.tvName)
		TextView tvName;
		@InjectView(R.id.iv_followed)
		ImageView ivFollowed;
		
		/**
		 * Fills the annotated fields from the row view through ButterKnife, which uses
		 * MemberAdapter$ViewHolder$$ViewInjector for this class.
		 */
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	// Handler处理
	private SUIHandler mHandler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the current dialog, if one has been created.
			if (mDialog != null){
				mDialog.cancel();// 取消请求框
			}
			switch (msg.what) {
			case 1:
				// Redraws all rows, which re-reads each user's updated follow status.
				notifyDataSetChanged();// 关注成功,刷新关注好友列表
				break;
			case 2:
				mDialog.cancel();// 关注异常
				break;
			default:
				break;
			}
		}
	};
	
}
