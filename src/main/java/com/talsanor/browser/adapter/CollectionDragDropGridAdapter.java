/*
 * Supplies a PagedDragScrollGrid with a single page of TileInfo tiles and handles taps on them. In
 * edit mode a tap toggles a tile's deal flag and mirrors it into the shared dealList map keyed by
 * grid index; outside edit mode a tap finishes the hosting activity with a result Intent
 * describing the tile, or opens a chat room. Tiles arrive through notifyDataChanged(List), which
 * stores the list and asks the grid to redraw; swapItems and the delete methods then change that
 * same list during drags and removals. The context is cast to Activity, and in the long-click
 * handler to AcCollectioninfo, so it must be hosted there.
 */
package com.talsanor.browser.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.collection.AcCollectioninfo;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.ui.Page;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.pagedrop.DragClickItemManager;
import com.talsanor.browser.view.pagedrop.PagedDragDropGridAdapter;
import com.talsanor.browser.view.pagedrop.PagedDragScrollGrid;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectionDragDropGridAdapter implements PagedDragDropGridAdapter {
	
	/**
	 * 可拖动控件
	 */
	private PagedDragScrollGrid gridview;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 是否是编辑状态
	 */
	private boolean isEdit = false;
	/**
	 * 选中列表
	 */
	private Map<Integer,TileInfo> dealList;
	/**
	 * 列表
	 */
	private List<TileInfo> tilesList;
	/**
	 * 自定义数量
	 */
	private int customCount = -1;
	
	/**
	 * dealList is owned by the caller and updated in place by the click handler; customCount
	 * starts at -1, meaning no cap on shown items.
	 */
	public CollectionDragDropGridAdapter(Context context,PagedDragScrollGrid gridview,Map<Integer,TileInfo> dealList) {
		this.context = context;
		this.gridview = gridview;
		this.dealList = dealList;
	}
	
	@Override
	public void setEdit(boolean isEdit) {
		// Set before notifying, so any view the grid rebuilds reads the new state through isEdit;
		// a host that is not an AcCollectioninfo only gets the grid update.
		this.isEdit = isEdit;
		/*更新按钮*/
		gridview.notifyEditDataChanged(isEdit);
		/*通知activity状态*/
		Activity activity = (Activity) context;
		if(activity instanceof AcCollectioninfo){
			AcCollectioninfo collectioninfo = (AcCollectioninfo) activity;
			collectioninfo.setEditMode(isEdit);
		}
	}
	
	public void setCount(int count){
		this.customCount = count;
	}
	
	@Override
	public boolean isEdit() {
		return isEdit;
	}
	
	@Override
	public int pageCount() {
		// Everything lives on one page, so a set list means exactly one page, even if it is empty.
		return tilesList != null ? 1 : 0;
	}
	
	private List<TileInfo> itemsInPage(int page) {
		// The page argument is ignored; any page maps to the whole list.
		return tilesList != null ? tilesList : Collections.<TileInfo> emptyList();
	}
	
	@Override
	public View view(int page, final int index) {
		final TileInfo item = getItem(page, index);
		// A fresh view is inflated for each call; nothing is recycled.
		View view = LayoutInflater.from(context).inflate(R.layout.item_col_grid, null);
		final ImageView ivEditView = (ImageView) view.findViewById(R.id.iv_edit_view);
		if(isEdit){
			ivEditView.setVisibility(View.VISIBLE);
			// The check mark reflects the tile's stored deal flag, so selections survive a redraw.
			if(item.isDeal()){
				ivEditView.setImageResource(R.drawable.home_grid_selected);
			}else{
				ivEditView.setImageResource(R.drawable.home_grid_select);
			}
		}else{
			ivEditView.setVisibility(View.GONE);
		}
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_grid_layout);
		RoundAngleImageView ivIconView = (RoundAngleImageView) view.findViewById(R.id.iv_icon);
		LinearLayout itemTypeLayout1 = (LinearLayout) view.findViewById(R.id.ll_item_type1);
		TextView tvGonName = (TextView) itemTypeLayout1.findViewById(R.id.tv_text_name);
		RoundAngleImageView tvTextImg = (RoundAngleImageView) itemTypeLayout1.findViewById(R.id.tv_text_img);
		RoundAngleImageView avatarImg = (RoundAngleImageView) view.findViewById(R.id.iv_avatar);
		SUtils.setNotEmptText(tvGonName,item.getName());
		// Non-STRATEGY tiles hide the small icon; ACCOUNT tiles show their icon in the avatar
		// view, other types in tvTextImg. STRATEGY tiles show the small icon only when it is
		// non-empty, plus the main icon in tvTextImg.
		if(item.getType() != TileType.STRATEGY){
			ivIconView.setVisibility(View.GONE);
			if(item.getType() == TileType.ACCOUNT){
				if(!TextUtils.isEmpty(item.getIcon())){
					Picasso.with(context).load(item.getIcon()+PicSize.QINIU_150).into(avatarImg);
				}
				tvTextImg.setVisibility(View.GONE);
				avatarImg.setVisibility(View.VISIBLE);
			}else{
				if(!TextUtils.isEmpty(item.getIcon())){
					Picasso.with(context).load(item.getIcon()+PicSize.QINIU_150).into(tvTextImg);
				}
				tvTextImg.setVisibility(View.VISIBLE);
				avatarImg.setVisibility(View.GONE);
			}
		}else{
			if(!TextUtils.isEmpty(item.getSmallIcon())){
				Picasso.with(context).load(item.getSmallIcon()).into(ivIconView);
				ivIconView.setVisibility(View.VISIBLE);
			}else{
				ivIconView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(item.getIcon())){
				Picasso.with(context).load(item.getIcon()+PicSize.QINIU_150).into(tvTextImg);
			}
			tvTextImg.setVisibility(View.VISIBLE);
			avatarImg.setVisibility(View.GONE);
		}
		layout.setClickable(true);
		setViewBackground(layout);
		layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				boolean flag = true;
				AcCollectioninfo activity = (AcCollectioninfo) context;
				// Only when opened from home does a long press enter edit mode and hand off to the
				// grid's own long-click handling; otherwise it returns true, consuming the press
				// without starting edit mode.
				if(activity.fromHome){
					setEdit(true);
					flag = gridview.onLongClick(v);
				}
				return flag;
			}
		});
		layout.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				if(isEdit()){
					// Toggling keeps dealList in step with the flag: selecting puts the tile under
					// its index, deselecting removes that key; DragClickItemManager then gets the
					// type, the new state and the whole map.
					if(!item.isDeal()){
						item.setDeal(true);
						ivEditView.setImageResource(R.drawable.home_grid_selected);
						dealList.put(index, item);
					}else{
						item.setDeal(false);
						ivEditView.setImageResource(R.drawable.home_grid_select);
						dealList.remove(index);
					}
					DragClickItemManager.onDragClickListener(item.getType(), item.isDeal(), dealList);
				}else{
					// Result extras carry the tile id under TYPE_LONG and a kind code under
					// TYPE_INT: 1 for H5_GAME, 2 for ACCOUNT, 3 for PLATFORM, 4 for STRATEGY,
					// which also adds its URL; chat rooms open directly without finishing, and
					// other types do nothing.
					switch (item.getType()) {
					case TileType.H5_GAME:
						Intent intent = new Intent();
						intent.putExtra(JumpTo.TYPE_LONG, item.getId());
						intent.putExtra(JumpTo.TYPE_INT, 1);
						((Activity) context).setResult(Activity.RESULT_OK, intent);
						((Activity) context).finish();
						break;
					case TileType.ACCOUNT:
						intent = new Intent();
						intent.putExtra(JumpTo.TYPE_LONG, item.getId());
						intent.putExtra(JumpTo.TYPE_INT, 2);
						((Activity) context).setResult(Activity.RESULT_OK, intent);
						((Activity) context).finish();
						break;
					case TileType.PLATFORM:
						intent = new Intent();
						intent.putExtra(JumpTo.TYPE_LONG, item.getId());
						intent.putExtra(JumpTo.TYPE_INT, 3);
						((Activity) context).setResult(Activity.RESULT_OK, intent);
						((Activity) context).finish();
						break;
					case TileType.STRATEGY:
						intent = new Intent();
						intent.putExtra(JumpTo.TYPE_LONG, item.getId());
						intent.putExtra(JumpTo.TYPE_INT, 4);
						intent.putExtra(JumpTo.TYPE_OBJECT, item.getUrl());
						((Activity) context).setResult(Activity.RESULT_OK, intent);
						((Activity) context).finish();
						break;
					case TileType.CHAT_RROM:
						JumpTo.getInstance().jumpToChatInfo(context, item.getChatRoomID(), item.getId(), item.getTitle());
						break;
					default:
						break;
					}
				}
			}
		});
		return layout;
	}
	
	@TargetApi(16)
	private void setViewBackground(RelativeLayout layout){
		int sdk = Build.VERSION.SDK_INT;
		// setBackground exists only from API 16, so older devices keep the layout's default
		// background.
		if(sdk >=16){
			layout.setBackground(this.context.getResources().getDrawable(R.drawable.list_selector_holo_light));
		}
	}
	
	@Override
	public TileInfo getItem(int page, int index) {
		List<TileInfo> items = itemsInPage(page);
		return items.get(index);
	}
	
	@Override
	public List<?> getTileLists(){
		return tilesList;
	}
	
	@Override
	public int rowCount() {
		// Ceiling division: 7 tiles in 3 columns gives 7%3=1, so 7/3+1 = 3 rows; 6 tiles gives
		// exactly 2.
		return itemCountInPage(0)%columnCount() == 0 ? itemCountInPage(0)/columnCount() : itemCountInPage(0)/columnCount() +1;
	}
	
	@Override
	public int columnCount() {
		// Wider than tall, judged from Const.screenWidth and Const.screenHeight, gives 5 columns,
		// otherwise 3.
		return Const.screenWidth > Const.screenHeight ? 5 : 3;
	}
	
	@Override
	public int itemCountInPage(int page) {
		// customCount caps the visible count: with 10 tiles, a cap of 6 shows 6, a cap of 12 shows
		// 10, and -1 shows all 10.
		return customCount != -1 ? (itemsInPage(page).size() > customCount ? customCount : itemsInPage(page).size()) : itemsInPage(page).size();
	}
	
	private Page getPage(int pageIndex)
	{
		return null;
	}

	@Override
	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		// The page index is ignored; positions refer straight to tilesList.
		Collections.swap(tilesList, itemIndexA, itemIndexB);
	}

	@Override
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {

	}

	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
	
	}

	@Override
	public void deleteItem(int pageIndex, int itemIndex) {
		// Indices at or past the end are ignored.
		if(itemIndex < tilesList.size() ){
			tilesList.remove(itemIndex);
		}
	}

	@Override
	public int deleteDropZoneLocation() {
		return BOTTOM;
	}

	@Override
	public boolean showRemoveDropZone() {
		return false;
	}

	@Override
	public int getPageWidth(int page) {
		return 0;
	}

	@Override
	public Object getItemAt(int page, int child) {
		// Ignores page and reads child straight from the list.
		return tilesList != null ? tilesList.get(child) : null;
	}

	@Override
	public boolean disableZoomAnimationsOnChangePage() {
		return true;
	}

	public TileInfo removeItem(int itemIndex){
		// No bounds check here: an out-of-range index throws from List.get.
		TileInfo info = tilesList.get(itemIndex);
		tilesList.remove(itemIndex);
		return info;
	}
	
	public void deleteItem(int itemIndex) {
		if(itemIndex < tilesList.size() ){
			tilesList.remove(itemIndex);
		}
	}
	
	@Override
	public void printLayout() {
		
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Unchecked cast; the caller's list is kept itself, so later swaps and removals change it.
		tilesList = (List<TileInfo>) arrsList;
		notifyDataChanged();
	}
	
	@Override
	public void notifyDataChanged() {
		gridview.notifyDataSetChanged();
		
	}
}
