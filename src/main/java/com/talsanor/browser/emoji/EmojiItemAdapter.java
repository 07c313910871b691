/*
 * Adapter for one page of emoji icons. Each icon is loaded with Picasso from a file path or from a
 * drawable resource, and a tapped icon is reported to the listener passed in. getView reuses rows
 * through a Holder stored as the view's tag. getHolder enlarges the image for every index other
 * than 0.
 */
package com.talsanor.browser.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class EmojiItemAdapter extends BaseViewAdapter {

	class Holder {
		private ImageView emojiView;
		private RelativeLayout rlEmojiLayout;
	}

	private Context context;
	/**
	 * Holds whichever row getView is binding right now. It is only meaningful during that call.
	 */
	private Holder holder;
	/**
	 * Items must be IconEntity objects, because getView casts each one.
	 */
	private List<?> arrsList;
	private int index;
	private int pageCount;
	private MyEmojiView.OnEmojiSelectedListener onEmojiSelectedListener;

	public EmojiItemAdapter(Context context, MyEmojiView.OnEmojiSelectedListener onEmojiSelectedListener,
			List<?> arrsList, int index, int pageCount) {
		super(context);
		this.context = context;
		this.onEmojiSelectedListener = onEmojiSelectedListener;
		this.arrsList = arrsList;
		this.index = index;
		this.pageCount = pageCount;
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
	}

	@Override
	public int getCount() {
		// A null list shows as zero items.
		return null != arrsList ? arrsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = getInflaterView(R.layout.emoji_item_layout);
			holder = getHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A path, when present, takes priority over the resource id. An entity with neither leaves
		// a recycled image view showing its previous icon.
		final IconEntity iconEntity = (IconEntity) arrsList.get(position);
		String path = iconEntity.getEmojiPath();
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(context).load(new File(iconEntity.getEmojiPath())).into(holder.emojiView);
		} else {
			if (iconEntity.getRes() != 0)
				Picasso.with(context).load(iconEntity.getRes()).into(holder.emojiView);
		}

		// The click listener is rebound on every bind, so a recycled row reports its current
		// entity rather than the one it first showed.
		bindEmojiClickListener(holder.rlEmojiLayout, iconEntity, position);
		return convertView;
	}

	private void bindEmojiClickListener(RelativeLayout view, final IconEntity iconEntity, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onEmojiSelectedListener) {
					onEmojiSelectedListener.onSelect(iconEntity);
				}
			}
		});
	}

	private Holder getHolder(View convertView) {

		Holder holder = new Holder();
		holder.emojiView = (ImageView) convertView.findViewById(R.id.emojiView);
		holder.rlEmojiLayout = (RelativeLayout) convertView.findViewById(R.id.rl_emoji_layout);
		
		// Index 0 keeps the layout's own image size. Other indexes get a square side of a quarter
		// screen width minus 10 dp, plus a 25 px top margin. For example, a screenWidth of 1080
		// with getDip(10) returning 30 gives a 240 px side.
		if (index!=0) {
			int padding = Const.screenWidth/4-SUtils.getDip(context, 10);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(padding, padding);
			params.setMargins(0, 25, 0, 0);
			
			holder.emojiView.setLayoutParams(params);

		}
		return holder;
	}

}
