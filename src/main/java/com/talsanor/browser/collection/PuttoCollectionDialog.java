/*
 * Shows a dialog where the user picks an album, or home, to collect a piece of content into, or
 * creates a new album for it. The static with call builds an instance, the setters store the
 * content and ids, and showAddToHomeDialog opens the dialog. It first lists the albums cached in
 * CommonService, then fetches the user's albums through GameReq and caches them. Each network
 * callback reports back by a message to the shared handler: 0 redraws the list, 1 and 2 close the
 * dialog after a collect or a create, and 3 shows an error code.
 */
package com.talsanor.browser.collection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ReceiverType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.tile.UserTile;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.Toasts;

import java.util.ArrayList;
import java.util.List;

public class PuttoCollectionDialog {
	
	private Context context;
	/**
	 * Holds the instance last made by with. The setters return it rather than this, so chained
	 * calls reach the right object only when it was made through with.
	 */
	private static PuttoCollectionDialog pc = null;
	private RenewUIListener listener = null;
	/**
	 * When true, the dialog hides the option to collect to home.
	 */
	private boolean isHomeJump = false;
	private List<TileInfo> tiles;
	private MyColAdapter adapter;
	private CommonService service;
	private LinearLayout llNothing;
	private ListView listView;
	private LinearLayout putToHome;
	private Dialog dialog;
	private Dialog loadingDialog;
	private String content;
	/**
	 * Zero means no album was set, and the home option then uses the single-id collectTo.
	 */
	private long albumID;
	/**
	 * Stays 0 unless setUserContent gives an id; both collectTo overloads send it.
	 */
	private long userID = 0;
	/**
	 * Last response code, written by callbacks and by message 3.
	 */
	private int code;

	public PuttoCollectionDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call replaces the static instance, so setters on an older instance return the newer
	 * one.
	 */
	public static PuttoCollectionDialog with(Context context, boolean isHomeJump) {
		pc = new PuttoCollectionDialog(context);
		pc.setHomeJump(isHomeJump);
		return pc;
	}

	public void setHomeJump(boolean isHomeJump) {
		this.isHomeJump = isHomeJump;
	}

	public interface RenewUIListener {
		public void renewUI();
	}

	public PuttoCollectionDialog setContent(String content) {
		this.content = content;
		return pc;
	}
	
	public PuttoCollectionDialog setUserContent(String content,long userID) {
		this.content = content;
		this.userID = userID;
		return pc;
	}
	
	public PuttoCollectionDialog setContent(String content,long albumID) {
		this.content = content;
		this.albumID = albumID;
		return pc;
	}

	public void showAddToHomeDialog() {
		showDialog();
	}

	/**
	 * The listener is called after a successful collect or create, by messages 1 and 2.
	 */
	public void showAddToHomeDialog(RenewUIListener listener) {
		this.listener = listener;
		showDialog();
	}

