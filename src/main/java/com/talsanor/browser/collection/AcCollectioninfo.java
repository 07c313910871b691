/*
 * Shows one tile collection (album) as a screen that zooms in from a touch point given in the
 * starting intent. onCreate binds the views, builds the share grid and the draggable tile grid,
 * and starts the zoom animation. initData reads the album id and name and requests the album
 * content over the network. Every network callback reports back only by posting a numbered message
 * to mHandler, and error toasts read the shared code field. The album owner can rename it through
 * edit mode, while other users can add it to or remove it from their favorites. Either change
 * broadcasts a collection update when it succeeds.
 */
package com.talsanor.browser.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.CollectionDragDropGridAdapter;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ReceiverType;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.easyshare.ILoveGameParameters;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.tile.CollectionInfoResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerGridView;
import com.talsanor.browser.view.pagedrop.DragClickItemManager;
import com.talsanor.browser.view.pagedrop.PagedDragScrollGrid;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcCollectioninfo extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.iv_avatar)				ImageView ivAvatar;
	@InjectView(R.id.grid_game)				public PagedDragScrollGrid gridview;
	@InjectView(R.id.view_bg_layout)		View bgView;
	@InjectView(R.id.tv_collection)			TextView tvCollectionName;
	@InjectView(R.id.ll_layout)				RelativeLayout rlAvatarLayout;
	@InjectView(R.id.rl_col_all)			RelativeLayout rlParent;
	@InjectView(R.id.ll_loading)			LinearLayout llLoading;
	@InjectView(R.id.tv_owner)				TextView     tvOwner;
	@InjectView(R.id.btn_edt)				public Button     btnEdt;
	@InjectView(R.id.ll_bottom)				LinearLayout      rlBottom;
	@InjectView(R.id.edt_col)				EditText      edtCol;
	@InjectView(R.id.rl_edit)				RelativeLayout    rlEdit;
	@InjectView(R.id.grid_share)			CustomerGridView	gridShare;
	@InjectView(R.id.iv_addto)				ImageView     rlAddTo;
	@InjectView(R.id.iamfather)				RelativeLayout mAnimated;
	@InjectView(R.id.iv_d)					ImageView ivFiller;
	private     CommonService   cService;
	private		ILoveGameParameters parameter;
	private		Activity context;
	public long   albumID;
	private long  userID;
	private 	UserInfo	userInfo;
	private List<TileInfo> tiles;
	private  	TileInfo tileInfo;
	/**
	 * The adapter and the grid share dealList, which also goes to each TileOpeUtil built in
	 * handler case 0.
	 */
	public    CollectionDragDropGridAdapter adapter;
	private   GameShareAdapter   shareAdapter;
	/**
	 * These are the launch touch coordinates truncated to int, used both to zoom in and to zoom
	 * back out on close.
	 */
	private   int x, y;
	@SuppressLint("UseSparseArrays")
	public    Map<Integer, TileInfo>    dealList = new HashMap<Integer, TileInfo>();
	public    boolean fromHome;
	private   TileOpeUtil   tileOpenUtil;
	private   Dialog   editDialog;
	private   Dialog   colDialog;
	private	 String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_collection);
		context = this;
		// Views must be injected before initView, because showGameInfoDialog touches btnEdt,
		// gridShare and gridview right away.
		ButterKnife.inject(this);
		initView();
	}
	
	private void initView() {
		// Alpha 80 of 255 gives a translucent black backdrop behind the animated content.
		bgView.setBackgroundColor(Color.argb(80, 0, 0, 0));
		cService = new CommonService(context);
		parameter = new ILoveGameParameters();
		showGameInfoDialog();
		// A missing extra yields 0.0f, so the zoom would then start from the top-left corner.
		x = (int) getIntent().getFloatExtra("float_x", 0.0f);
		y = (int) getIntent().getFloatExtra("float_y", 0.0f);
		userID = JumpTo.getLong(this);
        DialogZoomAniController.zoomImageFromThumb(this, mAnimated,
                bgView, x, y);
	}

	/**
	 * albumID is set here before requestTileData, which sends it to the server. A missing extra
	 * sends album id 0. The name is shown at once, and the server's title overwrites it once case
	 * 0 runs.
	 */
	public void initData() {
		albumID = getIntent().getLongExtra("key_albumID", 0);
		name   = getIntent().getStringExtra("key_name");
		if(!TextUtils.isEmpty(name)){
			tvCollectionName.setText(name);
			edtCol.setText(name);
		}
		requestTileData();
	}

	@SuppressWarnings("deprecation")
	public void showGameInfoDialog() {
		Const.initScreenDisplayMetrics(context);
	    // Both action buttons start hidden, and case 0 shows one of them once ownership of the
	    // album is known.
	    btnEdt.setVisibility(View.GONE);
	    rlAddTo.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.width = Const.screenWidth;
		// All three share callbacks are empty, so share results have no effect on this screen.
		shareAdapter = new GameShareAdapter(context, 0, 0, "..", false, new PlatformActionListener(){

			@Override
			public void onCancel(Platform platform, int action) {}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {}
			
		});
		gridShare.setAdapter(shareAdapter);
		// The avatar area is not listed in the @OnClick ids, so it reaches the ll_layout case of
		// onClick only through this listener.
		rlAvatarLayout.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)gridShare.getLayoutParams();
		// The share grid is given a fixed width of 200dp, converted to pixels.
		layoutParams.width  = SUtils.getDip(context, 200);
		gridview.setOnClickListener(this);
		gridview.initGrid();
		// The adapter is created before any data arrives, and handler case 0 fills it later
		// through notifyDataChanged.
		adapter = new CollectionDragDropGridAdapter(this, gridview, dealList);
		gridview.setAdapter(adapter);
	}
	@Override
	@OnClick({R.id.view_bg_layout, R.id.btn_del, R.id.iv_addto, R.id.btn_edt})
	public void onClick(View v) {
		// Closing through the backdrop and the avatar-area branch both play the reverse zoom
		// rather than calling finish directly.
		switch (v.getId()) {
		   case R.id.view_bg_layout:
			   DialogZoomAniController.finishCollection(this, mAnimated,
					   	bgView, x, y);
			   break;
		   case R.id.btn_del:
			   edtCol.setText("");
			   break;
		   case R.id.ll_layout:
			   if(userInfo != null){
				   Intent intent = new Intent();
				   intent.putExtra(JumpTo.TYPE_LONG, userInfo.getTalsanorID());
				   intent.putExtra(JumpTo.TYPE_INT, 2);
				   // The caller receives the album owner's id with type 2.
				   context.setResult(RESULT_OK, intent);
				   DialogZoomAniController.finishCollection(this, mAnimated,
						   	bgView, x, y);
			   }
			   break;
		   case R.id.iv_addto:
			   // The content string identifies this album as a single item of type COMPLATIONS. A
			   // favorite value of 0 means it is not yet collected, so tapping adds it. Any other
			   // value asks for confirmation before removing it.
			   if(tileInfo != null){
				   final String content = TileUtil.addSingle(TileType.COMPLATIONS, tileInfo.getId());
				   if(tileInfo.getFavorite() == 0){
					   collectTo(content);
				   }
				   else{
					   DialogUtils.startConfirm(R.string.is_cancel_fa, context,
				   			new DialogUtils.DialogClickListener() {
				   				@Override
				   				public void doPositive() {
				   					deleteContentFromAlbum(content);
				   				}
				   				@Override
				   				public void doNegative() {
	
				   				}
				   			});
				   }
			   }
			   break;
		   case R.id.btn_edt:
			   // Entering edit mode darkens the filler, shows the bottom bar, switches the adapter
			   // to editing and replaces the title with the focused name field. finishEdit
			   // reverses the visibility part.
			   isEditMode = true;
			   setEditMode(true);
			   setEdit(true);
			   SUtils.setSelection(edtCol);
			   gridview.setEditView();
			   btnEdt.setVisibility(View.GONE);
			   rlEdit.setVisibility(View.VISIBLE);
			   tvCollectionName.setVisibility(View.GONE);
			   break;
		   default:
			   break; 
		}
	}
	/**
	 * A loading dialog stays up until mHandler runs: a 200 code posts message 3 to mark the album
	 * as not collected, and anything else posts 2 to show the error for code.
	 */
	private void deleteContentFromAlbum(final String content){
		SUtils.i("content" + content);
		colDialog = DialogUtils.createDialog(context);
		colDialog.show();
		// code is written inside the callback before the message is posted, because handler case 2
		// reads it.
		GameReq.deleteCollection(content, new RequestCallback<BaseResp>() {

			@Override
			public void done(BaseResp t) {
				code = t.getCode();
				if(code == 200){
					mHandler.sendEmptyMessage(3);
				}
				else{
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}
		});
	}
	
	private void collectTo(String content) {
        // Only a 200 response posts message 4. A failure or another code posts nothing, so the
        // favorite icon stays as it was.
        GameReq.storeCollection(0, content, userID,
                new RequestCallback<BaseResp>() {

                    @Override
                    public void done(BaseResp t) {
                    	if (t.getCode() == 200) {
							mHandler.sendEmptyMessage(4);
						}
                    }

                    @Override
                    public void onException(
                            ILoveGameException iloveGameException) {
                        
                    }
                });
	}
	/**
	 * The layout is restored before the reply arrives. The title keeps its old text until message
	 * 1 copies the edited name into it. code is reset to 0 so a failure is reported with the new
	 * response's code.
	 */
	public void finishEdit() {
		isEditMode = false;
		if(fromHome){
		   	btnEdt.setVisibility(View.VISIBLE);
		}
		rlEdit.setVisibility(View.INVISIBLE);
		tvCollectionName.setVisibility(View.VISIBLE);
		code = 0;
		GameReq.editColName(edtCol.getText().toString(), albumID,
				new RequestCallback<BaseResp>() {

					@Override
					public void done(BaseResp t) {
						code = t.getCode();
						if (t != null && t.getCode() == 200) {
							mHandler.sendEmptyMessage(1);
						}
						else{
							mHandler.sendEmptyMessage(2);
						}

					}

					@Override
					public void onException( ILoveGameException iloveGameException) {
						mHandler.sendEmptyMessage(2);
					}
				});

	}
	
	/**
	 * Edit mode shows the bottom bar and paints the filler dark, and leaving edit mode paints it
	 * white and hides the bar again.
	 */
	public void setEditMode(boolean isEditMode){
		if(isEditMode){
			ivFiller.setBackgroundColor(getResources().getColor(R.color.home_black_co));
			rlBottom.setVisibility(View.VISIBLE);
		}
		else{
			ivFiller.setBackgroundColor(getResources().getColor(R.color.white));
			rlBottom.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setEdit(boolean isEdit){
		adapter.setEdit(isEdit);
		// The grid is redrawn only when editing ends; turning editing on changes just the adapter
		// flag.
		if(!isEdit)
			gridview.notifyDataSetChanged();
	}

	/**
	 * Message 0 is posted only for a 200 reply whose album and item list are both present, and the
	 * items are then cached locally under the album id. A 200 reply without an album posts no
	 * message, so the loading view stays up. Share title, text and link are filled only when the
	 * album has a share URL.
	 */
	private void requestTileData() {
		code = 0;
        GameReq.getCollectionContent(albumID, new RequestCallback<CollectionInfoResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}
			@Override
			public void done(CollectionInfoResp t) {
				code = t.getCode();
				if (t.getCode() == 200) {
					if(t.getAlbum() != null){
						tileInfo = t.getAlbum();
						if (tileInfo.getItems() != null) {
							tiles = t.getAlbum().getItems();
							if(t.getAlbum().getUser() != null){
								userInfo = t.getAlbum().getUser();
							}
							mHandler.sendEmptyMessage(0);
							cService.insert(CommonDBType.SINGLE_ALBUM_CONTENT, albumID, t.getAlbum().getItems());
						}
						if (tileInfo.getShareUrl() != null) {
							parameter.put("title",  tileInfo.getTitle());
							String utl = tileInfo.getShareUrl();
							if (utl == null)
								utl = "";
							parameter.put("content", "我爱游戏浏览器－精彩合辑："
											+ tileInfo.getTitle() + "！"
											+ "马上点开看看吧～！" + utl);
							parameter.put("webUrl", tileInfo.getShareUrl());
						}
					}
				}
				else{
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	/**
	 * Every message first hides the loading view and dismisses any open dialog, and only then runs
	 * its case. What each number means: 0 is content loaded, 1 is rename done, 2 is an error, 3 is
	 * removed from favorites, 4 is added to favorites.
	 */
	private SUIHandler mHandler = new SUIHandler(){
		@Override
		public void handleMessage(Message msg) {
			SUtils.i(1111);
			if(llLoading != null)
				llLoading.setVisibility(View.GONE);
			if(editDialog != null){
				editDialog.cancel();
			}
			if(colDialog != null){
				colDialog.cancel();
				colDialog = null;
			}
			switch (msg.what) {
				case 0:
				    // The filler under the grid shrinks with the number of tile rows shown
				    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFiller.getLayoutParams();
				    // One tile row: with screenWidth 1080 and density 3, (1080 - 93) / 3 = 329.
				    // 270dp is 810, so the filler is 481 for 1–3 tiles, 152 for 4–6, and 0 for 7
				    // or more or no list.
				    float height = (Const.screenWidth - SUtils.getDip(context, 31)) / 3;
				    float h = 0;
				    if(tiles != null){
				    	if(tiles.size() < 4)
				    		h = SUtils.getDip(context, 270) - height;
				    	else if(tiles.size() < 7)
				    		h = SUtils.getDip(context, 270) - 2 * height;
				    }
				    // The cast drops the fraction, and a negative difference on a narrow screen
				    // would become a negative height.
				    params.height = (int) h;
					// The share adapter gets the share parameters only here, after the album reply
					// has filled them.
					shareAdapter.setParameter(parameter);
					if(userInfo != null){
						ivAvatar.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(userInfo.getAvatar()))
							Picasso.with(context).load(userInfo.getAvatar()).into(ivAvatar);
						if(Customer.talsanorId == userInfo.getTalsanorID()){
							tvOwner.setText(getResources().getString(R.string.my_col));
						}
						else{
							tvOwner.setText(String.format(getResources().getString(R.string.user_col), userInfo.getNickName()));
						}
					}
					if(tiles != null && tiles.size() > 0){
						adapter.notifyDataChanged(tiles);
						gridview.setVisibility(View.VISIBLE);
					}
					else{
						adapter.notifyDataChanged(null);
						gridview.setVisibility(View.GONE);
					}
					if(tileInfo != null){
						tvCollectionName.setText(tileInfo.getTitle());
						edtCol.setText(tileInfo.getTitle());
					    if(tileInfo.getFavorite() == 0){
					    	rlAddTo.setBackground(getResources().getDrawable(R.drawable.btn_collect));
					    }
					    else{
					    	rlAddTo.setBackground(getResources().getDrawable(R.drawable.btn_collected));
					    }
	                    // fromHome is true only when the album's owner id equals the current
	                    // user's id. The owner sees the edit button, and anyone else sees the
	                    // add-to-favorites button.
	                    if(tileInfo.getTalsanorID() == Customer.talsanorId){
	                        fromHome = true;
	                    }else{
	                        fromHome = false;
	                    }
					    if(fromHome){
						    btnEdt.setVisibility(View.VISIBLE);
						    rlAddTo.setVisibility(View.GONE);
						    tvOwner.setText(getResources().getString(R.string.my_col));
					    }
					    else{
						    btnEdt.setVisibility(View.GONE);
						    rlAddTo.setVisibility(View.VISIBLE);
					    }
					}
					// A new TileOpeUtil is built and registered on every message 0. Its renewUI
					// callback requests the album again, which ends in another message 0.
					tileOpenUtil = new TileOpeUtil(AcCollectioninfo.this,
							null, adapter, 
					    	gridview.getDragDropGrid(), dealList, fromHome, albumID, false,
					    	new AcColListener(){
								@Override
								public void renewUI() {
									requestTileData();}
					    	});
					DragClickItemManager.addMessageHandler(tileOpenUtil);
					break;
				case 1:
					btnEdt.setVisibility(View.VISIBLE);
					rlEdit.setVisibility(View.INVISIBLE);
					tvCollectionName.setVisibility(View.VISIBLE);
					// An empty edit field leaves the old title shown, although the empty name was
					// still sent to the server.
					if(!TextUtils.isEmpty(edtCol.getText().toString()))
						tvCollectionName.setText(edtCol.getText().toString());
					sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
					break;
				case 2:
					CodeRespondUtils.codeResponde(context, code);
					break;
				case 3:
					// Case 3 assumes tileInfo is already loaded. It is, because the add-to button
					// acts only when tileInfo is non-null.
					tileInfo.setFavorite(0);
					rlAddTo.setBackground(getResources().getDrawable(R.drawable.btn_collect));
					Toasts.toastMessage("取消收藏成功", context);
					sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
					sendBroadcast(new Intent(ReceiverType.RECOMMANDACTIVITY_REFERSH));
					break;
				case 4:
					tileInfo.setFavorite(1);
					Toasts.toastMessage("收藏成功", context);
					rlAddTo.setBackground(getResources().getDrawable(R.drawable.btn_collected));
					sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
					sendBroadcast(new Intent(ReceiverType.RECOMMANDACTIVITY_REFERSH));
					break;
			}
		}
	};
    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the system close animation, since the reverse zoom has already
        // played.
        overridePendingTransition(0, 0);
    }
	private boolean	isEditMode;
	@Override
	public void onBackPressed() {
        // Back plays the same reverse zoom as tapping the backdrop instead of closing the screen
        // directly.
        DialogZoomAniController.finishCollection(this, mAnimated,
                bgView, x, y);
	}
    /**
     * Implementations ask the screen to reload its album content, as the listener passed to
     * TileOpeUtil does.
     */
    public interface AcColListener{
    	public void renewUI();
    }
}
