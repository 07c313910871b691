/*
 * Feeds a three-item grid of share targets, pairing each entry of name with the icon at the same
 * index. A tap on the first item shares through toWechat(). A tap on the second sets a title from
 * shareCode and shares through toWechatMoment(). A tap on the third adds the game to favorites
 * through GameReq. The favorite result returns through mHandler, which closes the progress dialog,
 * calls the listener's onCancel so the owner can close its sheet, and then reports the outcome.
 * The parameters object p is written to as well as read, so a changed title stays in it for any
 * later share that uses it.
 */
package com.talsanor.browser.easyshare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Toasts;

import java.util.List;

/**
 * 
 * @ClassName: BelowShareModelAdapter
 * @Description:分享模型adapter
 */

public class BelowShareModelAdapter extends BaseViewAdapter {

	private LayoutInflater mLayoutInflater = null;
	public static String DELETE_AFTER_REFRESH = "Delete_after_Refresh";
	private ViewHolder viewHodler;
	private Dialog mDialog;
	/**
	 * Must keep the same length and order as name, because getView indexes both arrays by position
	 * and getCount uses name.length.
	 */
	private int[] icon = { R.drawable.share_btn_weixin,
			R.drawable.share_btn_weixin2,
			R.drawable.share_btn_favorites };

	private String[] name = { "微信好友", "朋友圈" ,"收藏"};
	private boolean isSelfPost;
	private Context context;
	private long postID;
	private long postTalsanorID;
	private String path;
	private ILoveGameParameters p;
	private PlatformActionListener listener;

	/**
	 * Keeps p and listener by reference, so writes to p made here are seen by every other holder
	 * of the same object.
	 */
	public BelowShareModelAdapter(Context context, ILoveGameParameters p,
			long postID, long postTalsanorID, String path, boolean isSelftPost,
			PlatformActionListener listener) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
		this.p = p;
		this.postID = postID;
		this.isSelfPost = isSelftPost;
		this.context = context;
		this.postTalsanorID = postTalsanorID;
		this.path = path;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row stores its holder as the view tag, and a recycled row reads the holder back,
		// so the findViewById lookups run only once per row.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_share, null);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		viewHodler.name.setText(name[position]);

		viewHodler.logo.setImageResource(icon[position]);

		// A new listener is set on every bind, so a recycled row always acts for the position it
		// currently shows.
		viewHodler.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 shares with type 3 and position 1 with type 4; shareTo's if chain
				// decides which target each number selects.
				switch (position) {
				case 0:
					shareTo(3);
					break;
				case 2:
					favGame();
					break;
				case 3:
					shareTo(3);
					break;
				case 1:
				case 4:
					// Title is overwritten only when shareCode is present: with code X, the title
					// becomes the formatted sentence with X inside the quotes, and because p is
					// shared, that title remains for later shares.
					if (p.get("shareCode") != null) {
						p.put("title", String.format("金币兑换码：'%s'，下载并兑换20金币！", p.get("shareCode")));
					}
					shareTo(4);
					break;
				case 5:
					favGame();
					break;
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Built with the default constructor, so it handles messages on the looper of the thread that
	 * created the adapter; the request callback posts to it instead of touching views itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.cancelDialog(mDialog);
			// Reports onCancel with no platform so the owner can close its sheet; ShareDialog's
			// listener responds by cancelling the sheet and clearing its flag.
			if (listener != null) {
				listener.onCancel(null, 0);
			}
			switch (msg.what) {
			// A what value of 0 means success; favGame sends it only when the response code is
			// 200.
			case 0:
				context.sendBroadcast(new Intent("com.talsanor.browser.updategame"));
				Toasts.toastMessage("收藏成功！", context);
				break;
			case 1:
				Toasts.toastMessage("收藏失败！", context);
				break;
			}
		}
	};
	
	private void favGame() {
		// Cast to String, so a gameID stored as any other type throws ClassCastException here.
		String gameID = (String) p.get("gameID");
		// The progress dialog is shown before the request starts, and mHandler cancels it for
		// either result.
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		GameReq.addFavGameData(gameID,
				new RequestCallback<BaseResp>() {

					@Override
					public void done(BaseResp t) {
						// A null response counts as a failure, just like any code other than 200.
						if (null != t && t.getCode() == 200) {
							mHandler.obtainMessage(0).sendToTarget();
						} else {
							mHandler.obtainMessage(1).sendToTarget();
						}

					}

					@Override
					public void onException(ILoveGameException iloveGameException) {
						// A request error also takes the failure path, so the dialog is dismissed
						// in that case too.
						mHandler.obtainMessage(1).sendToTarget();
					}
				});
	}

	/**
	 * Numbers 0 to 4 select toQQFriends, toQZone, toWeibo, toWechat and toWechatMoment; any other
	 * number does nothing.
	 */
	private void shareTo(int type) {
		if (type == 0) {
			ShareMothod.with(context).toQQFriends().share(p, listener);
		} else if (type == 1) {
			ShareMothod.with(context).toQZone().share(p, listener);
		} else if (type == 2) {
			ShareMothod.with(context).toWeibo().share(p, listener);
		} else if (type == 3) {
			ShareMothod.with(context).toWechat().share(p, listener);
		} else if (type == 4) {
			ShareMothod.with(context).toWechatMoment().share(p, listener);
		}
	}

	/**
	 * Left empty, because the rows come from the fixed arrays rather than from a data list.
	 */
	@Override
	public void notifyDataChanged(List<?> arrsList) {
	}

	class ViewHolder {
		private LinearLayout parent;
		private ImageView logo;
		private TextView name;
	}

	/**
	 * Also stores the new holder in the viewHodler field before returning it.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.parent = (LinearLayout) convertView.findViewById(R.id.parent);
		viewHodler.name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHodler.logo = (ImageView) convertView.findViewById(R.id.icon);
		return viewHodler;
	}
}
