/*
 * Builds the home screen: a paged drag-and-drop grid of tiles under a header with the user's
 * profile, cover image and shortcut buttons. onCreate injects the views, then initView builds the
 * header, adapter and tile-click handling, shows cached tiles and user data from the local
 * database, and starts network refreshes whose callbacks post to mHandler for UI updates. Tapping
 * the cover runs a chain of steps: a camera or gallery pick, a square crop, an upload, then a
 * profile update. Those requests are started on the parent MainActivity and land in
 * onActivityResult, with coverPath naming the file through every step.
 */
package com.talsanor.browser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.HomeDragDropGridAdapter;
import com.talsanor.browser.collection.TileOpeUtil;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.Filter;
import com.talsanor.browser.entity.FilterResp;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.msg.MsgSubActivity;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.room.RoomManager;
import com.talsanor.browser.user.EditProfileActivity;
import com.talsanor.browser.user.PersonSubActivity;
import com.talsanor.browser.util.CameraOrLibrary;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.RandomFile;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SerializeUtil;
import com.talsanor.browser.util.SetImageUtil;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerImageView;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.pagedrop.DragClickItemManager;
import com.talsanor.browser.view.pagedrop.PagedDragDropGrid;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Bundle key read in onRestoreInstanceState to return the grid to a saved page.
	 */
	private String CURRENT_PAGE_KEY = "HOME_PAGE_KEY";

	@InjectView(R.id.gridview)
	public PagedDragDropGrid gridview;
	private View headerView;
	/**
	 * Static, so other screens can read it; filled from the local database, or from the share
	 * filters of a network response in initFilterData.
	 */
	public static List<Filter> filters;
	public HomeDragDropGridAdapter adapter;
	private RoundAngleImageView personIconView; //用户头像
	private TextView ivPesonName;
	private TextView tvFans;
	private TextView tvFollow;
	private LinearLayout llMoneyLayout;
	@InjectView(R.id.rl_guid_cover_layout)
	public LinearLayout guideCoverLayout;
	private CustomerImageView ivPesonBgView; // 用户封面
	private View ivShadowView;					//用户头像阴影
	private LinearLayout llNearyByLayout;
	private LinearLayout llChatLayout;
	private LinearLayout llMessageLayout;
	private RelativeLayout rlAvatarCoverLayout;
	private UserInfo userInfo; //用户信息
	private List<TileInfo> userTiles; //用户磁铁
	@InjectView(R.id.ll_loading_layout)
	public LinearLayout loadingLayout;
	private final int TAG_OF_UPDATE_USERINFO = 0;
	private final int TAG_OF_UPDATE_TILE_DATA = 1;
	private final int TAG_OF_UPDATE_NETWORK_ERROR = 2;
	@InjectView(R.id.view_show_cover)
	public View guideView;
	/**
	 * The same map instance goes to both the adapter and TileOpeUtil, so both work on the same
	 * entries.
	 */
	public Map<Integer, TileInfo> dealList = new HashMap<Integer, TileInfo>();
	private CommonService commonService;
	private UserInfo cusInfo;
	/**
	 * Handler() with no Looper binds to the thread that creates the activity. Every message hides
	 * the loading layout and clears isLoadingUserCol before its case runs, so any result, even an
	 * error, ends the loading state.
	 */
	private Handler mHandler = new Handler() { //主线程Handler，用来更新主界面UI
		public void handleMessage(android.os.Message msg) {
			loadingLayout.setVisibility(View.GONE);
			isLoadingUserCol = false;
			switch(msg.what) {
				case TAG_OF_UPDATE_USERINFO: //更新用户信息
					setUserView();
					break;
				case TAG_OF_UPDATE_TILE_DATA: //更新用户磁铁
					adapter.notifyDataChanged(userTiles);
					break;
				case TAG_OF_UPDATE_NETWORK_ERROR: //无网络
					Toasts.toastMessage(getString(R.string.net_error), context);
					break;
			}
			
		};
	};
	/**
	 * Keeps getUserCol to one request at a time; set there and cleared only when mHandler handles
	 * a message.
	 */
	private boolean isLoadingUserCol = false;
	private Context context;
	/**
	 * Set in onCreate from getParent(); it holds the share params and tile helpers, and it starts
	 * the camera, gallery and crop activities of the cover flow.
	 */
	private MainActivity mMainActivity;
	/* 开始修改封面  */
	private String coverPP,coverPath;
	private Dialog mDialog;
	/**
	 * Used by judgeBitmapDimension for a bounds-only decode; cropImage creates a new one only if
	 * this is null.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Stream opened in judgeBitmapDimension to read the picked image's bounds.
	 */
	private InputStream is = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home);
		this.context = this;
		ButterKnife.inject(this);
		// getParent returns the hosting activity when this runs embedded in another; the cast
		// requires that host to be MainActivity.
		mMainActivity = (MainActivity) getParent();
		initView();
	}
	
	private void initView() {
		commonService = new CommonService(this);
		// The header and zoom views are handed to gridview.initGrid here, before the adapter is
		// attached below.
		initHeaderView();
		adapter = new HomeDragDropGridAdapter(this ,gridview ,dealList); //磁铁适配器
		if( mMainActivity != null ){ // 点击磁铁处理事件
			// Only when hosted by MainActivity: tile clicks go to a TileOpeUtil built over this
			// adapter, grid and dealList, which is registered with DragClickItemManager.
			mMainActivity.tileOpenUtil = new TileOpeUtil(mMainActivity, mMainActivity.manager, adapter, gridview.getDragDropGrid(),dealList ,true ,true);
			DragClickItemManager.addMessageHandler(mMainActivity.tileOpenUtil);
		} 
		guideCoverLayout.setOnClickListener(this);
		// A square one third of the screen width, e.g. a 1080 px screen gives 360 x 360.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(Const.screenWidth / 3  , Const.screenWidth / 3);
		guideView.setLayoutParams(mParams); 
		gridview.setAdapter(adapter); //设置gridview的adapter，处理事件
		// Cached tiles and profile show first; setUserInfoView then starts the network refresh.
		setTileInfoView(); //设置磁铁（本地数据库）
		setUserInfoView();
		initFilterData();
	}
	
	// 设置向导遮罩显示
	public void setGuideViewShow() {
		// Shown with the fade-in animation; clicking it in onClick hides it again.
		guideCoverLayout.setVisibility(View.VISIBLE);
		guideCoverLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_in));
	}

	// 设置页头（包含封面、头像、功能键）,gridview含编辑功能
	private void initHeaderView(){
		// Inflated without a parent; gridview.initGrid attaches the header and zoom views.
		headerView = LayoutInflater.from(this).inflate(R.layout.include_home_top_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
		personIconView = (RoundAngleImageView) headerView.findViewById(R.id.iv_person_icon);
		ivPesonName = (TextView) headerView.findViewById(R.id.tv_name);
		llNearyByLayout = (LinearLayout) headerView.findViewById(R.id.ll_neary_by);
		// The nearby entry is hidden here, while its click case stays in onClick.
		llNearyByLayout.setVisibility(View.GONE);
		llChatLayout = (LinearLayout) headerView.findViewById(R.id.ll_chat_layout);
		llMoneyLayout = (LinearLayout) headerView.findViewById(R.id.ll_money_layout);
		llMessageLayout = (LinearLayout) headerView.findViewById(R.id.ll_message_layout);
		tvFans = (TextView) headerView.findViewById(R.id.tv_fans);
		tvFollow = (TextView) headerView.findViewById(R.id.tv_follow);
		
		
		ivPesonBgView = (CustomerImageView) zoomView.findViewById(R.id.iv_zoom_img); //用户封面图片
		rlAvatarCoverLayout = (RelativeLayout) zoomView.findViewById(R.id.rl_shadow_layout);
		ivShadowView = zoomView.findViewById(R.id.iv_shadow_view);
		// Default background until setUserView loads the user's cover.
		rlAvatarCoverLayout.setBackgroundResource(R.drawable.home_cover_default_bg); //默认封面
		ivShadowView.setVisibility(View.VISIBLE);
		ivPesonName.setOnClickListener(this); // 添加监听事件
		ivPesonBgView.setOnClickListener(this);
		personIconView.setOnClickListener(this);
		tvFans.setOnClickListener(this);
		tvFollow.setOnClickListener(this);
		llNearyByLayout.setOnClickListener(this);
		llChatLayout.setOnClickListener(this);
		llMoneyLayout.setOnClickListener(this);
		llMessageLayout.setOnClickListener(this);
		gridview.initGrid( headerView, zoomView); // 初始化gridview
	}

	
	// 获取URL匹配列表数据，本地没有时才从网络加载
	private void initFilterData() {
		// Unchecked cast of whatever the database holds for filter URLs; null means nothing is
		// cached, and only then is the network asked.
		filters =  (List<Filter>) commonService.commonGetListData(CommonDBType.TYPE_OF_FILTER_URL_DATA);
		if(filters == null) { // 本地是否有值 NULL没有
			GameReq.schFilterUrlData(new RequestCallback<FilterResp>() { //加载网络数据
				
				// Errors are ignored; filters stays null, so a later initFilterData call asks the
				// network again.
				@Override 
				public void onException(ILoveGameException iloveGameException) {
				}
				
				@Override
				public void done(FilterResp resp) {
					// A response without a URL filter list changes nothing, including the share
					// filters.
					if(resp == null || resp.getUrlFilter() == null){return;}
					Logs.i("filter data:", resp.toString());
					// Old rows are deleted first, so the stored rows come only from this response,
					// each keyed by the filter's source.
					commonService.commonDeleteData(CommonDBType.TYPE_OF_FILTER_URL_DATA);// 插入本地数据库
					for(Filter filter : resp.getUrlFilter()) {
						commonService.insert(CommonDBType.TYPE_OF_FILTER_URL_DATA, filter.getSource(), filter);
					}
					commonService.commonDeleteData(CommonDBType.TYPE_OF_FILTER_SHARE_URL_DATA);
					if(resp.getShareFilter() != null) {
						// Only the share filters are added to the static list; the URL filters go
						// to the database alone.
						if(filters == null) {
							filters = new ArrayList<Filter>();
						}
						for(Filter filter : resp.getShareFilter()) {
							filters.add(filter);
							commonService.insert(CommonDBType.TYPE_OF_FILTER_SHARE_URL_DATA, filter.getSource(), filter);
						}
					}
				}
			});
		}
	}
	
	// 设置磁铁（本地数据库）
	private void setTileInfoView() {
		// Tiles are cached per user id, read from the static Customer.talsanorId as it stands at
		// this point.
		userTiles = (List<TileInfo>) commonService.getObjectData(CommonDBType.USER_COLLECTION, Customer.talsanorId +"");
		if( userTiles != null ){
			// Posted rather than called, so the adapter is refreshed from the message queue after
			// initView returns.
			mHandler.obtainMessage(TAG_OF_UPDATE_TILE_DATA).sendToTarget();
		}
	}
	
	// 设置用户信息（本地数据库，网络）
	private void setUserInfoView() {
		// Shows the cached profile at once; getUserCol then replaces it with server data.
		userInfo = (UserInfo) commonService.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		if( userInfo != null ){
			setUserView();
		}
		getUserCol(); //实时更新数据
	}
	
	 
	// 设置页头的用户信息
	private void setUserView() {
		if( userInfo!= null ){
			// Share params are filled before the static Customer ids are overwritten from
			// userInfo.
			bulidShareParams();
			// These static ids feed the collection request, the tile cache key and the jumps in
			// onClick.
			Customer.talsanorId = userInfo.getTalsanorID();
			Customer.sessionId = userInfo.getSessionID(); 
			ivPesonName.setText(userInfo.getNickName());
			tvFans.setText(String.format(getString(R.string.fansCount), userInfo.getFansCount()+""));
			ivShadowView.setVisibility(View.GONE);
			// A non-empty cover that differs from coverPP is loaded with the size suffix appended
			// to its URL; an empty cover, or one equal to coverPP, falls to the default banner
			// with no image.
			if (!TextUtils.isEmpty(userInfo.getCover()) && !userInfo.getCover().equals(coverPP)) {
				ivPesonBgView.setBackgroundResource(0);
				Picasso.with(context).load(userInfo.getCover() + PicSize.QINIU_450).into(ivPesonBgView);
				ivShadowView.setVisibility(View.VISIBLE);
			} else {
				ivPesonBgView.setImageDrawable(null);
				ivPesonBgView.setBackground(getResources().getDrawable(R.drawable.rate_banner));
				ivShadowView.setVisibility(View.GONE);
			} 
				ivPesonBgView.setVisibility(View.VISIBLE);
				tvFollow.setText(String.format(getString(R.string.followCount), userInfo.getFollowCount()+""));
			if( !TextUtils.isEmpty(userInfo.getAvatar())  ){
				SetImageUtil.getInstance().requestBitmap(userInfo.getAvatar(), personIconView, PicSize.QINIU_150);
			}else{
				personIconView.setImageResource(R.drawable.icon_portrait_n_150);
			}
			// After a profile update the tile list is pushed to the adapter again through
			// mHandler.
			if( userTiles != null ){// 刷新磁铁
				mHandler.obtainMessage(TAG_OF_UPDATE_TILE_DATA).sendToTarget();
			}
		}
	}
	
	public void bulidShareParams() {
		if( userInfo!= null ){
			// Share parameters live on MainActivity; the content text ends with the user's share
			// URL.
			mMainActivity.params.put("title", "我爱游戏浏览器");
			mMainActivity.params.put("content", "免下载立即玩的免费游戏浏览器，现在下载还送游戏币哦！" + userInfo.getShareUrl());
			mMainActivity.params.put("webUrl", userInfo.getShareUrl());	
		}
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // getInt returns 0 when the key is absent from the bundle.
	    int savedPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
	    gridview.restoreCurrentPage(savedPage);
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closing the guide cover passes on to MainActivity's second guide dialog.
			case R.id.rl_guid_cover_layout: // 点击向导遮罩
				guideCoverLayout.setVisibility(View.GONE);
				guideCoverLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_out));
				mMainActivity.showGuideTwoDialog();
				break;
			case R.id.iv_person_icon:// 用户头像
				JumpTo.getInstance().commonJump(context, EditProfileActivity.class);
				break;
			case R.id.tv_name: // 点击用户名
				JumpTo.getInstance().commonJump(context, EditProfileActivity.class);
				break;
			case R.id.tv_follow: // 点击关注
				// Follow and fans open the same screen with the user id and mode 1 or 2, started
				// from the parent with request code 100.
				JumpTo.getInstance().commonResultJump(getParent(), PersonSubActivity.class,Customer.talsanorId, 1,100);
				break;
			case R.id.tv_fans://点击粉丝
				JumpTo.getInstance().commonResultJump(getParent(), PersonSubActivity.class,Customer.talsanorId,2,100);
				break;
			case R.id.ll_neary_by:// 点击附近
				JumpTo.getInstance().commonResultJump(getParent(), NearActivity.class,100);
				break;
			case R.id.ll_chat_layout: // 点击房间
				// The room and message screens pass id 0 and mode 0.
				JumpTo.getInstance().commonResultJump(getParent(), RoomManager.class,0L, 0,100);
				break;
			case R.id.ll_money_layout:
				JumpTo.getInstance().commonJump(this, PayActivity.class); //点击商城											
				break;

			case R.id.ll_message_layout:// 点击消息
				JumpTo.getInstance().commonResultJump(getParent(), MsgSubActivity.class,0L, 0,100);
				break;
			case R.id.iv_zoom_img: //点击首页图片
				// The positive choice uses the camera, the negative one the gallery; both requests
				// are started on MainActivity rather than on this activity.
				DialogUtils.selectPhotoDialog("修改封面", true, context,
					new DialogUtils.DialogClickListener() {
						@Override
						public void doPositive() {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);								
							File file = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId);
							// Creates the per-user directory the camera writes into.
							if(!file.exists())file.mkdirs();
							// Joins unique names built from the user id and the current time; the
							// same name is used for the camera file, the crop output and the
							// upload.
							coverPath =RandomFile.uniqueName(Customer.talsanorId)+ RandomFile.uniqueName(System.currentTimeMillis());
							// The camera writes to the directory for talsanorId, with "_150"
							// stripped from coverPath. judgeBitmapDimension rebuilds exactly this
							// name for CAMERA results, so both must change together.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile( new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId, coverPath.replace("_150", "") + ".jpg")));
							mMainActivity.startActivityForResult(intent,CameraOrLibrary.CAMERA);
						}
	
						@Override
						public void doNegative() {
							// A fresh name is made here too, because cropImage names its output
							// after coverPath.
							coverPath = RandomFile.uniqueName(Customer.talsanorId)+ RandomFile.uniqueName(System.currentTimeMillis());
							Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							mMainActivity.startActivityForResult(Intent.createChooser(intent, ""),CameraOrLibrary.LIBRARY);
						}
				});
				break;
			default:
				break;
		}
	}
	
	/**
	 * Landscape hides the header; the grid is redrawn in both orientations.
	 */
	public void refreshView(int orientation){
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			headerView.setVisibility(View.GONE);
		}else{
			headerView.setVisibility(View.VISIBLE);
		}
		gridview.notifyDataSetChanged();
	}
	public void setEditMode( boolean isEditMode ){
		// Edit mode is held by MainActivity.
		mMainActivity.setEditMode(isEditMode);
	}
	public void getUserCol() { //通过网络更新数据
		// Set here, cleared by mHandler on any result message, so a second call while a request
		// runs returns at once.
		if(isLoadingUserCol){return;}
		isLoadingUserCol = true;
		GameReq.getUserCollections(Customer.talsanorId, new RequestCallback<CollectionResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
				// UI work is posted to mHandler, never done inside the callback.
				mHandler.obtainMessage(TAG_OF_UPDATE_NETWORK_ERROR).sendToTarget();
			}

			@Override
			public void done(CollectionResp resp) {
				// A missing user page is reported as a network error, which still ends the loading
				// state.
				if(resp == null || resp.getUserPage() == null){
					mHandler.obtainMessage(TAG_OF_UPDATE_NETWORK_ERROR).sendToTarget();
					return;
				}
				if (resp.getUserPage().getAlbums() != null) {
					// Tiles and user are cached and posted independently; a response may carry
					// either one alone.
					userTiles = resp.getUserPage().getAlbums();
					if( userTiles != null ){
						commonService.insert(CommonDBType.USER_COLLECTION, Customer.talsanorId, userTiles);
						mHandler.obtainMessage(TAG_OF_UPDATE_TILE_DATA).sendToTarget();
					}
				}
				if (resp.getUserPage().getUser() != null) {
					userInfo = resp.getUserPage().getUser();
					if( userInfo != null ){
						// Saving here also gives editProfile this fresh profile when it reads the
						// cache later.
						commonService.insert(CommonDBType.TYPE_OF_USER_DATA, userInfo);
						mHandler.obtainMessage(TAG_OF_UPDATE_USERINFO).sendToTarget();
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When MainActivity has a tileUtil, its save path replaces coverPath and the crop result
		// is only recorded on it; when it is null, the cropped cover is shown and uploaded here.
		TileUtil tileUtil = mMainActivity.getTileUtil();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CameraOrLibrary.CAMERA) {
				if(tileUtil != null){
					// Overwrites the name made in onClick, so the crop output below is named after
					// the tile helper's path.
					coverPath = tileUtil.getSavePath();
				}
				cropImage(data, requestCode);
			} else if (requestCode == CameraOrLibrary.LIBRARY) {
				if(tileUtil != null){
					coverPath = tileUtil.getSavePath();
				}
				cropImage(data, requestCode);
			} else if (requestCode == CameraOrLibrary.CROPCOVER) {
				if(tileUtil != null){
					// For one device model, the crop result may carry a "filePath" extra instead
					// of a "data" parcel; that path is used when the parcel is absent.
					if (Const.MODEL.equals("Meizu")) {// 魅族手机
						Object imageData = data.getParcelableExtra("data");
						if (imageData == null) {
							String filePath = data.getStringExtra("filePath");
							tileUtil.setSavePath(filePath);
						}
					} else {
						// Must match the EXTRA_OUTPUT path built in cropImage:
						// LOCAL_THUMBNAIL_PATH + talsanorId + "/" + coverPath + ".jpg".
						String path = ServerHost.LOCAL_THUMBNAIL_PATH+ Customer.talsanorId+"/"+coverPath+".jpg";
						tileUtil.setSavePath(path);
					}
				}else{
					String path = null;
					if (Const.MODEL.equals("Meizu")) {
						Object imageData = data.getParcelableExtra("data");
						if (imageData == null) {
							String filePath = data.getStringExtra("filePath");
							if (!TextUtils.isEmpty(filePath)) {
								Picasso.with(this).load(new File(filePath)).into(ivPesonBgView);
								ivShadowView.setVisibility(View.VISIBLE);
							}
						}
						
					} else {
						path = ServerHost.LOCAL_THUMBNAIL_PATH+ Customer.talsanorId+"/"+coverPath+".jpg";
					}
					// Shows the cropped file at once, then uploads it with coverPath as the file
					// name.
					Picasso.with(this).load(new File(path)).into(ivPesonBgView);
					ivShadowView.setVisibility(View.VISIBLE);
					updateUserAvatar(coverPath,path);
				}
			}
		}
	}
	
	/**
	 * Uploads under a progress dialog: a 200 code stores the server path in coverPP and goes on to
	 * editProfile, and any other outcome sends 4, which only closes the dialog in handler.
	 */
	private void updateUserAvatar(String photoName , String photoPath) {
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		UserReq.uploadFile(photoPath,photoName,new RequestCallback<UserResp>() {

			@Override
			public void done(UserResp resp) {
				if (resp != null) {
					if (resp.getCode() == 200) {
						coverPP = resp.getPath();
						editProfile();
					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.sendEmptyMessage(4);
			}
		});
	}
	
	private void editProfile() {
		// The update is built from the cached profile, so sex, description, avatar and nickname
		// are sent as cached and only the cover is new.
		cusInfo = (UserInfo) commonService
				.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		String avatarPath = cusInfo.getAvatar();
		// With no uploaded path, the cached cover is sent unchanged.
		if(TextUtils.isEmpty(coverPP)){
			coverPP = cusInfo.getCover();
			cusInfo.setCover(coverPP);
		}
		UserReq.updateUserInfo(0L, cusInfo.getSex(), cusInfo.getDesc(), avatarPath,
				cusInfo.getNickName(), coverPP,
				new RequestCallback<BaseResp>() {
					@Override
					public void done(BaseResp resp) {
						if (resp != null) {
							if(resp.getCode() == 200 ){
								// 3 caches the profile and shows the success toast; 1 reports the
								// server code, or no code when the response is null.
								handler.sendEmptyMessage(3);
							}else{
								handler.obtainMessage(1, resp.getCode()).sendToTarget();
							}
						} else {
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onException(ILoveGameException iloveGameException) {
						handler.sendEmptyMessage(1);
					}
				});
	}
	
	/**
	 * Every message first closes the upload dialog, so codes with no case, such as 4, still end
	 * the progress state.
	 */
	private SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.cancelDialog(mDialog);
			switch (msg.what) {
			case 1: {
				// For an empty message obj is null, so the text passed on is "null".
				Integer code = (Integer) msg.obj;
				CodeRespondUtils.codeResponde(context ,code + "");
			}
				break;
			
			case 3: {
				if (cusInfo != null) {
					// Writes the serialized profile back as the cached user data.
					commonService.commonUpdateData(CommonDBType.TYPE_OF_USER_DATA,SerializeUtil.serializeObject(cusInfo));
				}
				Toasts.toastMessage("上传封面成功", context);
			}
				break;

			}
		}
	};

	private void cropImage(Intent data, int requestCode) {
		// options is created with the field, so this branch runs only if it has been set to null.
		if(options == null){
			options = new BitmapFactory.Options();
			options.inPurgeable=true;//对内存の占用很有帮助!!!
			options.inInputShareable = true; 
		}
		File file = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId);
		if(!file.exists())file.mkdirs();
		// A null uri, such as a gallery result without data, skips the crop.
		Uri uri = judgeBitmapDimension(data, requestCode);
		if(uri != null){
		      Intent intent = new Intent("com.android.camera.action.CROP");
		      intent.setDataAndType(uri, "image/*");
		      intent.putExtra("crop","true");    
		      //x,y是剪切的比例 ,1：1 为正方形
		      intent.putExtra("aspectX",1);
		      intent.putExtra("aspectY",1);
		      intent.putExtra("noFaceDetection", true); 
		      // Output is a 600 x 600 image saved as coverPath.jpg in the user's directory;
		      // onActivityResult rebuilds this path for CROPCOVER.
		      intent.putExtra("outputX", 600);
		      intent.putExtra("outputY", 600);
		      intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile( new File(file.getAbsolutePath() + "/"+ coverPath+".jpg")));
		      // Started on MainActivity with CROPCOVER so the result takes the crop branch of
		      // onActivityResult.
		      mMainActivity.startActivityForResult(Intent.createChooser(intent, getString(com.talsanor.browser.R.string.crop_photo)), CameraOrLibrary.CROPCOVER); 
		}
	}
	
	/**
	 * Returns the Uri to crop: the file the camera was told to write, or the Uri from the gallery
	 * result, after a bounds-only decode of that image.
	 */
	private Uri judgeBitmapDimension(Intent data, int requestCode) throws OutOfMemoryError {
		Uri uri = null;
		ContentResolver cr = getContentResolver();
		if (requestCode == CameraOrLibrary.CAMERA) {
			File file = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId, coverPath.replace("_150", "") + ".jpg");
			try {
				uri = Uri.fromFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CameraOrLibrary.LIBRARY) {
			if (data != null) {
				uri = data.getData();
			}
		}

		if (uri == null) {
			uri = null;
		} else {
			try {
				is = cr.openInputStream(uri);
				// inJustDecodeBounds makes the decode fill options with width and height without
				// allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return uri;
	}
}
