/*
 * Grid adapter with five fixed share targets, each shown as an icon. Tapping a cell maps its
 * position to a share type, and shareTo passes the parameters p and the listener to ShareMothod
 * for that platform. p comes from the second constructor or setParameter and must be set before a
 * tap. favGame asks the server to favourite the game named in p while a loading dialog shows. The
 * result goes to mHandler as message 0 or 1, which closes the dialog, notifies the listener and
 * shows a toast. notifyDataChanged does nothing because the items never change.
 */
package com.talsanor.browser.collection;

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

import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.easyshare.ILoveGameParameters;
import com.talsanor.browser.easyshare.ShareModelAdapter;
import com.talsanor.browser.easyshare.ShareMothod;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Toasts;

import java.util.List;

public class GameShareAdapter extends BaseViewAdapter {
	
	private Context context;
	private ILoveGameParameters p;
	private Dialog mDialog;
	private String path;
	private long postID, postTalsanorID;
	private boolean isSelfPost;
	private PlatformActionListener listener;

	private ViewHolder viewHodler;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Order matches the switch in getView: 0 WeChat Moments, 1 WeChat, 2 Weibo, 3 QQ, 4 Qzone.
	 */
	private int icon[] = {R.drawable.share_wxquan, R.drawable.share_weixin,
			R.drawable.share_weibo, R.drawable.share_qq, R.drawable.share_qzone
			};
	
	/**
	 * Leaves p null, so setParameter must be called before a cell is tapped.
	 */
	public GameShareAdapter(Context context, long postID, long postTalsanorID, String path, boolean isSelftPost, PlatformActionListener listener) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
		this.postID = postID;
		this.isSelfPost = isSelftPost;
		this.context = context;
		this.postTalsanorID = postTalsanorID;
		this.path = path;
		this.listener = listener;
	}
	
	public GameShareAdapter(Context context, ILoveGameParameters p, long postID, long postTalsanorID, String path, boolean isSelftPost, PlatformActionListener listener){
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
	
	public void setParameter(ILoveGameParameters p) {
		this.p = p;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
	}

	@Override
	public int getCount() {
		// Equals the length of icon; a larger count would read past the array in getView.
		return 5;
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_single_smallphoto, null);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		viewHodler.logo.setImageResource(icon[position]);
		// The listener captures position, so a recycled view gets a new listener for its new
		// position on each bind.
		viewHodler.parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (position) {
				case 0:
					shareTo(ShareModelAdapter.ShareTypes.WECHATGROUP);
					break;
				case 1:
					shareTo(ShareModelAdapter.ShareTypes.WECHAT);
					
					break;

				case 2:
					shareTo(ShareModelAdapter.ShareTypes.WEIBO);
					break;
					
				case 3:
					shareTo(ShareModelAdapter.ShareTypes.QQFRIENDS);
					break;
					
				case 4:
					shareTo(ShareModelAdapter.ShareTypes.QZONE);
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
	 * 快速收藏
	 */
	private void favGame() {
		// p must hold a String under the key "gameID"; another type throws ClassCastException.
		String gameID = (String) p.get("gameID");
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		GameReq.addFavGameData(gameID, new RequestCallback<BaseResp>() {

			@Override
			public void onException(ILoveGameException ex) {
				// An exception is handled the same way as a failed reply.
				mHandler.obtainMessage(1).sendToTarget();
			}

			@Override
			public void done(BaseResp t) {
				// A null reply or any code other than 200 counts as failure.
				if (t != null && t.getCode() == 200) {
					mHandler.obtainMessage(0).sendToTarget();
				} else {
					mHandler.obtainMessage(1).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * 分享至：
	 * @param type
	 */
	private void shareTo(ShareModelAdapter.ShareTypes type) {
		// Only these five types are handled; any other type does nothing.
		switch (type) {
		case QQFRIENDS: //分享至QQ
			ShareMothod.with(context).toQQFriends().share(p, listener);
			break;
			
		case QZONE: //分享至QQ空间
			ShareMothod.with(context).toQZone().share(p, listener);
			break;
			
		case WEIBO: //分享至新浪微博
			ShareMothod.with(context).toWeibo().share(p, listener);
			break;
			
		case WECHAT: //分享至微信
			ShareMothod.with(context).toWechat().share(p, listener);
			break;
			
		case WECHATGROUP: //分享至微信朋友圈
			ShareMothod.with(context).toWechatMoment().share(p, listener);
			break;
		}
	}

	/**
	 * Runs only for a newly inflated view, so the two lookups happen once per view.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.parent = (LinearLayout) convertView
				.findViewById(R.id.parent);
		viewHodler.logo = (ImageView) convertView
				.findViewById(R.id.iv_photo);
		return viewHodler;
	}

	class ViewHolder {
		private LinearLayout parent;
		private ImageView logo;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes close the loading dialog and call the share listener's onCancel with a
			// null platform and 0 before the toast.
			DialogUtils.cancelDialog(mDialog);
			if (listener != null) listener.onCancel(null, 0);
			switch (msg.what) {
			case 0:
				// Only a successful favourite sends this broadcast.
				context.sendBroadcast(new Intent("com.talsanor.browser.updategame"));
				Toasts.toastMessage("收藏成功！", context);
				break;
				
			case 1:
				Toasts.toastMessage("收藏失败！", context);
				break;
			}
		}
	};
	
	public static String DELETE_AFTER_REFRESH = "Delete_after_Refresh";
}
