/*
 * Splits one emoji set into pages and gives a ViewPager one GridView per page. Each grid is backed
 * by an EmojiItemAdapter that receives the page's entries, the set index and the page count.
 * notifyDataChanged must be called to load a set, and both the page size and the column count
 * follow the set index. Because getItemPosition always returns POSITION_NONE, every refresh
 * rebuilds all page views.
 */
package com.talsanor.browser.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.CustomerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表情面板的分页：每页一个 EmojiItemAdapter 表格。第一套表情（index 0）每页 3 行 7 个，
 * 每页最后一个是删除键；其它套（图片表情）每页 2 行 4 个。
 */
public class EmojiPanelItemAdapter extends PagerAdapter {

	/**
	 * A set 0 page holds 21 entries in 7 columns, which makes 3 rows.
	 */
	private static final int PAGE_SIZE = 21;
	private static final int COLUMNS = 7;
	private static final int PIC_PAGE_SIZE = 8;
	private static final int PIC_COLUMNS = 4;
	/** 删除键的名字（MyEmojiService 以空名字创建它） */
	private static final String DELETE_NAME = "[]";

	private Context context;
	private CustomerViewPager viewPager;
	private MyEmojiView.OnEmojiSelectedListener listener;
	private List<List<IconEntity>> pages = new ArrayList<List<IconEntity>>();
	private int index;

	public EmojiPanelItemAdapter(Context context, CustomerViewPager viewPager,
			MyEmojiView.OnEmojiSelectedListener listener) {
		this.context = context;
		this.viewPager = viewPager;
		this.listener = listener;
	}

	/**
	 * 换成第 index 套表情的 list，分好页；已显示在 viewPager 上时回到第一页。
	 */
	public void notifyDataChanged(List<IconEntity> list, int index) {
		this.index = index;
		pages.clear();
		if (list != null) {
			int size = index == 0 ? PAGE_SIZE : PIC_PAGE_SIZE;
			// Example: 45 entries in set 0 give pages of 21, 21 and 3, while a set of 10 pictures
			// gives pages of 8 and 2.
			for (int i = 0; i < list.size(); i += size) {
				// Each page is copied out of the subList view, so adding the delete key below
				// changes the page and not the caller's list.
				pages.add(new ArrayList<IconEntity>(list.subList(i, Math.min(list.size(), i + size))));
			}
			// 第一套的最后一页不满时没有删除键，补上
			if (index == 0 && !pages.isEmpty()) {
				List<IconEntity> last = pages.get(pages.size() - 1);
				// Only the last page is checked. When its final entry is not named "[]", a delete
				// entry is appended, so a last page of 3 entries becomes 4.
				if (!DELETE_NAME.equals(last.get(last.size() - 1).getName())) {
					// The empty key yields the delete drawable and the empty name yields "[]". The
					// throwaway map keeps this entry out of the shared emoji map.
					last.add(MyEmojiService.getInstance(context).addEmojiToMap(context, "", "",
							new HashMap<String, Integer>()));
				}
			}
		}
		notifyDataSetChanged();
		// Resets the position only when this adapter is the one attached, so a pager showing
		// another adapter is left alone.
		if (viewPager.getAdapter() == this) {
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = new GridView(context);
		grid.setNumColumns(index == 0 ? COLUMNS : PIC_COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setVerticalSpacing(SUtils.getDip(context, 8));
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A new item adapter is built for every page view, which matches the full rebuild forced
		// by getItemPosition.
		grid.setAdapter(new EmojiItemAdapter(context, listener, pages.get(position), index, pages.size()));
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** 数据换过后所有页重建 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
