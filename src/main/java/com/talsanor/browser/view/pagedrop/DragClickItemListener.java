package com.talsanor.browser.view.pagedrop;

import com.talsanor.browser.entity.tile.TileInfo;

import java.util.Map;

public interface DragClickItemListener {
    /**
     * Called with the clicked tile's type, whether the click selected it, and the map passed to
     * DragClickItemManager.
     */
    public void onDragItemClick(int type, boolean isAdd,Map<Integer,TileInfo>dealList);

}
