/*
 * Runs the bottom action bar of an editable tile grid. It binds the put, delete and cancel buttons
 * from the activity's layout and updates them when onDragItemClick reports a new selection.
 * Selected tiles sit in the shared dealList map, keyed by grid position. formatData turns them
 * into a JSON string kept in content, which the put dialog or the delete request then sends.
 * Network callbacks and the cancel button post codes 0 to 3 to mHandler, which then removes
 * deleted tiles, reports a failure, or leaves edit mode and uploads the tile order.
 */
package com.talsanor.browser.collection;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talsanor.browser.R;
import com.talsanor.browser.config.ReceiverType;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.game.TileJson;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.pagedrop.DragClickItemListener;
import com.talsanor.browser.view.pagedrop.DragDropGrid;
import com.talsanor.browser.view.pagedrop.PagedDragDropGridAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TileOpeUtil implements DragClickItemListener {
	private Activity activity;
	private LinearLayout llPutListLayout, llDelLayout, mCancelLayout;
	private View line2;
	private ImageView tvPutListIcon;
	private TextView tvPutListView, tvDelCountView;
	/**
	 * Selected tiles keyed by grid position; this is the caller's map object itself, so every
	 * clear here also empties the caller's selection.
	 */
	private Map<Integer, TileInfo> dealList;
	private PagedDragDropGridAdapter adapter;
	private LocalActivityManager manager;
	/**
	 * Last JSON built by formatData or updateCollectionPos; deleteCollection sends whatever it
	 * holds, so formatData must run before it.
	 */
	private String content;
	/**
	 * Response code of the last delete request, written by the network callback before message 1
	 * reads it.
	 */
	private int code;

	private boolean isFromMe = false;
	private boolean isHomeJump = false;

	private Dialog mDialog;
	private DragDropGrid gridview;
	private long albumID;// 用来标识专辑id。在专辑里获取，首页获取不到。
	private AcCollectioninfo.AcColListener listener;

	/**
	 * Album variant: albumID and listener are only used by the put button's album branch.
	 */
	public TileOpeUtil(Activity activity, LocalActivityManager manager, PagedDragDropGridAdapter adapter, DragDropGrid gridview, Map<Integer, TileInfo> dealList, boolean isFromMe, long albumID, boolean isHomeJump, AcCollectioninfo.AcColListener listener) {
		this.activity = activity;
		this.isFromMe = isFromMe;// 判断是否是自己本人浏览，不是，则不显示删除。
		this.isHomeJump = isHomeJump;
		this.adapter = adapter;
		this.manager = manager;
		this.gridview = gridview;
		this.dealList = dealList;
		this.albumID = albumID;
		this.listener = listener;
		initView();
	}

	/**
	 * Leaves albumID at 0 and listener null, which routes the put button to its non-album branch.
	 */
	public TileOpeUtil(Activity activity, LocalActivityManager manager, PagedDragDropGridAdapter adapter, DragDropGrid gridview, Map<Integer, TileInfo> dealList, boolean isFromMe, boolean isHomeJump) {
		this.activity = activity;
		this.isFromMe = isFromMe;// 判断是否是自己本人浏览，不是，则不显示删除。
		this.isHomeJump = isHomeJump;
		this.adapter = adapter;
		this.manager = manager;
		this.gridview = gridview;
		this.dealList = dealList;
		initView();
	}

	private void initView() {
		// The layout must contain every one of these ids, because each found view is used below
		// without a null check.
		llPutListLayout = (LinearLayout) activity.findViewById(R.id.ll_putlist_layout);
		llDelLayout = (LinearLayout) activity.findViewById(R.id.ll_del_layout);
		tvPutListIcon = (ImageView) activity.findViewById(R.id.iv_addto_icon);
		tvPutListView = (TextView) activity.findViewById(R.id.tv_put_list);
		tvDelCountView = (TextView) activity.findViewById(R.id.tv_del_count);
		mCancelLayout = (LinearLayout) activity.findViewById(R.id.ll_cancel_layout);
		line2 = activity.findViewById(R.id.line2);
		llPutListLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty selection does nothing, so no dialog opens with an empty JSON
				// array.
				if (dealList != null) {
					if (dealList.size() > 0) {
						formatData();// 转换数据
						// A nonzero albumID means the tiles are inside an album. The short
						// constructor leaves it 0 and listener null, so only this branch calls
						// listener; both leave edit mode after the put.
						if (albumID != 0) {
							PuttoCollectionDialog.with(activity, isHomeJump).setContent(content, albumID).showAddToHomeDialog(new PuttoCollectionDialog.RenewUIListener() {
								@Override
								public void renewUI() {
									listener.renewUI();
									mHandler.sendEmptyMessage(2);
								}
							});
						} else {
							// 放入后首页重新加载：同样退出编辑，不留看不见的选择
							PuttoCollectionDialog.with(activity, isHomeJump).setContent(content).showAddToHomeDialog(new PuttoCollectionDialog.RenewUIListener() {
								@Override
								public void renewUI() {
									mHandler.sendEmptyMessage(2);
								}
							});
						}
					}
				}
			}
		});
		llDelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dealList != null) {
					if (dealList.size() > 0) {
						deleteItem();
					}
				}
			}
		});
		mCancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel click only posts message 2; mHandler does the reset.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mHandler.obtainMessage(2).sendToTarget();
					}
				}).start();
			}
		});
		// Delete button and its divider appear only when viewing one's own tiles.
		setEditModel(isFromMe);
	}

	/**
	 * 编辑模式显示的按钮
	 * 
	 * @param isFromMe
	 */
	public void setEditModel(boolean isFromMe) {
		if (isFromMe) {
			llDelLayout.setVisibility(View.VISIBLE);// 删除按钮显示
			line2.setVisibility(View.VISIBLE);
		} else {
			llDelLayout.setVisibility(View.GONE);// 删除按钮不显示
			line2.setVisibility(View.GONE);
		}
	}

	private void updateCollectionPos() {
		if (null == adapter) {
			return;
		}
		// Sort ids are taken in the order the adapter holds its tiles; for example, tiles with
		// sortIDs 5, 2, 9 give "[5,2,9]".
		List<TileInfo> tileInfos = (List<TileInfo>) adapter.getTileLists();
		JSONArray jsonArray = new JSONArray();
		for (TileInfo tileInfo : tileInfos) {
			jsonArray.add(tileInfo.getSortID());
		}
		content = jsonArray.toString();
		sortCollection(content);
		Logs.i("updateCollectionPos:", content);
	}

	/**
	 * 删除时弹出确认对话框
	 *
	 */
	public void deleteItem() {
		// Built before the confirm dialog so content is ready when doPositive sends the delete.
		formatData();// 转换数据
		DialogUtils.startConfirm("您确定删除选择吗?", activity, new DialogUtils.DialogClickListener() {

			@Override
			public void doPositive() {
				// Loading dialog stays up until a handler message arrives, since every message
				// cancels it first.
				mDialog = DialogUtils.createDialog(activity);
				mDialog.show();
				deleteCollection();
			}

			@Override
			public void doNegative() {
			}
		});

	}

	SUIHandler mHandler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Cancelled for every message code, so the loading dialog closes on success, error
			// code or exception alike.
			if (mDialog != null) {
				mDialog.cancel();
			}
			switch (msg.what) {
				case 0:
					int index = 0;
					long[] ids = new long[dealList.size()];
					Iterator<Integer> it = dealList.keySet().iterator();
					while (it.hasNext()) {
						int pos = it.next();
						TileInfo tileInfo = dealList.get(pos);
						// Each selected position is removed from the grid view before dealList is
						// cleared below.
						gridview.removeItemView(pos);
						ids[index] = tileInfo.getId();
						index++;
					}
					dealList.clear();
					// setEdit(false) also resets the count label and clears dealList again.
					setEdit(false);
					notifyDataChanged();
					Toasts.toastMessage("删除成功!", activity);
					if (activity instanceof AcCollectioninfo) {
						((AcCollectioninfo) activity).finishEdit();
					}
					// Broadcasts let other screens reload their collection after a delete.
					activity.sendBroadcast(new Intent(ReceiverType.RECOMMANDACTIVITY_REFERSH));
					activity.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
					break;
				case 1:
					// A non-200 response code is handed to CodeRespondUtils for display.
					CodeRespondUtils.codeResponde(activity, code);
					break;
				case 2:
					if (activity instanceof AcCollectioninfo) {
						((AcCollectioninfo) activity).finishEdit();
					}
					setEdit(false);
					notifyDataChanged();
					// Uploads the tile order on every exit from edit mode, even without a drag,
					// and overwrites content with the sortID array.
					updateCollectionPos();
					tvDelCountView.setText(activity.getString(R.string.del_count_view));
					if (dealList != null) {
						dealList.clear();
					}
					break;
				case 3:
					Toasts.toastMessage("操作失败!", activity);
					break;
			}
		}
	};

	private void deleteCollection() {
		SUtils.i(content);
		GameReq.deleteCollection(content, new RequestCallback<BaseResp>() {

			@Override
			public void done(BaseResp t) {
				// Stored before posting so message 1 can read it; 200 posts 0, any other code
				// posts 1, and an exception posts 3.
				code = t.getCode();
				if (t.getCode() == 200) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	private void sortCollection(String content) {
		// Inside an album screen the order is sent with that activity's albumID; elsewhere it goes
		// through updateCPos. Both callbacks ignore the result.
		if (activity instanceof AcCollectioninfo) {
			GameReq.updateCollectionPos(((AcCollectioninfo) activity).albumID, content, new RequestCallback<BaseResp>() {

				@Override
				public void done(BaseResp t) {
				}

				@Override
				public void onException(ILoveGameException iloveGameException) {
				}
			});
		} else {
			GameReq.updateCPos(content, new RequestCallback<BaseResp>() {

				@Override
				public void done(BaseResp t) {
				}

				@Override
				public void onException(ILoveGameException iloveGameException) {
				}
			});
		}

	}

	public void setEditTileList(int size) {
		tvDelCountView.setText("");
	}

	public boolean isEdit() {
		return adapter.isEdit();
	}

	/**
	 * run in ui thread !!!!!
	 * 
	 * @param isEdit
	 *            is edit
	 */
	public void setEdit(boolean isEdit) {
		// Turning edit off resets the label and clears the selection; turning it on only changes
		// the adapter.
		if (adapter != null) {
			adapter.setEdit(isEdit);
		}
		if (!isEdit) {
			tvDelCountView.setText(activity.getString(R.string.del_count_view));
			if (dealList != null) {
				dealList.clear();
			}
		}
	}

	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataChanged();
		}
	}

	/**
	 * 整理数据
	 */
	private String formatData() {
		// Strategy tiles carry name and url under "params" with type and id; all other tiles are
		// written as TileJson of type and id. Positions mapped to null are skipped, and the result
		// is also stored in content.
		JSONArray jsonArray = new JSONArray();

		for (int pos : dealList.keySet()) {
			TileInfo dataInfo = dealList.get(pos);
			if (dataInfo != null) {

				if (dataInfo.getType() != TileType.STRATEGY) {
					jsonArray.add(new TileJson(dataInfo.getType(), dataInfo.getId()));
				} else {
					JSONObject object = new JSONObject();
					TileJson json = new TileJson(dataInfo.getName(), dataInfo.getUrl());
					object.put("params", json);
					object.put("type", dataInfo.getType());
					object.put("id", dataInfo.getId());
					jsonArray.add(object);
					SUtils.i("object" + object.toString());
				}

			}
		}
		content = jsonArray.toString();
		return content;
	}

	@Override
	public void onDragItemClick(int type, boolean isAdd, final Map<Integer, TileInfo> dealList) {
		if (dealList != null) {
			int size = dealList.size();
			// Shows the count after the label, e.g. three selected tiles give the label followed
			// by "(3)", while zero shows the label alone.
			tvDelCountView.setText(activity.getString(R.string.del_count_view) + (size > 0 ? "(" + size + ")" : ""));
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The put button is disabled as soon as any selected tile is COMPLATIONS or
					// CHAT_RROM, and break keeps later tiles from re-enabling it. For example, a
					// game then a chat room ends disabled. An empty selection skips the loop and
					// keeps the previous state.
					for (int pos : dealList.keySet()) {
						TileInfo dataInfo = dealList.get(pos);
						if (dataInfo.getType() == TileType.COMPLATIONS || dataInfo.getType() == TileType.CHAT_RROM) {
							tvPutListView.setTextColor(activity.getResources().getColor(R.color.gray));
							tvPutListIcon.setAlpha(0.5f);
							llPutListLayout.setEnabled(false);
							break;
						} else {
							tvPutListView.setTextColor(activity.getResources().getColor(R.color.black));
							tvPutListIcon.setAlpha(1.0f);
							llPutListLayout.setEnabled(true);
						}
					}
				}
			});
		}
	}
}
