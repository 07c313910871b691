/*
 * Holds the listener for tile clicks in a static set and forwards each click to it.
 * addMessageHandler clears the set before adding, so afterwards the set holds only the newest
 * listener. onDragClickListener passes its arguments to every listener in the set and does nothing
 * when the set is empty. Null handlers are ignored on add and remove.
 */
package com.talsanor.browser.view.pagedrop;

import com.talsanor.browser.entity.tile.TileInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DragClickItemManager {
	private static Set<DragClickItemListener> clickHandler = new HashSet<DragClickItemListener>();

	public static Set<DragClickItemListener> getHandler() {
		return clickHandler;
	}

	/**
	 * 删除所有注册的接受者
	 */
	public static void removeAllClickHandler() {
		clickHandler.clear();
	}

	/**
	 * 添加接受者
	 */
	public static void addMessageHandler(DragClickItemListener handler) {
		if (handler != null) {
			removeAllClickHandler();
			clickHandler.add(handler);
		}
	}

	/**
	 * 删除接受者
	 */
	public static void removeClickHandler(DragClickItemListener handler) {
		if (handler != null) {
			clickHandler.remove(handler);
		}
	}

	/**
	 * 判断是否存在handler
	 */
	public static boolean getClickHandler(DragClickItemListener handler) {
		if (clickHandler != null) {
			if (clickHandler.contains(handler)) {
				return true;
			}
		}
		return false;
	}
	
	public static void onDragClickListener(int type,boolean isAdd,Map<Integer,TileInfo> dealList){
		Set<DragClickItemListener> clickHandlerList = getHandler();
        for (DragClickItemListener clickHandler : clickHandlerList) {
        	clickHandler.onDragItemClick(type,isAdd,dealList);
		}
	}
}
