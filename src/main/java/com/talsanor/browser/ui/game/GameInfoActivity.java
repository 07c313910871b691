/*
 * Shows one game's detail screen inside a MainActivity parent. It reads the game id from the
 * intent, asks the server for the game and its module items, and then fills in the name, logo,
 * subtitle, HTML description, photo strip and module grid. Network callbacks never touch views:
 * they set the shared game, items and code fields and post a numbered message to the handler. On
 * each message the handler closes the wait dialog, ends the pull-to-refresh and reveals the scroll
 * view, then loads data, reports an error or flips the favorite icon. The collect icon adds the
 * game to the user's collection or removes it, and the play row has MainActivity open the game's
 * URL and records the play.
 */
package com.talsanor.browser.ui.game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.browser.R;
import com.talsanor.browser.collection.PuttoCollectionDialog;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.ReceiverType;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.entity.game.GameInfo;
import com.talsanor.browser.entity.game.GameModule;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.AcStackManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.LinkUtils;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerGridView;
import com.talsanor.browser.view.HorizontalListView;
import com.talsanor.browser.view.RoundAngleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

/**
 * 类名：GameInfoActivity.java <br />
 * 功能描述：详情界面
 */
public class GameInfoActivity extends BaseActivity {

	@InjectView(R.id.lv_game_covers)
	HorizontalListView listView;

	@InjectView(R.id.mTrackListView)
	PullToRefreshScrollView mTrackListView;

	@InjectView(R.id.gv_module)
	CustomerGridView gvModule;
	
	@InjectView(R.id.ll_loading_layout)
	LinearLayout loading;
	
	@InjectView(R.id.tv_game_name)
	TextView tvGameName;

	@InjectView(R.id.iv_game_icon)
	RoundAngleImageView ivGameIcon;

	@InjectView(R.id.tv_play_count)
	TextView tvPlayCount;

	@InjectView(R.id.iv_collect)
	ImageView ivCollect;
	
	@InjectView(R.id. line1)
	View  lineView;
	
	@InjectView(R.id.tv_desc)
	TextView tvGameDesc;

	private Context context;

	private Game game;
	
	private List<GameModule> items;
	
	private int code;

	private Dialog colDialog;   // 等待对话框
	
	private GMPhotoAdapter photoAdapter;
	
	private GMModuleAdapter moduleAdapter;

