/*
 * Feeds a five-item grid of share targets whose labels and icons come from two parallel arrays.
 * getView binds each row through a cached ViewHolder and sets a click listener that maps the row's
 * position to a ShareTypes value. shareTo then starts the matching ShareMothod chain, passing the
 * shared parameters object and the caller's listener, which lets the owner react to the share's
 * outcome.
 */
package com.talsanor.browser.easyshare;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;

import java.util.List;

/**
 * 
 * @ClassName: ShareModelAdapter
 * @Description:分享模型adapter
 */

public class ShareModelAdapter extends BaseViewAdapter {

	private LayoutInflater mLayoutInflater = null;
	public static String DELETE_AFTER_REFRESH = "Delete_after_Refresh";
	private ViewHolder viewHodler;
	private Dialog mDialog;
	/**
	 * Order must match name exactly, because getView reads both arrays by the same position and
	 * getCount uses the length of name.
	 */
	private int[] icon = { R.drawable.share_btn_weixin2,
			R.drawable.share_btn_weixin, R.drawable.share_btn_weibo,
			R.drawable.share_btn_qq, R.drawable.share_btn_qzone };

	private String[] name = { "朋友圈", "微信好友", "微博", "QQ好友", "QQ空间" };
	private boolean isSelfPost;
	private Context context;
	private long postID;
	private long postTalsanorID;
	private String path;
	private ILoveGameParameters p;
	private PlatformActionListener listener;

	/**
	 * Keeps p and listener by reference and passes them unchanged to every share call.
	 */
	public ShareModelAdapter(Context context, ILoveGameParameters p,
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
		// so each row looks up its views only once.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_share, null);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		viewHodler.name.setText(name[position]);

		viewHodler.logo.setImageResource(icon[position]);

		viewHodler.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Display order is mapped explicitly because ShareTypes is declared in a different
				// order: position 0 maps to WECHATGROUP, whose ordinal is 4.
				switch (position) {
				case 0:
					shareTo(ShareTypes.WECHATGROUP);
					break;
				case 1:
					shareTo(ShareTypes.WECHAT);
					break;
				case 2:
					shareTo(ShareTypes.WEIBO);
					break;
				case 3:
					shareTo(ShareTypes.QQFRIENDS);
					break;
				case 4:
					shareTo(ShareTypes.QZONE);
					break;
				}
			}
		});
		return convertView;
	}

	public enum ShareTypes {
		QQFRIENDS, QZONE, WEIBO, WECHAT, WECHATGROUP
	}

	/**
	 * Each case builds a new ShareMothod chain from context and hands it p and listener unchanged.
	 */
	private void shareTo(ShareTypes type) {
		switch (type) {
		case QQFRIENDS:
			ShareMothod.with(context).toQQFriends().share(p, listener);
			break;
		case QZONE:
			// 分享到QQ空间
			ShareMothod.with(context).toQZone().share(p, listener);
			break;
		case WEIBO:
			// 分享到微博
			ShareMothod.with(context).toWeibo().share(p, listener);
			break;
		case WECHAT:
			ShareMothod.with(context).toWechat().share(p, listener);
			break;
		case WECHATGROUP:
			ShareMothod.with(context).toWechatMoment().share(p, listener);
			break;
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
	 * Also assigns the new holder to the viewHodler field as a side effect.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.parent = (LinearLayout) convertView.findViewById(R.id.parent);
		viewHodler.name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHodler.logo = (ImageView) convertView.findViewById(R.id.icon);
		return viewHodler;
	}
}
