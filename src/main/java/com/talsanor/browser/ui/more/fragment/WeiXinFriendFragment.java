/*
 * Shows the user's WeChat friends in a grid and lets them share a red-envelope link to WeChat
 * friends or moments. onCreateView inflates the layout, has ButterKnife fill the view fields and
 * then runs initView. initView first shows any friends cached in CommonService and then starts two
 * requests: one stores the share link in redEUrl, the other replaces the list, caches it and asks
 * the handler to refresh the views. The share button only builds its dialog once the first request
 * has filled redEUrl.
 */
package com.talsanor.browser.ui.more.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.easyshare.ILoveGameParameters;
import com.talsanor.browser.easyshare.ShareMothod;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.WeixinResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerGridView;

import java.util.HashMap;
import java.util.List;

public class WeiXinFriendFragment extends Fragment{
	
	@InjectView(R.id.tv_registed)
	TextView tvTitle;
	
	@InjectView(R.id.btn_send_hong)
	Button sendRedE;
	
	@InjectView(R.id.tv_hint)
	TextView tvHInt;
	
	@InjectView(R.id.rl_online)
	RelativeLayout rlFriends;
	
	@InjectView(R.id.gv_registed)
	CustomerGridView gvFriends;
	
	private Context context;
	private AdContacts adapter;
	private List<UserInfo> users;
	private int code;
	/**
	 * Null until getWeixinRedE receives a status of 1 with a non-empty url; onClick checks it
	 * before building the share dialog.
	 */
	private String redEUrl;
	private CommonService service;
	
	private SUIHandler handler=new SUIHandler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// getWeixinFri sends message 0 after replacing users. A non-empty list shows the title
			// with its size and hides the hint, so three friends give 微信好友(3); an empty list hides
			// the title and shows the hint instead.
			case 0:
				if (users != null && users.size() > 0) {
					tvTitle.setVisibility(View.VISIBLE);
					adapter.notifyDataChanged(users);
					tvTitle.setText("微信好友(" + users.size() + ")");
					tvHInt.setVisibility(View.GONE);
				} else {
					tvTitle.setVisibility(View.GONE);
					tvHInt.setVisibility(View.VISIBLE);
				}
				break;
			}
			
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_weixin, container, false);
		ButterKnife.inject(this, rootView);
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化界面
	 * @param rootview
	 */
	private void initView(View rootview){
		sendRedE.setText("给微信好友发红包");
		service=new CommonService(context);
		// Friends cached by an earlier successful request are shown at once, before any network
		// reply arrives; the cast treats the WEIXIN_FRIENDS entry as a list of UserInfo.
		users=(List<UserInfo>) service.getListData(CommonDBType.WEIXIN_FRIENDS);
		adapter = new AdContacts(context, ContactFragment.ContactType.REGISTED);
		gvFriends.setAdapter(adapter);
		if (null != users && users.size() > 0) {
			tvTitle.setVisibility(View.VISIBLE);
			adapter.notifyDataChanged(users);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		// Both requests start only after adapter and service exist, because the friends callback
		// writes through service and the handler refreshes adapter.
		getWeixinRedE();
		getWeixinFri();
	}
	
	/**
	 * 获取微信红包的url
	 */
	private void getWeixinRedE(){
		UserReq.getWeixinRedE(new RequestCallback<WeixinResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				
			}
			
			@Override
			public void done(WeixinResp t) {
				// Any other status or an empty url leaves redEUrl as it was, and an exception is
				// ignored, so the share button keeps showing the 500 response.
				if(t.getStatus()==1 &&!TextUtils.isEmpty(t.getUrl())){
					redEUrl=t.getUrl();
				}
			}
		});
	}
	
	/**
	 * 获取微信好友
	 */
	private void getWeixinFri(){
		UserReq.getWeixinFriends(new RequestCallback<WeixinResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				
			}
			
			@Override
			public void done(WeixinResp t) {
				code=t.getCode();
				// Only a 200 code with a non-null friend list replaces users; the new list is also
				// written to the WEIXIN_FRIENDS cache so the next initView can show it
				// immediately.
				if (t.getCode() == 200 && t.getFriends() != null) {
					users =t.getFriends();
					service.insert(CommonDBType.WEIXIN_FRIENDS, users);
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	

	@OnClick(R.id.btn_send_hong)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_hong:
			// 红包链接还没有拿到（请求未返回或失败）：不分享空链接
			if (TextUtils.isEmpty(redEUrl)) {
				// The 500 code is handed to CodeRespondUtils to show its response, and the break
				// skips building the dialog.
				CodeRespondUtils.codeResponde(context, 500);
				break;
			}
			// 分享提示框
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_share_weixin);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			
			// One parameter set, including a bitmap decoded from the envelope icon, is shared by
			// both share targets below, so either option sends the same link, title and text.
			final ILoveGameParameters mParameters=new ILoveGameParameters();
			mParameters.put("webUrl", redEUrl);
			mParameters.put("title", "快来我爱游戏浏览器领我的红包啦～！");
			mParameters.put("content", "我爱游戏浏览器，免下载立即玩的免费游戏浏览器，duang!现在下载还送游戏币哦！");
			mParameters.put("imagePath","");
			Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_weixin_hongbao);
			mParameters.put("bitmapPath",bitmap);
			//微信好友
			TextView ivWeixin=(TextView) dialog.findViewById(R.id.tv_friends);
			ivWeixin.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// The dialog is closed before sharing starts; only a completed share shows a
					// toast, while cancel and error are ignored.
					dialog.cancel();
					ShareMothod.with(context).toWechat().share(mParameters, new PlatformActionListener(){

						@Override
						public void onCancel(Platform arg0, int arg1) {
							
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							Toasts.toastMessage("分享成功", context);
						}

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							
						}
						
					});
				}
			});
			//取消
			TextView cancel=(TextView) dialog.findViewById(R.id.tv_cancel);
			cancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			//微信朋友圈
			TextView ivMoment=(TextView) dialog.findViewById(R.id.tv_moments);
			ivMoment.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.cancel();
					ShareMothod.with(context).toWechatMoment().share(mParameters, new PlatformActionListener(){

						@Override
						public void onCancel(Platform arg0, int arg1) {
							
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							Toasts.toastMessage("分享成功", context);			
						}

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}
					});
				}
				
			});
			break;
		}
	}

}