	// 之前的界面传递过来的数据
	private long gameID;
	private long fromUserID;
	private MainActivity mMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_info);
		context = GameInfoActivity.this;
		// The cast requires the host activity to be a MainActivity; the field is later used for
		// the share params and for play navigation.
		mMainActivity = (MainActivity) getParent();
		// Injection must follow setContentView so the ids resolve, and must come before initView,
		// which uses the injected views.
		ButterKnife.inject(this);
		AcStackManager.getAcStackManager().pushActivity(this);
		initView();
	}

	private void initView() {

		// If this yields 0, requestData sends nothing, so the loading layout stays visible and the
		// scroll view stays hidden.
		gameID = JumpTo.getLong(this);
		// Defaults to 0 when no sender was passed; the value is only handed on to the collection
		// dialog.
		fromUserID = getIntent().getLongExtra("key_from_userID", 0);
		
		// 1: the main screen's bars show, so this applies the float_view_height top margin.
		setOrientationView(1);
		
		// The cast assumes the photo strip's parent is a RelativeLayout; the height is changed on
		// the strip's existing params object.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		layoutParams.height = SUtils.getDip(context, 200);
		
		photoAdapter = new GMPhotoAdapter(context);
		listView.setAdapter(photoAdapter);
		
		moduleAdapter = new GMModuleAdapter(context);
		gvModule.setAdapter(moduleAdapter);
		
		tvGameDesc.setTextIsSelectable(true);
		
		// Hidden until the first handler message, so the empty detail views never show behind the
		// loading layout.
		mTrackListView.setVisibility(View.GONE);
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		mTrackListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull reuses the first-load request; handleMessage ends the refresh
						// animation whatever the result.
						requestData();
					}
				});
		
		// Picture 照片列表查看
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before the first successful load are ignored; the photo array and the
				// tapped index are passed so the scanner can open on that picture.
				if (game != null) {
					String[] photos = game.getPhotos();
					Intent intent = new Intent(context,
							AcGamePhotoScanner.class);
					intent.putExtra(JumpTo.TYPE_OBJECT, (Serializable)photos);
					intent.putExtra(JumpTo.TYPE_INT, position);
					context.startActivity(intent);
				}
			}
		});
		
		requestData();
	}
	
	
	/**
	 * The callback only stores fields and posts a message; all view work happens in handleMessage.
	 * Message 0 means loaded, message 1 means error, with the code kept in `code` (500 when the
	 * request failed).
	 */
	private void requestData() {
		if (gameID != 0){
			GameReq.getGameInfo(gameID, new RequestCallback<NGameResp>() {

				@Override
				public void onException(ILoveGameException iloveGameException) {
					code = 500;
					handler.sendEmptyMessage(1);
				}

				@Override
				public void done(NGameResp resp) {
					// code is shared with handleMessage, whose error case reports it through
					// CodeRespondUtils.
					code = resp.getCode();
					if (code == 200) {
						GameInfo gameInfo = resp.getGame_info();
						if (gameInfo != null) {
							// Null parts of a response keep the previous game or items, so a
							// refresh that returns less leaves the old data on screen.
							if (gameInfo.getGame() != null)
								game = gameInfo.getGame();
							if(gameInfo.getItems() != null)
								items = gameInfo.getItems();
						}
						// Message 0 is sent even when game_info was null; loadDataToView then does
						// nothing if no game was ever stored, while the loading layout is still
						// hidden.
						handler.sendEmptyMessage(0);
					} else {
						// 其他返回码错误，直接提示错误编码
						handler.sendEmptyMessage(1);
					}

				}
			});
		}
	}
	
	private void loadDataToView() {
		if (game != null) {
			// MainActivity's shared params are updated first, so sharing from the host uses this
			// game's URL.
			bulidShareParams();
			tvGameName.setText(game.getName());
			if (!TextUtils.isEmpty(game.getLogo())) {
				// The size suffix is appended to the logo URL without any check.
				Picasso.with(context).load(game.getLogo() + PicSize.QINIU_150)
				.into(ivGameIcon);
			}
			tvPlayCount.setText(game.getSubTitle());
			if (!TextUtils.isEmpty(game.getDescription())) {
				tvGameDesc.setVisibility(View.VISIBLE);
				// The description is parsed as HTML, and the resulting text is then passed to
				// LinkUtils.stripUnderlines.
				tvGameDesc.setText(Html.fromHtml(game.getDescription()));
				LinkUtils.stripUnderlines(tvGameDesc);
			}else{
				tvGameDesc.setVisibility(View.GONE);
			}
			
			// The strip and its divider line are shown or hidden together, depending on whether
			// the game has photos.
			if (game.getPhotos() != null && game.getPhotos().length > 0){
				photoAdapter.notifyDataChanged(game.getPhotos());
				listView.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			}else{
				listView.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
			// A null items list leaves the grid showing whatever it last held.
			if(items != null){
				moduleAdapter.notifyDataChanged(items);
			}
			// A favorite value of 0 means not collected; any other value shows the collected icon.
			if(game.getFavorite()== 0){
				ivCollect.setBackground(getResources().getDrawable(R.drawable.btn_collect));
			}else{
				ivCollect.setBackground(getResources().getDrawable(R.drawable.btn_collected));
			}
		}
	}
	
	private void bulidShareParams() {
		// Writes the title, content and webUrl keys into MainActivity's shared params; the content
		// and the URL both come from the game's URL.
		mMainActivity.params.put("title","我爱游戏浏览器");
		mMainActivity.params.put("content","我爱游戏浏览器 — 免下载立即玩的免费游戏浏览器!" + game.getGUrl());
		mMainActivity.params.put("webUrl",game.getGUrl());

	}
	
	/**
	 * Neither callback does anything, so the screen does not change whatever the server answers.
	 */
	private void savePlayedGame(long gameID) {
		GameReq.savePlaedGame(gameID, new RequestCallback<BaseResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
			}

			@Override
			public void done(BaseResp resp) {
			}
		});

	}
	
	@OnClick({ R.id.iv_collect, R.id.ll_play_game})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collect:
			if (game != null){
				// The same content string is used to add or delete, and it is built from the H5
				// game tile type and the game id.
				String content = TileUtil.addSingle(TileType.H5_GAME, game.getId()); 
				if(game.getFavorite() == 0){
					// Adding goes through the collection dialog; its renewUI posts message 3,
					// which sets favorite to 1 and shows the collected icon.
					PuttoCollectionDialog.with(this,false).setUserContent(content,fromUserID).showAddToHomeDialog(new PuttoCollectionDialog.RenewUIListener() {
						@Override
						public void renewUI() {
							handler.sendEmptyMessage(3);
						}
					});
				}else{
					// Removal goes straight to the server, and a 200 response posts message 2.
					deleteContentFromAlbum(content);
				}
			}
			break;
		case R.id.ll_play_game:		
			if (game != null){
				// The play row acts only under a MainActivity parent; otherwise the tap does
				// nothing.
				if(getParent() instanceof MainActivity){
					mMainActivity.updateUI(game.getGUrl());
					mMainActivity.navigateToUrl(game.getGUrl());
					// The play is recorded after navigation starts, and its result is not awaited.
					savePlayedGame(game.getId());
				}
			}
			break;
		}
	}

	// 处理线程
	private SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Every message closes the delete wait dialog if one is open, so both the success and
			// the error paths dismiss it.
			if (colDialog != null) {
				colDialog.cancel();
				colDialog = null;
			}
			
			// Collect messages also pass through here, so they too end any refresh and reveal the
			// scroll view.
			mTrackListView.onRefreshComplete();
			mTrackListView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 0:
				// 加载数据
				loadDataToView();
				loading.setVisibility(View.GONE);
				break;
			case 1:
				// 代码错误编码对应
				loading.setVisibility(View.GONE);
				// When a delete request throws, code is not set, so the value shown is whatever
				// the last request stored.
				CodeRespondUtils.codeResponde(context,
						code);
				break;
			case 2:
				// 删除收藏成功
				context.sendBroadcast(new Intent(
						ReceiverType.RECOMMANDACTIVITY_REFERSH));
				// Local state is set to match the server without reloading the game.
				game.setFavorite(0);
				ivCollect.setBackground(getResources().getDrawable(R.drawable.btn_collect));
				// 已经删除收藏，直接吐司
				Toasts.toastMessage("取消收藏成功", context);
				break;
			case 3:
				// 收藏成功，直接吐司
				context.sendBroadcast(new Intent(
						ReceiverType.RECOMMANDACTIVITY_REFERSH));
				game.setFavorite(1);
				Toasts.toastMessage("收藏成功", context);
				ivCollect.setBackground(getResources().getDrawable(R.drawable.btn_collected));
				break;
			}
		}
	};
	

	/**
	 * 删除相册收藏，
	 */
	private void deleteContentFromAlbum(String content) {
		// The dialog is kept in a field so that handleMessage can cancel it when the callback
		// posts its message.
		colDialog = DialogUtils.createDialog(context);
		colDialog.show();
		GameReq.deleteCollection(content,
				new RequestCallback<BaseResp>() {
					@Override
					public void done(BaseResp resp) {


						code = resp.getCode();
						// 请求完成之后，通过handler发消息，执行操作。
						if (code == 200) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onException(
							ILoveGameException iloveGameException) {
						handler.sendEmptyMessage(1);
					}
				});
	}
	
	/**
	 * MainActivity passes 0 when its bars are hidden (full screen), which removes the top margin;
	 * any other value leaves float_view_height for the bars.
	 */
	public void setOrientationView(int top) {
		// The cast assumes a RelativeLayout parent; only the top margin changes, and the params
		// are updated in place.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTrackListView.getLayoutParams();
		if (top == 0) {
			layoutParams.topMargin = 0;
		} else {
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.float_view_height);
		}
	}
}
