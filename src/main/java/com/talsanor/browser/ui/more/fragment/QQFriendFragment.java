/*
 * Lists the current user's QQ friends in a grid. Cached friends appear first, then a server reply
 * replaces them, and the cache is updated. Both sources render through message 0, which shows
 * either the titled grid or the hint. The button starts a QQ share that carries a fixed title and
 * text.
 */
package com.talsanor.browser.ui.more.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.view.CustomerGridView;

import java.util.HashMap;
import java.util.List;

public class QQFriendFragment extends Fragment
{

	@InjectView(R.id.tv_registed)
	TextView tvTitle;

	@InjectView(R.id.tv_hint)
	TextView tvHInt;

	@InjectView(R.id.btn_send_hong)
	Button sendRedE;

	@InjectView(R.id.rl_online)
	RelativeLayout rlFriends;

	@InjectView(R.id.gv_registed)
	CustomerGridView gvFriends;

	/**
	 * AdContacts in REGISTED mode renders each UserInfo as a grid cell.
	 */
	private AdContacts adapter;

	/**
	 * Null until the cache or a successful reply fills it. A reply replaces it entirely.
	 */
	private List<UserInfo> users;

	private Context context;

	private CommonService service;

	/**
	 * Message 0 renders users (the cached list at start, then the server reply); for example, 3
	 * friends set the title to "QQ好友(3)" and hide the hint.
	 */
	private SUIHandler handler = new SUIHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// A null or empty list hides the title and shows the hint instead of the grid's
				// count.
				if (users != null && users.size() > 0)
				{
					tvTitle.setVisibility(View.VISIBLE);
					adapter.notifyDataChanged(users);
					tvTitle.setText("QQ好友" + "(" + users.size() + ")");
					tvHInt.setVisibility(View.GONE);
				}
				else
				{
					tvTitle.setVisibility(View.GONE);
					tvHInt.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored before onCreateView runs, because initView needs it to build the service and the
		// adapter.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_weixin, container, false);
		// Must run before initView, which reads the bound fields.
		ButterKnife.inject(this, rootView);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView)
	{
		sendRedE.setText("给QQ好友发红包");
		tvTitle.setVisibility(View.GONE);
		service = new CommonService(context);
		// The cache is read under QQ_FRIENDS alone, with no user id passed.
		users = (List<UserInfo>) service.getListData(CommonDBType.QQ_FRIENDS);
		adapter = new AdContacts(context, ContactFragment.ContactType.REGISTED);
		gvFriends.setAdapter(adapter);
		// 先显示缓存的好友
		if (users != null) handler.sendEmptyMessage(0);
		// The request is made every time, whether or not a cached list was shown.
		getWeixinFri();
	}

	private void getWeixinFri()
	{
		UserReq.getQQFriends(new RequestCallback<WeixinResp>()
		{

			@Override
			public void onException(ILoveGameException iloveGameException)
			{

			}

			@Override
			public void done(WeixinResp response)
			{
				// Only code 200 with a non-null friend list updates the view. An empty list is
				// accepted, which hides the title and shows the hint. Any other reply leaves the
				// cached view unchanged.
				if (response.getCode() == 200 && response.getFriends() != null)
				{
					users = response.getFriends();
					// The cache is written before the render message is posted, so the stored list
					// matches what gets shown.
					service.insert(CommonDBType.QQ_FRIENDS, users);
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	@OnClick({ R.id.btn_send_hong })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_send_hong:
			ILoveGameParameters mParameters = new ILoveGameParameters();
			mParameters.put("title", "快来我爱游戏浏览器领我的红包啦～！");
			mParameters.put("content", "我爱游戏浏览器，免下载立即玩的免费游戏浏览器，duang!现在下载还送游戏币哦！");
			mParameters.put("imagePath", "");
			mParameters.put("webUrl", "");
			// The parameters go to ShareMothod's QQ friends target, and this listener receives the
			// share's result callbacks.
			ShareMothod.with(context).toQQFriends().share(mParameters, new PlatformActionListener()
			{
				@Override
				public void onError(Platform platform, int action, Throwable throwable)
				{

				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result)
				{
				}

				@Override
				public void onCancel(Platform platform, int action)
				{

				}
			});
			break;

		default:
			break;
		}
	}

}
