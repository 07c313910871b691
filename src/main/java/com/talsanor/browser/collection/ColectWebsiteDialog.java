/*
 * Shows a dialog that saves the current page (title, url, type) either at the top level, by
 * sending album ID 0, or into one of the user's albums, and can create a new album first.
 * showDialog fills the album list from the locally stored CREATED_COL data and then asks the
 * server for a fresh list, which is stored and shown through handler message 0. Network callbacks
 * only set fields (tiles, urlId, albumID) and post messages. The handler then closes dialogs,
 * broadcasts the collection update, calls the listener or reports the error code. Creating an
 * album posts message 2, which closes the main dialog and saves the page into the new album.
 */
package com.talsanor.browser.collection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.tile.UserTile;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.Toasts;

import java.util.List;

/**
 * 网页收藏对话框
 */
public class ColectWebsiteDialog {
	
	private LinearLayout llNothing;
	
	private CommonService service;
	private List<TileInfo> tiles;
	private RenewUIListener listener = null;
	
	private MyColAdapter adapter;
	private Dialog dialog, loadingDialog;
	/**
	 * Overwritten by every call to with, so it holds the most recently created helper.
	 */
	private static ColectWebsiteDialog instance = null;
	private String url, title, fileName, file;
	private int type;
	private int urlId;
	private long albumID;
	private Context context;
	
	/**
	 * Each call builds a new helper, so page fields and listener from an earlier helper are not
	 * carried over.
	 */
	public static ColectWebsiteDialog with(Context context) {
		instance = new ColectWebsiteDialog(context);
		return instance;
	}
	
	public ColectWebsiteDialog(Context context) {
		this.context = context;
	}
	
	/**
	 * 展示对话框
	 * @param title
	 * @param url
	 */
	public void showAddToHomeDialog(String title, String url, int type, String fileName, String file, final RenewUIListener listener) {
		this.url = url;
		this.title = title;
		this.type = type;
		this.fileName = fileName;
		this.file = file;
		this.listener = listener;
		showDialog();
	}
	
	/**
	 * Leaves url, title, type, fileName and file as they are; on a fresh helper they are null or
	 * 0.
	 */
	public void showAddToHomeDialog(final RenewUIListener listener) {
		this.listener = listener;
		showDialog();
	}
	
