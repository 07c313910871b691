/*
 * Feeds the home screen's one-page drag-and-drop tile grid. notifyDataChanged(List) stores the
 * tile list and asks the PagedDragDropGrid to refresh. The grid then queries pageCount, rowCount,
 * columnCount, itemCountInPage and view to build a freshly inflated tile for each position. Each
 * tile shows the sub-layout matching its type and, on tap, either toggles its selection (edit
 * mode) or navigates through the parent MainActivity, JumpTo or MainJumpView. The isEdit flag and
 * the caller-owned dealList of selected tiles are shared between setEdit, view and the tile click
 * handlers.
 */
package com.talsanor.browser.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.MainJumpView;
import com.talsanor.browser.ui.NewHomeActivity;
import com.talsanor.browser.ui.Page;
import com.talsanor.browser.ui.game.GameActivity;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.TouchGridView;
import com.talsanor.browser.view.pagedrop.DragClickItemManager;
import com.talsanor.browser.view.pagedrop.PagedDragDropGrid;
import com.talsanor.browser.view.pagedrop.PagedDragDropGridAdapter;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HomeDragDropGridAdapter implements
		PagedDragDropGridAdapter {

	/**
	 * Cast to Activity in setEdit and the click handlers, so it must be an Activity; most tap
	 * paths also cast its parent to MainActivity.
	 */
	private Context context;
	private PagedDragDropGrid gridview;
	/**
	 * Null until notifyDataChanged(List) runs; while null, pageCount returns 0 and itemsInPage
	 * returns an empty list.
	 */
	private List<TileInfo> tilesList;
	Random random = new Random();
	/**
	 * Read once when a tile is built, to show or hide its checkmark, and again inside each click
	 * handler at tap time, to choose between selecting and navigating.
	 */
	private boolean isEdit = false;
	/**
	 * -1 means no cap; otherwise itemCountInPage returns the smaller of the list size and this
	 * value, e.g. 12 tiles with a count of 8 gives 8.
	 */
	private int customCount = -1;
	/**
	 * Stays 0 with the first constructor; an H5_GAME tap uses 0 to choose the in-browser URL over
	 * the game info screen, and other jumps pass it on.
	 */
	private long userID = 0;
	/**
	 * Selected tiles keyed by the position they had when their view was built; the map comes from
	 * the caller and is changed in place by tile taps.
	 */
	private Map<Integer, TileInfo> dealList ;

	/**
	 * Leaves userID at 0.
	 */
	public HomeDragDropGridAdapter(Context context, PagedDragDropGrid gridView,
			Map<Integer, TileInfo> map) {
		this.context = context;
		this.gridview = gridView;
		this.dealList = map;
	}

	public HomeDragDropGridAdapter(Context context, PagedDragDropGrid gridView,
			Map<Integer, TileInfo> map, long userID){
		this.context = context;
		this.gridview = gridView;
		this.userID = userID;
		this.dealList = map;
	}
	
	@Override
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		this.gridview.notifyEditDataChanged(isEdit);
		if (((Activity) context).getParent() instanceof MainActivity) {
			((MainActivity) ((Activity) context).getParent())
					.setEditMode(isEdit);
		}
	}
	
	/**
	 * Only stores the cap; nothing is refreshed here, so it applies the next time the grid asks
	 * for item counts.
	 */
	public void setCount(int count) {
		customCount = count;
	}

	@Override
	public boolean isEdit() {
		return isEdit;
	}

	@Override
	public int pageCount() {
		return tilesList != null ? 1 : 0;
	}

	/**
	 * The page index is ignored and every page maps to the whole tile list.
	 */
	private List<TileInfo> itemsInPage(int page) {
		return tilesList != null ? tilesList : Collections.<TileInfo> emptyList();
	}

	@Override
	public View view(int page, int position) {
		// Captured for the click handler, where it becomes the dealList key.
		final int index = position;
		final TileInfo item = getItem(page, position);
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_grid, null);
		final ImageView ivEditView = (ImageView) view.findViewById(R.id.iv_edit_view);
		ivEditView.setTag(item.getType());
		if (isEdit) {
			ivEditView.setVisibility(View.VISIBLE);
			// Selection lives on the TileInfo, so a rebuilt view shows the same checkmark state.
			if (item.isDeal()) {
				ivEditView.setImageResource(R.drawable.home_grid_selected);
			} else {
				ivEditView.setImageResource(R.drawable.home_grid_select);
			}
		} else {
			ivEditView.setVisibility(View.GONE);
		}
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_grid_layout);
		LinearLayout itemTypeLayout1 = (LinearLayout) view.findViewById(R.id.ll_item_type1);
		RoundAngleImageView ivIconView = (RoundAngleImageView) view.findViewById(R.id.iv_icon);
		TextView tvGonName = (TextView) itemTypeLayout1.findViewById(R.id.tv_text_name);
		RoundAngleImageView tvTextImg = (RoundAngleImageView) itemTypeLayout1.findViewById(R.id.tv_text_img);

		LinearLayout itemTypeLayout2 = (LinearLayout) view.findViewById(R.id.ll_item_type2);
		TouchGridView gameGridView = (TouchGridView) itemTypeLayout2.findViewById(R.id.game_category);
		TextView tvCategoryName = (TextView) itemTypeLayout2.findViewById(R.id.tv_category_name);

		LinearLayout itemTypeLayout4 = (LinearLayout) view.findViewById(R.id.ll_item_type4);
		RoundAngleImageView itemImage = (RoundAngleImageView) itemTypeLayout4.findViewById(R.id.iv_item_img);
		TextView label = (TextView) view.findViewById(R.id.tv_item_name);

		LinearLayout itemTypeLayout3 = (LinearLayout) view.findViewById(R.id.ll_item_type3);
		RoundAngleImageView gameImage = (RoundAngleImageView) itemTypeLayout3.findViewById(R.id.iv_game_img);
		TextView tvGameName = (TextView) itemTypeLayout3.findViewById(R.id.tv_game_name);

		LinearLayout itemTypeLayout5 = (LinearLayout) view.findViewById(R.id.ll_item_type5);
		TouchGridView personGridView = (TouchGridView) itemTypeLayout5.findViewById(R.id.chat_category);
		TextView tvChatName = (TextView) itemTypeLayout5.findViewById(R.id.tv_chat_name);
		
		LinearLayout itemTypeLayout6 = (LinearLayout) view.findViewById(R.id.ll_item_type6);
		RoundAngleImageView itemAvatar = (RoundAngleImageView) itemTypeLayout6.findViewById(R.id.iv_avatar);
		TextView tvPersonName = (TextView) itemTypeLayout6.findViewById(R.id.tv_name);

		// Single-tile types only use the first child's icon; the two grid types hand the whole
		// child list to a nested adapter.
		List<TileInfo> tileInfos = item.getItems();
		// Each known type hides every sub-layout but one; a type matching no case leaves the
		// visibilities as the layout file sets them.
		switch (item.getType()) {
		case TileType.DEFAULT:
			itemTypeLayout1.setVisibility(View.GONE);
			itemTypeLayout2.setVisibility(View.GONE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.GONE);
			itemTypeLayout3.setVisibility(View.VISIBLE);
			itemTypeLayout6.setVisibility(View.GONE);
			if (tileInfos != null && tileInfos.size() > 0) {
				// DEFAULT and H5_GAME share the game sub-layout; the icon URL gets the
				// PicSize.QINIU_150 suffix appended before loading.
				Picasso.with(context).load(tileInfos.get(0).getIcon() + PicSize.QINIU_150).into(gameImage);
			}
			break;
		case TileType.H5_GAME:
			itemTypeLayout1.setVisibility(View.GONE);
			itemTypeLayout2.setVisibility(View.GONE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.GONE);
			itemTypeLayout3.setVisibility(View.VISIBLE);
			itemTypeLayout6.setVisibility(View.GONE);
			if (tileInfos != null && tileInfos.size() > 0) {
				Picasso.with(context).load(tileInfos.get(0).getIcon() + PicSize.QINIU_150).into(gameImage);
			}
			break;
		case TileType.ACCOUNT:
			itemTypeLayout1.setVisibility(View.GONE);
			itemTypeLayout2.setVisibility(View.GONE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.GONE);
			itemTypeLayout3.setVisibility(View.GONE);
			itemTypeLayout6.setVisibility(View.VISIBLE);
			// An empty icon skips the load, leaving the avatar view as inflated.
			if (tileInfos != null && tileInfos.size() > 0 && !TextUtils.isEmpty(tileInfos.get(0).getIcon())) {
				Picasso.with(context).load(tileInfos.get(0).getIcon() + PicSize.QINIU_150).into(itemAvatar);
			}
			break;
		case TileType.PLATFORM:
			itemTypeLayout1.setVisibility(View.GONE);
			itemTypeLayout2.setVisibility(View.GONE);
			itemTypeLayout3.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.VISIBLE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout6.setVisibility(View.GONE);
			if (tileInfos != null && tileInfos.size() > 0) {
				Picasso.with(context).load(tileInfos.get(0).getIcon() + PicSize.QINIU_150).into(itemImage);
			}
			break;
		case TileType.STRATEGY:
			itemTypeLayout1.setVisibility(View.VISIBLE);
			itemTypeLayout2.setVisibility(View.GONE);
			itemTypeLayout3.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.GONE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout6.setVisibility(View.GONE);
			// The small overlay icon is shown only when both the main icon and the small icon are
			// non-empty; with an empty main icon neither is loaded and the overlay's visibility is
			// left untouched.
			if (tileInfos != null && tileInfos.size() > 0 && !TextUtils.isEmpty(tileInfos.get(0).getIcon())) {
				Picasso.with(context).load(tileInfos.get(0).getIcon() + PicSize.QINIU_150).into(tvTextImg);
				if (!TextUtils.isEmpty(tileInfos.get(0).getSmallIcon())) {
					ivIconView.setVisibility(View.VISIBLE);
					Picasso.with(context).load(tileInfos.get(0).getSmallIcon()).into(ivIconView);
				} else {
					ivIconView.setVisibility(View.GONE);
				}
			}
			break;
		case TileType.COMPLATIONS:
			itemTypeLayout1.setVisibility(View.GONE);
			itemTypeLayout2.setVisibility(View.VISIBLE);
			itemTypeLayout3.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.GONE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout6.setVisibility(View.GONE);
			// The child list is passed through as is, even when null.
			gameGridView.setAdapter(new CategoryGameAdapter(context, tileInfos, 0));
			break;
		case TileType.CHAT_RROM:
			itemTypeLayout1.setVisibility(View.GONE);
			itemTypeLayout2.setVisibility(View.GONE);
			itemTypeLayout5.setVisibility(View.GONE);
			itemTypeLayout4.setVisibility(View.GONE);
			itemTypeLayout3.setVisibility(View.GONE);
			itemTypeLayout6.setVisibility(View.GONE);
			// Hidden a few lines above and made visible here, so the chat sub-layout ends up
			// visible.
			itemTypeLayout5.setVisibility(View.VISIBLE);
			personGridView.setAdapter(new CategoryPersonAdapter(context, tileInfos, 0));
			break;
		}
		
		// The title goes into every sub-layout's label, hidden ones included, so whichever one is
		// visible shows it.
		tvCategoryName.setText(item.getTitle());
		tvGameName.setText(item.getTitle());
		tvGonName.setText(item.getTitle());
		tvChatName.setText(item.getTitle());
		label.setText(item.getTitle());
		tvPersonName.setText(item.getTitle());

		layout.setClickable(true);
		setViewBackground(layout);
		// Only inside NewHomeActivity does a long press enter edit mode and hand the drag to the
		// grid; elsewhere it returns false so the press is not consumed.
		layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean rs = false;
				Activity activity = (Activity) context;
				if (activity instanceof NewHomeActivity) {
					setEdit(true);
					rs = gridview.onLongClick(v);
				}
				return rs;
			}
		});

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at tap time, so tiles react to edit mode set after they were
				// built.
				if (isEdit) {
					// type 0 tiles cannot be selected in edit mode
					if (item.getType() != TileType.DEFAULT) {
						// The tile's flag, its checkmark image and the dealList entry change
						// together so they stay in step, then the new state is reported to
						// DragClickItemManager.
						if (!item.isDeal()) {
							item.setDeal(true);
							ivEditView.setImageResource(R.drawable.home_grid_selected);
							dealList.put(index, item);
						} else {
							item.setDeal(false);
							ivEditView.setImageResource(R.drawable.home_grid_select);
							dealList.remove(index);
						}
						DragClickItemManager.onDragClickListener(item.getType(), item.isDeal(), dealList);
					}
				} else {
					// Every branch except the chat one casts the context's parent to MainActivity
					// or passes it on.
					List<TileInfo> tileInfos = item.getItems();
					switch (item.getType()) {
					case TileType.DEFAULT:
						// Opens GameActivity with id 0 whatever the tile's children are.
						MainJumpView mainJumpView = ((MainActivity) ((Activity) context).getParent()).mainJumpView;
						mainJumpView.setFromUserID(userID);
						mainJumpView.startToMainView(0, GameActivity.class);
						break;
					case TileType.H5_GAME:
						if (tileInfos != null && tileInfos.size() > 0) {
							if (tileInfos != null && tileInfos.size() > 0) {
								if (tileInfos.get(0) != null) {
									// With a user id, the first child's id opens GameInfoActivity;
									// without one, the game URL is first passed to updateUI and
									// then loaded with navigateToUrl.
									if (userID != 0) {
										MainJumpView jumpView = ((MainActivity) ((Activity) context).getParent()).mainJumpView;
										jumpView.setFromUserID(userID);
										jumpView.startToMainView(tileInfos.get(0).getId(), GameInfoActivity.class);
									} else {
										((MainActivity) ((Activity) context).getParent()).updateUI(tileInfos.get(0).getGameUrl());
										((MainActivity) ((Activity) context).getParent()).navigateToUrl(tileInfos.get(0).getGameUrl());
									}
								}
							}
						}
						break;
					case TileType.ACCOUNT:
						if (tileInfos != null && tileInfos.size() > 0) {
							MainJumpView jumpView = ((MainActivity) ((Activity) context).getParent()).mainJumpView;
							jumpView.setFromUserID(userID);
							jumpView.startToMainView(tileInfos.get(0).getId(), AcUserProfile.class);
						}
						break;
					case TileType.STRATEGY:
						if (tileInfos != null && tileInfos.size() > 0) {
							((MainActivity) ((Activity) context).getParent()).updateUI(tileInfos.get(0).getUrl());
							((MainActivity) ((Activity) context).getParent()).navigateToUrl(tileInfos.get(0).getUrl());
						}
						break;
					case TileType.PLATFORM:
						if (tileInfos != null && tileInfos.size() > 0) {
							((MainActivity) ((Activity) context).getParent()).updateUI(tileInfos.get(0).getUrl());
							((MainActivity) ((Activity) context).getParent()).navigateToUrl(tileInfos.get(0).getUrl());
						}
						break;
					case TileType.COMPLATIONS:
						// The tile's window position, shifted up and left by SUtils.getDip of 270
						// and 120, is passed as the origin for the collection screen along with
						// the tile id, title and userID.
						int[] locations = new int[2];
						v.getLocationInWindow(locations);
						JumpTo.getInstance()
								.jumpToAcCollectionInfoActivity(((Activity)context).getParent(), item.getId(), item.getTitle(),
										locations[0] - SUtils.getDip(context, 120), locations[1] - SUtils.getDip(context, 270), userID);
						break;
					case TileType.CHAT_RROM:
						// 聊天
						JumpTo.getInstance().jumpToChatInfo(context, item.getChatRoomID(), item.getId(), item.getTitle());
						break;
					}
				}
			}
		});
		return layout;
	}

	/**
	 * View.setBackground exists only from API 16; older devices keep the layout's own background.
	 */
	@TargetApi(16)
	private void setViewBackground(RelativeLayout layout) {
		if (Build.VERSION.SDK_INT >= 16) {
			layout.setBackground(context.getResources().getDrawable(R.drawable.list_selector_holo_light));
		}
	}

	@Override
	public TileInfo getItem(int page, int index) {
		List<TileInfo> items = itemsInPage(page);
		return items.get(index);
	}

	@Override
	public List<TileInfo> getTileLists() {
		return tilesList;
	}
	@Override
	public int rowCount() {
		// Ceiling division of items by columns: 7 tiles in 3 columns gives 7 % 3 = 1, so 7 / 3 + 1
		// = 3 rows, while 6 tiles give exactly 2.
		return itemCountInPage(0)%columnCount()==0?itemCountInPage(0)/columnCount():itemCountInPage(0)/columnCount()+1;
	}

	@Override
	public int columnCount() {
		// Five columns when the stored screen width exceeds its height, three otherwise, including
		// a square screen.
		return Const.screenWidth>Const.screenHeight?5:3;
	}

	@Override
	public int itemCountInPage(int page) {
		if (customCount != -1){
			return itemsInPage(page).size() > customCount ? customCount : itemsInPage(page).size();
		} else {
			return itemsInPage(page).size();
		}
	}

	@SuppressWarnings("unused")
	private Page getPage(int page_index) {
		return null;
	}

	@Override
	public void deleteItem(int page, int position) {
		deleteItem(position);
	}

	@Override
	public void swapItems(int page, int positionA, int positionB) {
		Collections.swap(tilesList, positionA, positionB);
	}

	@Override
	public void moveItemToPreviousPage(int page, int position) {
	}

	@Override
	public void moveItemToNextPage(int page, int position) {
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
	public void printLayout(){
		
	}
	
	@Override
	public Object getItemAt(int page, int position) {
		return tilesList != null ? tilesList.get(position) : null;
	}
	
	@Override
	public boolean disableZoomAnimationsOnChangePage() {
		return true;
	}
	
	/**
	 * No bounds check and no refresh; the caller must notify the grid afterwards.
	 */
	public TileInfo removeItem(int position) {
		TileInfo item = tilesList.get(position);
		tilesList.remove(position);
		return item;
	}
	
	public void deleteItem(int position) {
		// Positions at or past the end are ignored, but a negative one still throws.
		if (position < tilesList.size()) {
			tilesList.remove(position);
		}
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Unchecked cast that keeps the caller's list by reference, so its elements must all be
		// TileInfo.
		tilesList = (List<TileInfo>) arrsList;
		notifyDataChanged();
	}

	@Override
	public void notifyDataChanged() {
		gridview.notifyDataSetChanged();
	}

}
