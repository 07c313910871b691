/*
 * Controls the emoji panel inside the hosting activity. It finds the panel views, fills a
 * horizontal menu with the EmojiSource sources, and shows the chosen source's icons in a paged
 * view with a circle indicator. Showing the panel or tapping a menu item rebuilds the pager
 * adapter and marks exactly one source as selected. Icon taps pass through an inner listener
 * before reaching the caller's listener. For the first source it stores the replaced text, and for
 * any other source it marks the entity as a picture. The context must be an Activity that contains
 * emoji_layout.
 */
package com.talsanor.browser.emoji;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.CircleIndicator;
import com.talsanor.browser.view.CustomerViewPager;
import com.talsanor.browser.view.HorizontalListView;

import java.util.List;

public class MyEmojiView {
	private View emojiLayout;
	private CustomerViewPager viewPager;
	private Context context;
	private Activity activity;
	private EmojiPanelItemAdapter adapter;
	private MyEmojiService emojiService;
	private EmojiSource emojiSource;
	private HorizontalListView horizontalListView;
	private int type;
	private IconMenuAdapter menuAdapter;
	private int keyboadHeight = 0;
	private OnEmojiSelectedListener listener;
	private CircleIndicator indicator;

	/**
	 * Sets the pager height to the keyboard height minus 51 dp. For example, 800 px with
	 * getDip(51) returning 153 gives 647, while 0 leaves the height unchanged. Only the params
	 * object is changed here.
	 */
	public void measureLayoutHeight(int keyboadHeight) {

		if (keyboadHeight != 0) {
			keyboadHeight -= SUtils.getDip(context, 51);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			params.height = keyboadHeight;
			Logs.i("params.height", params.height + "-------------");
		}
	}

	/**
	 * 初始化数据获取服务类和上下文环境
	 * 
	 * @param context
	 */
	public MyEmojiView(Context context, int type, OnEmojiSelectedListener listener) {
		this.context = context;
		// The cast throws ClassCastException for any context that is not an Activity, such as the
		// application context.
		this.activity = (Activity) context;
		this.listener = listener;
		this.type = type;
		init();
	}

	private void init() {
		emojiLayout = activity.findViewById(R.id.emoji_layout);
		emojiService = MyEmojiService.getInstance(context.getApplicationContext());
		emojiSource = EmojiSource.getInstance(context.getApplicationContext());
		findViewById();
		initView();
	}

	private void findViewById() {
		viewPager = (CustomerViewPager) emojiLayout.findViewById(R.id.viewPager);
		indicator = (CircleIndicator) emojiLayout.findViewById(R.id.flowIndicator);
		horizontalListView = (HorizontalListView) emojiLayout.findViewById(R.id.h_list_view);
		// Type 0 hides the source menu, so only the first source, which action() loads, can be
		// shown.
		if (type == 0) {
			horizontalListView.setVisibility(View.GONE);
		} else {
			horizontalListView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Showing the panel always loads the first source's icons, with the first source picked.
	 */
	private void action() {
		index = 0;
		resetEmojiMenuSelected();
		// Assumes at least one source exists; an empty list throws here.
		emojiSource.getSourceList().get(0).setSelected(true);
		menuAdapter.notifyDataSetChanged();
		setIconAdapter(((Source) (menuAdapter.getItem(0))).getList(), 0);
	}

	public void setVisible(boolean visible) {
		if (null != emojiLayout) {
			if (visible) {
				emojiLayout.setVisibility(View.VISIBLE);
				action();
			} else {
				emojiLayout.setVisibility(View.GONE);
			}
		}
	}

	public boolean getVisible() {
		return ((null != emojiLayout) && (emojiLayout.getVisibility() == View.VISIBLE)) ? true : false;
	}

	private void initView() {
		initIconMenu();
	}

	private void initIconMenu() {
		menuAdapter = new IconMenuAdapter(context);
		menuAdapter.addList(emojiSource.getSourceList());
		horizontalListView.setAdapter(menuAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The index is stored for the selection listener, which uses it to choose between
				// picture and text handling.
				MyEmojiView.this.index = index;
				setIconAdapter(((Source) (menuAdapter.getItem(index))).getList(), index);
				resetEmojiMenuSelected();
				Source source = emojiSource.getSourceList().get(index);
				if (null != source) {
					source.setSelected(true);
				}
				menuAdapter.notifyDataSetChanged();
			}
		});
	}

	private void resetEmojiMenuSelected() {
		for (int i = 0; i < emojiSource.getSourceList().size(); i++) {
			emojiSource.getSourceList().get(i).setSelected(false);
		}
	}

	/**
	 * Index of the source whose icons are shown. 0 selects text replacement, and any other value
	 * selects picture emoji.
	 */
	private int index;
	private OnEmojiSelectedListener onEmojiSelectedListener = new OnEmojiSelectedListener() {

		@Override
		public void onSelect(IconEntity info) {

			if (index != 0) {
				info.setEmojiPic(true);
			} else {
				String replac = emojiService.replaceEmoji(info.getName()).toString();
				info.setEmojiText(replac);
			}
			// This listener is the caller's and is not null-checked, so passing null makes any
			// icon tap throw.
			listener.onSelect(info);
		}
	};

	private void setIconAdapter(List<IconEntity> data, int index) {
		// A new adapter is built on every switch, and the pager is reset to page 0 so the
		// indicator starts at the first page.
		adapter = new EmojiPanelItemAdapter(context, viewPager, onEmojiSelectedListener);
		adapter.notifyDataChanged(data, index);

		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(6);

	}

	public interface OnEmojiSelectedListener {
		public void onSelect(IconEntity info);
	}
}