	private void showDialog() {
		if(context != null) {
    		// Cancels a dialog this helper still has open, so repeated calls show only one.
    		if (dialog != null) dialog.cancel();
    		dialog = new Dialog(context, R.style.MyDialog);
    		dialog.setContentView(R.layout.dialog_collect_home);
    		if (dialog != null) {
    			dialog.show();
    			// Created here because the callback in requestMyCols writes the server's album
    			// list through it.
    			service = new CommonService(context);
    			final View rlViewBgLayout = dialog.findViewById(R.id.view_bg_layout);
    			llNothing = (LinearLayout) dialog.findViewById(R.id.nothing);
    			rlViewBgLayout.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.cancel();
    					dialog = null;
    				}
    			});
    			Button createCo = (Button) dialog.findViewById(R.id.btn_addto);
    			createCo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						createNowCoDialog();
						
					}
				});
    			
    			LinearLayout llPutToHome = (LinearLayout) dialog.findViewById(R.id.ll_center_title);
    			llPutToHome.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Album ID 0 is sent for this entry instead of the ID of a listed album.
						collectTo(0);
					}
				});
    			
    			Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
    			btnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						dialog = null;
					}
				});
    			
    			ListView listView = (ListView) dialog.findViewById(R.id.mCollectionListView);
    			adapter = new MyColAdapter(context);
    			listView.setAdapter(adapter);
    			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes tiles, the same list last handed to the adapter, so a
						// tap picks that row's album ID.
						if (tiles != null && tiles.size() > 0) {
    						TileInfo tileInfo = tiles.get(position);
    						collectTo(tileInfo.getId());
						}
					}
				});
    			
    			// Shows the stored list at once; requestMyCols replaces it when the server
    			// answers.
    			tiles = (List<TileInfo>) service.getListData(CommonDBType.CREATED_COL);
    			if (tiles != null) adapter.notifyDataChanged(tiles);
    			requestMyCols();
    		}
		}
	}
	
	/**
	 * 收藏至
	 * @param albumID
	 */
	private void collectTo(long albumID) {
		loadingDialog = DialogUtils.createDialog(context);
		loadingDialog.show();
		// loadingDialog is cancelled by message 1 after a 200 reply, or by message 3 after an
		// exception (reported as 500) or any other code.
		GameReq.colWebsite(albumID, title, url, type, new RequestCallback<BaseResp>() {

			@Override
			public void onException(ILoveGameException ex) {
				handler.obtainMessage(3, 500).sendToTarget();
			}

			@Override
			public void done(BaseResp t) {
				if (t.getCode() == 200) {
					// Kept for handler case 1, which sends it with file and fileName to
					// updateAlbumInfo.
					urlId = t.getUrlID();
					handler.sendEmptyMessage(1);
				} else {
					handler.obtainMessage(3, t.getCode()).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * 获取用户所建收藏夹
	 */
	private void requestMyCols() {
		// Errors are ignored, so the dialog keeps showing the stored list.
		GameReq.getUserCols(0, new RequestCallback<UserTile>() {

			@Override
			public void onException(ILoveGameException ex) {
			}

			@Override
			public void done(UserTile t) {
				// Any other code or a null album list leaves tiles, the stored data and the
				// placeholder as they were.
				if (t.getCode() == 200 && t.getAlbums() != null) {
					// Stored so the next showDialog can show it immediately from the local data.
					service.insert(CommonDBType.CREATED_COL, t.getAlbums());
					tiles = t.getAlbums();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	/**
	 * 创建新建收藏夹
	 */
	private void createNowCoDialog(){
		final Dialog createDialog = new Dialog(context, R.style.MyDialog);
		createDialog.setContentView(R.layout.dialog_create_new_collection);
		createDialog.show();
		final EditText edtName = (EditText) createDialog.findViewById(R.id.edt_c_name);
		Button btnCancel = (Button) createDialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog.cancel();
			}
		});
		Button btnFinish = (Button) createDialog.findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = edtName.getText().toString();
				// An empty name only shows a toast; no request is made and createDialog stays
				// open.
				if (TextUtils.isEmpty(name)) {
					Toasts.toastMessage("请填写合辑名称", context);
				} else {
					// On an exception or a non-200 code nothing is posted and createDialog stays
					// open.
					GameReq.createNewCollection(name, null, new RequestCallback<BaseResp>() {

						@Override
						public void onException(ILoveGameException ex) {
						}

						@Override
						public void done(BaseResp t) {
							if (t.getCode() == 200) {
								// Read by handler case 2, which saves the page into this new
								// album.
								albumID = t.getAlbumID();
								createDialog.cancel();
								handler.sendEmptyMessage(2);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Message codes: 0 means the album list arrived, 1 means the page was collected, 2 means a new
	 * album was created, 3 means the collect failed (obj: the code to report).
	 */
	SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A null or empty list shows the placeholder instead of refreshing the rows.
				if (tiles != null && tiles.size() > 0) {
					adapter.notifyDataChanged(tiles);
					llNothing.setVisibility(View.GONE);
				} else {
					llNothing.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				Toasts.toastMessage("操作成功", context);
				// The reply is only logged, so the page is reported as saved whatever this call
				// returns.
				GameReq.updateAlbumInfo(urlId, file, fileName, new RequestCallback<BaseResp>() {

					@Override
					public void onException(ILoveGameException ex) {
					}

					@Override
					public void done(BaseResp t) {
						Logs.i("code", t.getCode() + "----------");
					}
				});
				// Tells other screens listening for this action that the collection changed.
				context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
				
				if (listener != null) {
					listener.renewUI();
				}
				
				break;
			case 2:
				// The main dialog closes before collectTo opens the loading dialog; createDialog
				// was already cancelled in its callback.
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				collectTo(albumID);
				context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
				break;
			case 3:
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
				// msg.obj is the Integer boxed by obtainMessage in collectTo, either the server
				// code or 500.
				CodeRespondUtils.codeResponde(context, (Integer) msg.obj);
				break;
			}
		}
	};
	
	public interface RenewUIListener {
		public void renewUI();
	}

}
