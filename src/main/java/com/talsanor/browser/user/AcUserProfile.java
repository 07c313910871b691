package com.talsanor.browser.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.HomeDragDropGridAdapter;
import com.talsanor.browser.collection.PuttoCollectionDialog;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.user.chat.AcChat;
import com.talsanor.browser.util.AcStackManager;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.SetImageUtil;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerImageView;
import com.talsanor.browser.view.pagedrop.PagedDragDropGrid;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcUserProfile extends BaseActivity implements View.OnClickListener {

    private Context context;
    public HomeDragDropGridAdapter adapter;
    public LinearLayout loadingLayout;
    public PagedDragDropGrid gridview;
    private TextView tvName, tvFollow, tvFans;

    private ImageView ivAvatar, ivCollect;
    private CustomerImageView ivBg;
    private RelativeLayout rlCollect, rlAvatarCoverLayout;
    private View ivShadowView;
    private LinearLayout llFollow, llChat;


    private Dialog colDialog;

    private CommonService commmonService;
    private UserInfo userInfo;
    private List<TileInfo> userTiles;
    private long userID;
    private String userName;
    /**
     * Starts empty and is handed to HomeDragDropGridAdapter at construction, so the activity and
     * the adapter share the same map.
     */
    public Map<Integer, TileInfo> dealList = new HashMap<Integer, TileInfo>();
    public static boolean isMySelf;
    /**
     * Defaults to 0 when the intent has no "key_from_userID" extra; it is passed on to the
     * collection dialog.
     */
    private long fromUserID;

    /**
     * Non-null only when this activity runs embedded in a parent; the top padding and the share
     * parameters both depend on it.
     */
    private MainActivity mMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person);
        ButterKnife.inject(this);
        context = this;
        mMainActivity = (MainActivity) getParent();
        // 在主界面内打开时地址栏浮在上面，顶部留出它的高度
        if (mMainActivity != null) findViewById(android.R.id.content).setPadding(0, getResources().getDimensionPixelSize(R.dimen.top_bar_height), 0, 0);
        // Registered with both stack managers, under the key "AcUserProfile" in ActivitysManager.
        AcStackManager.getAcStackManager().pushActivity(this);
        ActivitysManager.Add("AcUserProfile", this);
        initView();

    }


    private void initView() {

        userID = JumpTo.getLong(this);
        userName = getIntent().getStringExtra("key_userName");
        commmonService = new CommonService(context);

        fromUserID = getIntent().getLongExtra("key_from_userID", 0);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        // gridview must be assigned before initHeaderView, because that method calls
        // gridview.initGrid with the inflated header views.
        gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
        initHeaderView();
        adapter = new HomeDragDropGridAdapter(this, gridview, dealList, userID);
        gridview.setAdapter(adapter);
        gridview.setClickListener(this);
        findViewById(R.id.btnLayout).setOnClickListener(this);
        findViewById(R.id.btn_right_layout).setOnClickListener(this);


        // The URI fallback must run before getCacheData and getUserCol, since both key their
        // lookups on userID.
        if (userID == 0 && TextUtils.isEmpty(userName)) {
            extractTalsanorIDFromUri();
        }
        getCacheData();
        getUserCol();

    }

    private void getCacheData() {
        userInfo = (UserInfo) commmonService.getObjectData(CommonDBType.TYPE_OF_OTHER_USER_DATA, userID);
        userTiles = (List<TileInfo>) commmonService.getListData(CommonDBType.USER_PAGE_DATE, userID);
        // Posted even when the cache holds nothing; the handler skips the null parts but still
        // hides the loading layout.
        mHandler.sendEmptyMessage(0);
    }

    private void initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.include_user_top_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        ivAvatar = (ImageView) view.findViewById(R.id.iv_person_icon);
        tvFans = (TextView) view.findViewById(R.id.tv_fans);
        tvFollow = (TextView) view.findViewById(R.id.tv_follow);
        ivCollect = (ImageView) view.findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(this);

        ivBg = (CustomerImageView) zoomView.findViewById(R.id.iv_zoom_img);
        rlAvatarCoverLayout = (RelativeLayout) zoomView.findViewById(R.id.rl_shadow_layout);
        ivShadowView = zoomView.findViewById(R.id.iv_shadow_view);
        rlAvatarCoverLayout.setBackgroundResource(R.drawable.home_cover_default_bg);

        rlCollect = (RelativeLayout) view.findViewById(R.id.rl_collect);
        llFollow = (LinearLayout) view.findViewById(R.id.ll_follow);
        llChat = (LinearLayout) view.findViewById(R.id.ll_chat);
        llChat.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        gridview.initGrid(view, zoomView);
    }


    private void extractTalsanorIDFromUri() {
        final Uri PROFILE_URI = Uri.parse("ilg://");
        try {
            Uri uri = getIntent().getData();
            if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())) {
                String dId = uri.getQueryParameter("id");
                if (dId != null && !"".equals(dId)) {
                    userID = Long.parseLong(dId);
                }

            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_collect:
                // 将名人堂添加到我的相册 或者 解除我的名人堂
                String content = TileUtil.addSingle(TileType.ACCOUNT,
                        userID);
                // Clicks that arrive before any user data has loaded do nothing.
                if (userInfo != null) {
                    // A favorite of 0 means not collected, matching the handler: case 3 sets it to
                    // 1 and case 1 sets it back to 0.
                    if (userInfo.getFavorite() == 0) {
                        PuttoCollectionDialog
                                .with(this, false)
                                .setUserContent(content, fromUserID)
                                .showAddToHomeDialog(
                                        new PuttoCollectionDialog.RenewUIListener() {

                                            @Override
                                            public void renewUI() {
                                                mHandler.sendEmptyMessage(3);
                                            }
                                        });
                    } else {
                        deleteContentFromAlbum(content);
                    }
                }
                break;
            case R.id.btnLayout:
                finish();
                break;

            case R.id.btn_right_layout:
                // 编辑个人
                JumpTo.getInstance().commonJump(this, EditProfileActivity.class);
                break;

            // Follow and fans both start PersonSubActivity from the parent (this activity when it
            // has none) with request code 100, and differ only in the argument 1 or 2.
            case R.id.tv_follow:
                // 关注个人
                JumpTo.getInstance().commonResultJump(getParent() != null ? getParent() : this,
                        PersonSubActivity.class, userID, 1,
                        100);
                break;
            case R.id.tv_fans:
                // 粉丝
                JumpTo.getInstance().commonResultJump(getParent() != null ? getParent() : this,
                        PersonSubActivity.class, userID, 2,
                        100);
                break;
            case R.id.ll_chat:
                // Passes the userInfo loaded at click time, so the chat screen gets the cached or
                // fetched profile object.
                Intent intent = new Intent(this, AcChat.class);
                intent.putExtra("key_user", userInfo);
                startActivity(intent);
                break;
        }

    }

    private void deleteContentFromAlbum(String content) {
        // Kept in a field so mHandler can cancel it when the success or failure message arrives.
        colDialog = DialogUtils.createDialog(context);
        colDialog.show();
        GameReq.deleteCollection(content, new RequestCallback<BaseResp>() {
            @Override
            public void done(BaseResp response) {
                // Stored in a field so message 2 can hand the server code to CodeRespondUtils.
                code = response.getCode();
                if (code == 200) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onException(ILoveGameException iloveGameException) {
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    private void bulidShareParams() {
        // Runs only when embedded and the parent's params map exists. It reads
        // userInfo.getShareUrl, so it is called only from case 0 after userInfo is checked
        // non-null.
        if (mMainActivity != null && mMainActivity.params != null) {
            mMainActivity.params.put("title", "我爱游戏浏览器");
            mMainActivity.params.put("content", "我爱游戏浏览器 — 免下载立即玩的免费游戏浏览器!" + userInfo.getShareUrl());
            mMainActivity.params.put("webUrl", userInfo.getShareUrl());
        }

    }

    private SUIHandler mHandler = new SUIHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Done for every message, so any result of a pending delete closes its dialog.
            if (colDialog != null) {
                colDialog.cancel();
                colDialog = null;
            }
            loadingLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    if (userInfo != null) {
                        // Replaces userID with the id from the loaded data, so later clicks,
                        // requests and cache writes use the server's value.
                        userID = userInfo.getTalsanorID();
                        // 刷新关注粉丝数
                        new FollowUser(AcUserProfile.this).initUser(userInfo);
                        SUtils.setNotEmptText(tvName, userInfo.getNickName());
                        tvFollow.setText(userInfo.getFollowCount() + " 关注");
                        tvFans.setText(userInfo.getFansCount() + " 粉丝");
                        if (userInfo.getAvatar() != null) {
                            // The size suffix is appended to the avatar URL and also passed as the
                            // requested size.
                            SetImageUtil.getInstance().requestBitmap(userInfo.getAvatar() + PicSize.QINIU_150, ivAvatar, PicSize.QINIU_150);
                        }

                        if (!TextUtils.isEmpty(userInfo.getCover())) {
                            ivShadowView.setVisibility(View.VISIBLE);
                            // Clears the placeholder background before Picasso loads the cover
                            // into the view.
                            ivBg.setBackgroundResource(0);
                            Picasso.with(context).load(userInfo.getCover() + PicSize.QINIU_450).into(ivBg);
                        } else {
                            ivBg.setImageDrawable(null);
                            ivShadowView.setVisibility(View.GONE);
                            // With no cover, the shadow is hidden and the banner drawable is shown
                            // instead.
                            ivBg.setBackground(getResources().getDrawable(R.drawable.rate_banner));
                        }


                        if (userInfo.getFavorite() == 0) {
                            ivCollect.setBackground(getResources().getDrawable(
                                    R.drawable.btn_collect_small));
                        } else {
                            ivCollect.setBackground(getResources()
                                    .getDrawable(
                                            R.drawable.btn_collected_small_white));
                        }

                        // On the viewer's own profile the collect, follow and chat controls are
                        // hidden and the edit button shows.
                        if (userInfo.getTalsanorID() == Customer.talsanorId) {
                            rlCollect.setVisibility(View.GONE);
                            llFollow.setVisibility(View.GONE);
                            llChat.setVisibility(View.GONE);
                            findViewById(R.id.btn_right_layout).setVisibility(View.VISIBLE);
                        }
                        // Share parameters are rebuilt each time user data is shown, so the
                        // fetched share URL replaces the cached one.
                        bulidShareParams();
                    }
                    if (userTiles != null) {
                        // Hands the tile list to the grid; this happens once for cached data and
                        // again after the fetch.
                        adapter.notifyDataChanged(userTiles);
                    }
                    break;
                case 1: // 取消收藏名人堂
                    // Reached after the delete request returns 200, so the button flips back to
                    // the uncollected image.
                    userInfo.setFavorite(0);
                    ivCollect.setBackground(getResources().getDrawable(R.drawable.btn_collect_small));
                    Toasts.toastMessage("取消收藏成功", context);
                    break;

                case 2: // 取消收藏失败
                    // Also reached from onException, in which case code holds whatever value it
                    // had before.
                    CodeRespondUtils.codeResponde(context, code);
                    break;
                case 3: // 放到名人堂
                    userInfo.setFavorite(1);
                    Toasts.toastMessage("收藏成功", context);
                    ivCollect.setBackground(getResources().getDrawable(
                            R.drawable.btn_collected_small_white));
                    break;

                default:
                    break;
            }
        }


    };

    private void getUserCol() {

        // The user id is read when the request starts, so a URI-derived id must already be in
        // place.
        GameReq.getUserCollections(userID, new RequestCallback<CollectionResp>() {
            @Override
            public void onException(ILoveGameException iloveGameException) {

            }

            @Override
            public void done(CollectionResp response) {
                // If the response or its user page is null, no message is posted and the screen
                // keeps its cached state.
                if (response != null && response.getUserPage() != null) {
                    if (response.getUserPage().getAlbums() != null) {
                        userTiles = response.getUserPage().getAlbums();
                        // Written under the same type and userID key that getCacheData reads, so
                        // the next visit shows this data before the network replies.
                        commmonService.insert(CommonDBType.USER_PAGE_DATE, userID, userTiles);
                    }

                    if (response.getUserPage().getUser() != null) {
                        userInfo = response.getUserPage().getUser();
                        commmonService.insert(CommonDBType.TYPE_OF_OTHER_USER_DATA, userID, userInfo);
                    }
                    // Posted whether either part or neither part was present; the handler skips
                    // whatever is still null.
                    mHandler.sendEmptyMessage(0);
                }

            }
        });


    }
}
