/*
 * Base for list adapters that inflate item rows from a layout with no parent. Subclasses take new
 * data through notifyDataChanged, which replaces the backing list and refreshes the list.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：提供无父布局的 item 加载，
 * 子类通过 notifyDataChanged(List) 更换数据并刷新。
 */
public abstract class BaseViewAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	public BaseViewAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 加载 item 布局（不挂父布局）
	 * @param layoutRes 布局资源 id
	 */
	protected View getInflaterView(int layoutRes) {
		// With a null root, the layout_ attributes on the row's top view are not applied, and the
		// list gives the row its default params instead.
		return mInflater.inflate(layoutRes, null);
	}

	/**
	 * 更换数据集并刷新列表
	 * @param list 新数据，可以为 null
	 */
	public abstract void notifyDataChanged(List<?> list);
}
