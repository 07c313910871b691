package com.talsanor.browser.view.pagedrop;

import com.talsanor.browser.entity.tile.TileInfo;

import java.util.Map;

public interface DragClickItemListener {
    /**
     * Called with the clicked position, the edit flag and the map passed to DragClickItemManager.
     */
    public void onDragItemClick(int list_position, boolean isEdit,Map<Integer,TileInfo>dealList);

}