	private void showDialog() {
		if (context != null) {
			// An earlier dialog from this instance is cancelled so that only one is open.
			if(dialog !=null){
				dialog.cancel();
			}
			dialog = new Dialog(context,
					R.style.MyDialog);
			Window w = dialog.getWindow();
			w.setWindowAnimations(R.style.dialogWindowAnim);
			w.setBackgroundDrawableResource(R.color.transparent);
			dialog.setContentView(R.layout.dialog_collect_home);
			if (dialog != null) {
				dialog.show();
				service = new CommonService(context);
				llNothing = (LinearLayout) dialog.findViewById(R.id.nothing);
				putToHome = (LinearLayout) dialog.findViewById(R.id.rl_putto_home);
				View rlViewBgLayout = dialog.findViewById(R.id.view_bg_layout);
				View line = dialog.findViewById(R.id.line1);
				// Tapping the background layout or Cancel closes the dialog and drops the
				// reference, so a later showDialog builds a fresh one.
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
					public void onClick(View v) {
						createNowCoDialog(content);
					}
				});
				
				LinearLayout llPutToHome = (LinearLayout) dialog.findViewById(R.id.ll_center_title);
				// With isHomeJump set, the centre title row, its divider line and the put-to-home
				// layout are hidden.
				if(isHomeJump){
					llPutToHome.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					putToHome.setVisibility(View.GONE);
				}else{
					llPutToHome.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					putToHome.setVisibility(View.VISIBLE);
				}
				
				llPutToHome.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A set albumID goes with the target 0 to the two-id overload; otherwise
						// the single-id overload collects to 0.
						if(albumID!=0){
							collectTo(0,albumID);
						}else{
							collectTo(0);
						}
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
				listView = (ListView) dialog.findViewById(R.id.mCollectionListView);
				adapter = new MyColAdapter(context);
				listView.setAdapter(adapter);
				// The list starts empty until cached or fetched albums arrive through message 0.
				adapter.notifyDataChanged(null);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The picked row's album id becomes the collect target.
						TileInfo tileInfo = tiles.get(position);
						collectTo(tileInfo.getId());
					}
				});

				// Cached albums are shown at once, before the network reply arrives; the reply
				// then overwrites tiles and the cache.
				tiles = (List<TileInfo>) service
						.getListData(CommonDBType.CREATED_COL);
				if (tiles != null && tiles.size() > 0) {
					handler.sendEmptyMessage(0);
				}

				requestMyCols();
			}
		}

	}

	/**
	 * @param albumID
	 *            0 collects to home
	 */
	private void collectTo(long albumID) {
		loadingDialog = DialogUtils.createDialog(context);
		loadingDialog.show();
		// A 200 code closes the dialog through message 1. Any other code, or an exception reported
		// as 500, goes to message 3, which also cancels the loading dialog.
		GameReq.storeCollection(albumID, content,userID, new RequestCallback<BaseResp>() {
			
			@Override
			public void done(BaseResp t) {
				if (t.getCode() == 200) {
					handler.sendEmptyMessage(1);
				}else{
					handler.obtainMessage(3, t.getCode()).sendToTarget();
				}
			}
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(3, 500).sendToTarget();
			}
		});
		
	}
	
	/**
	 * Follows the same flow as the single-id overload, but also stores the response code and
	 * passes ddd, with the arguments in a different order.
	 */
	private void collectTo(long albumID, long ddd) {
		loadingDialog = DialogUtils.createDialog(context);
		loadingDialog.show();
		GameReq.storeCollection(albumID, ddd, userID,content, new RequestCallback<BaseResp>() {

			@Override
			public void done(BaseResp t) {
				code = t.getCode();
				if (t.getCode() == 200) {
					handler.sendEmptyMessage(1);
				} else {
					handler.obtainMessage(3, t.getCode()).sendToTarget();
				}
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(3, 500)
						.sendToTarget();
			}
		});
	}


	private void requestMyCols() {
		GameReq.getUserCols(0, new RequestCallback<UserTile>() {
			@Override
			public void done(UserTile t) {
				code = t.getCode();
				// Only a 200 reply with an album list replaces tiles; a null list goes to message
				// 3 even with code 200.
				if (t.getCode() == 200 && t.getAlbums() != null) {
					tiles = t.getAlbums();
					service.insert(CommonDBType.CREATED_COL, tiles);
					handler.sendEmptyMessage(0);
				} else {
					handler.obtainMessage(3, t.getCode()).sendToTarget();
				}
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(3, 500)
						.sendToTarget();
			}
		});
	}

	/**
	 * Opens a second dialog asking for a name for a new album that will hold content.
	 */
	private void createNowCoDialog(final String content) {
		Logs.i("content",content);
		final Dialog createDialog = new Dialog(context,
				R.style.MyDialog);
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
				final String name = edtName.getText().toString();
				// An empty name shows a toast and sends no request.
				if (TextUtils.isEmpty(name)) {
					Toasts.toastMessage("请填写合辑名称",context);
				} else {
					loadingDialog = DialogUtils.createDialog(context);
					loadingDialog.show();
					GameReq.createNewCollection(name,content, new RequestCallback<BaseResp>() {

								@Override
								public void onException(
										ILoveGameException iloveGameException) {
									handler.obtainMessage(3,
											500)
											.sendToTarget();
								}

								@Override
								public void done(BaseResp t) {
									// On success the name dialog closes, message 2 closes the main
									// dialog, and the new album's info screen opens with its id.
									if (t.getCode() == 200) {
										createDialog.cancel();
										handler.sendEmptyMessage(2);
										JumpTo.getInstance().jumpToAcCollectionInfoActivity(context,t.getAlbumID(),"");
									} else {
										handler.obtainMessage(3, t.getCode())
												.sendToTarget();
									}
								}
							});
				}

			}
		});
	}

	/**
	 * Each message first cancels any loading dialog, so success and error paths both end it.
	 */
	SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
			switch (msg.what) {
			// Shows the list when tiles has albums; otherwise shows the empty-state layout and
			// clears the adapter.
			case 0:
				if (tiles != null && tiles.size() > 0) {
					adapter.notifyDataChanged(tiles);
					llNothing.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
				} else {
					llNothing.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
					adapter.notifyDataChanged(null);
				}
				break;
			// After a collect, broadcasts the collection update, closes the main dialog and calls
			// the listener.
			case 1:
				context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
                DialogUtils.cancelDialog(dialog);
				if(listener !=null){
					listener.renewUI();
				}
				break;
			// After an album is created, the broadcasts add the
			// ReceiverType.RECOMMANDACTIVITY_REFERSH refresh to the collection update sent in case
			// 1.
			case 2:
				DialogUtils.cancelDialog(dialog);
				if(listener !=null){
					listener.renewUI();
				}
				context.sendBroadcast(new Intent(ReceiverType.RECOMMANDACTIVITY_REFERSH));
				context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
				break;
			case 3:
				// An error hides the list only when it shows no album, and leaves llNothing as it was.
				if (listView != null && adapter.getCount() == 0) {
					listView.setVisibility(View.INVISIBLE);
				}
				// msg.obj must be an Integer; each sender passes a response code or 500.
				code = (Integer) msg.obj;
				CodeRespondUtils.codeResponde(context,code);
				break;
			// Clears the list with an empty ArrayList rather than null.
			case 4:
				adapter.notifyDataChanged(new ArrayList<TileInfo>());
				listView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

}
