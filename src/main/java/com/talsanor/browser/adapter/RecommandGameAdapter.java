/*
 * Feeds a list of tiles to a list view, one row per tile, and shapes every row by the content type
 * fixed at construction. getView inflates or reuses a row, keeps its holder in the shared
 * viewHodler field, and then showCommonView, setIconView and showAddView fill that holder. Those
 * helpers must therefore run right after getView sets the field. Tapping a row opens a screen
 * chosen by content type, through the parent MainActivity or JumpTo, and tapping the favourite
 * area stores or deletes the tile through GameReq or PuttoCollectionDialog. Request results are
 * posted to handler, which closes the progress dialog, broadcasts a collection update, shows a
 * toast and rebinds the list.
 */
package com.talsanor.browser.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.collection.PuttoCollectionDialog;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerImageView;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.TouchGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 推荐游戏的adapter
 * 
 * @ClassName: RecommandGameAdapter
 */
public class RecommandGameAdapter extends BaseViewAdapter {

    /**
     * Must be an Activity whose parent is a MainActivity, because the click handlers cast it that
     * way.
     */
    private Context context;
    private List<TileInfo> arrList;// 数据集合
    /**
     * Last response code written by a request callback; the handler passes it to CodeRespondUtils
     * for message 1.
     */
    private int code;// 返回的code
    /**
     * Progress dialog shown while a collect or delete request runs; the handler cancels it and
     * sets it to null on any message.
     */
    private Dialog colDialog;
    /**
     * Holder of the row currently being bound; each getView call overwrites it, and the binding
     * helpers read it instead of taking a parameter.
     */
    private ViewHolder viewHodler;

    public static enum ContentType {
        GAME, ALBUM, PLATFORM, USER, CHATROOM
    }

    /**
     * Chosen once in the constructor and never changed, so every row of one adapter uses the same
     * layout block and click action.
     */
    private ContentType subType;// 内容的类型

    /**
     * arrList stays null until notifyDataChanged is called, and until then getCount reports zero
     * rows.
     */
    public RecommandGameAdapter(Context context, ContentType type) {
        super(context);
        this.context = context;
        this.subType = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView or getItem before data
        // is set.
        return arrList != null ? arrList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Relies on arrList being set and position being below getCount.
        return arrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, so every field must be set again on each bind.
        if (convertView == null) {
            convertView = getInflaterView(R.layout.item_rec_game);
            viewHodler = new ViewHolder(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }

        // A null tile skips binding but still gets a click listener below.
        final TileInfo tileInfo = arrList.get(position);
        if (tileInfo != null) {
            showCommonView(tileInfo);
        }
        // The listener is replaced on every bind, so a recycled row always acts on the tile of its
        // current position.
        viewHodler.rlParent.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // item is the first child tile, or null when the tile or its child list is null or
                // empty.
                TileInfo item = null;
                if (tileInfo != null) {
                    if (tileInfo.getItems() != null && tileInfo.getItems().size() > 0) {
                        item = tileInfo.getItems().get(0);
                    }
                }
                // GAME, USER and PLATFORM act on the first child and do nothing without one; ALBUM
                // and CHATROOM use the tile's own id, title and chat room id.
                switch (subType) {
                    case GAME:
                        if (item != null) {
                            if (item != null) {
                                ((MainActivity) ((Activity) context).getParent()).mainJumpView.startToMainView(
                                        item.getId(), GameInfoActivity.class);
                            }
                        }
                        break;
                    case ALBUM:
                        JumpTo.getInstance().jumpToAcCollectionInfoActivity(((Activity) context).getParent(),
                                tileInfo.getId(), tileInfo.getTitle());
                        break;
                    // The parent activity first updates its UI for the child's URL, then navigates
                    // to it.
                    case PLATFORM:
                        if (item != null) {
                            ((MainActivity) ((Activity) context).getParent()).updateUI(item.getUrl());
                            ((MainActivity) ((Activity) context).getParent()).navigateToUrl(item.getUrl());
                        }

                        break;
                    case USER:
                        if (item != null) {
                            ((MainActivity) ((Activity) context).getParent()).mainJumpView.startToMainView(
                                    item.getId(), AcUserProfile.class);
                        }

                        break;
                    case CHATROOM:

                        JumpTo.getInstance().jumpToChatInfo(context, tileInfo.getChatRoomID(), tileInfo.getId(),
                                tileInfo.getTitle());
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;

    }

    /**
     * Holds the views of one row; it is created once per inflated row and kept in that row's tag.
     */
    class ViewHolder {

        @InjectView(R.id.parent)
        RelativeLayout rlParent;
        @InjectView(R.id.iv_platform)
        ImageView ivPlatform; // 平台图标
        @InjectView(R.id.iv_col_tile)
        ImageView ivColTile; // 收藏图标
        @InjectView(R.id.iv_game_cover)
        RoundAngleImageView ivGameCoverView;
        @InjectView(R.id.iv_person_avatar)
        RoundAngleImageView ivPersonAvatarView;
        @InjectView(R.id.tv_game_name)
        TextView tvGameName; // 游戏名称
        @InjectView(R.id.tv_item_name)
        TextView tvTitleView;
        @InjectView(R.id.tv_col_tile)
        TextView tvColTile; // 收藏字样
        @InjectView(R.id.ll_col_tile)
        LinearLayout llCoTile;
        @InjectView(R.id.view_five)
        View viewFive;
        @InjectView(R.id.line2)
        View line2;
        @InjectView(R.id.rl_item_layout1)
        LinearLayout rlItemLayout1;
        @InjectView(R.id.rl_item_layout2)
        RelativeLayout rlItemLayout2;
        @InjectView(R.id.rl_item_layout3)
        RelativeLayout rlItemLayout3;
        @InjectView(R.id.rl_item_layout4)
        RelativeLayout rlItemLayout4;
        @InjectView(R.id.rl_platform)
        RelativeLayout rlPlatform;

        @InjectView(R.id.iv_person_cover)
        CustomerImageView ivPersonCoverView;
        @InjectView(R.id.game_category)
        TouchGridView ivGameCategoryView;
        @InjectView(R.id.chat_category)
        TouchGridView ivChatCategoryView;

        /**
         * Fills every annotated field from the row view through ButterKnife at construction.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    // 公用布局显示
    private void showCommonView(final TileInfo tileInfo) {
        // Shows exactly one layout block per content type. GAME shows rlItemLayout1 and hides the
        // title, ALBUM shows rlItemLayout3, USER shows rlItemLayout2, PLATFORM shows only
        // rlPlatform, and CHATROOM shows rlItemLayout4. Every branch sets every block, because
        // recycled rows may still carry the visibility of another type.
        List<TileInfo> tileItem = tileInfo.getItems();
        // 内容的类型 游戏/专辑/平台/人/聊天室
        switch (subType) {
            case GAME:
                viewHodler.rlItemLayout1.setVisibility(View.VISIBLE);
                viewHodler.rlItemLayout2.setVisibility(View.GONE);
                viewHodler.rlItemLayout3.setVisibility(View.GONE);
                viewHodler.rlItemLayout4.setVisibility(View.GONE);
                viewHodler.tvTitleView.setVisibility(View.GONE);
                viewHodler.rlPlatform.setVisibility(View.GONE);
                setIconView(tileItem);

                break;
            case ALBUM:
                viewHodler.rlItemLayout1.setVisibility(View.GONE);
                viewHodler.rlItemLayout2.setVisibility(View.GONE);
                viewHodler.rlItemLayout3.setVisibility(View.VISIBLE);
                viewHodler.rlItemLayout4.setVisibility(View.GONE);
                viewHodler.tvTitleView.setVisibility(View.VISIBLE);
                viewHodler.rlPlatform.setVisibility(View.GONE);
                // A fresh grid adapter over the child tiles is set on each bind, so the grid
                // always shows this tile's children.
                viewHodler.ivGameCategoryView.setAdapter(new CategoryGameAdapter(context, tileItem, 1));
                break;
            case PLATFORM:
                viewHodler.rlItemLayout1.setVisibility(View.GONE);
                viewHodler.rlItemLayout2.setVisibility(View.GONE);
                viewHodler.rlItemLayout3.setVisibility(View.GONE);
                viewHodler.rlItemLayout4.setVisibility(View.GONE);
                viewHodler.tvTitleView.setVisibility(View.VISIBLE);
                viewHodler.rlPlatform.setVisibility(View.VISIBLE);
                // GAME, PLATFORM and USER set their image from the first child's icon instead of a
                // grid.
                setIconView(tileItem);
                break;
            case USER:
                viewHodler.rlItemLayout1.setVisibility(View.GONE);
                viewHodler.rlItemLayout2.setVisibility(View.VISIBLE);
                viewHodler.rlItemLayout3.setVisibility(View.GONE);
                viewHodler.rlItemLayout4.setVisibility(View.GONE);
                viewHodler.tvTitleView.setVisibility(View.VISIBLE);
                viewHodler.rlPlatform.setVisibility(View.GONE);
                setIconView(tileItem);
                break;
            case CHATROOM:
                viewHodler.rlItemLayout1.setVisibility(View.GONE);
                viewHodler.rlItemLayout2.setVisibility(View.GONE);
                viewHodler.rlItemLayout3.setVisibility(View.GONE);
                viewHodler.rlPlatform.setVisibility(View.GONE);
                viewHodler.rlItemLayout4.setVisibility(View.VISIBLE);
                viewHodler.tvTitleView.setVisibility(View.VISIBLE);
                // Chat rooms list their children in the chat grid through a person adapter,
                // mirroring the album grid.
                viewHodler.ivChatCategoryView.setAdapter(new CategoryPersonAdapter(context, tileItem, 1));
                break;
            default:
                viewHodler.rlItemLayout1.setVisibility(View.GONE);
                viewHodler.rlItemLayout2.setVisibility(View.GONE);
                viewHodler.rlItemLayout3.setVisibility(View.GONE);
                viewHodler.rlItemLayout4.setVisibility(View.VISIBLE);
                viewHodler.tvTitleView.setVisibility(View.VISIBLE);
                viewHodler.rlPlatform.setVisibility(View.GONE);
                setIconView(tileItem);
                break;
        }

        // voidType 0 shows the favourite label, icon and divider and hides viewFive; any other
        // value does the reverse. colOrDelete also attaches its click listener only for voidType
        // 0.
        if (tileInfo.getVoidType() == 0) {// 显示收藏
            viewHodler.tvColTile.setVisibility(View.VISIBLE);
            viewHodler.ivColTile.setVisibility(View.VISIBLE);
            viewHodler.line2.setVisibility(View.VISIBLE);
            viewHodler.viewFive.setVisibility(View.GONE);
        } else {// 显示5个空位
            viewHodler.tvColTile.setVisibility(View.GONE);
            viewHodler.ivColTile.setVisibility(View.GONE);
            viewHodler.line2.setVisibility(View.GONE);
            viewHodler.viewFive.setVisibility(View.VISIBLE);
        }
        // The title goes into both text views, and the visibility set above decides which one
        // shows.
        SUtils.setNotEmptText(viewHodler.tvTitleView, tileInfo.getTitle());
        SUtils.setNotEmptText(viewHodler.tvGameName, tileInfo.getTitle());
        // Runs last, after visibility and text are set, and attaches the favourite click listener
        // before labelling it.
        showAddView(tileInfo);
    }

    // 设置Icon显示
    private void setIconView(List<TileInfo> tileItem) {
        // Only the first child's icon is used, with the PicSize.QINIU_150 suffix appended to its
        // URL. It is loaded into all three image views whatever block is visible; a null or empty
        // list or icon leaves them as they are.
        if (tileItem != null && tileItem.size() > 0) {
            if (!TextUtils.isEmpty(tileItem.get(0).getIcon())) {
                Picasso.with(context).load(tileItem.get(0).getIcon() + PicSize.QINIU_150)
                        .into(viewHodler.ivPersonAvatarView);
                Picasso.with(context).load(tileItem.get(0).getIcon() + PicSize.QINIU_150)
                        .into(viewHodler.ivGameCoverView);
                Picasso.with(context).load(tileItem.get(0).getIcon() + PicSize.QINIU_150)
                        .into(viewHodler.ivPlatform);
            }

        }
    }

    /**
     * Runs on the handler's thread for request results: 0 means collected, 1 means failure, 2
     * means uncollected. The dialog is closed before any case, and cases 0 and 2 rebind the list
     * so the label reflects the favourite value set in the callback.
     */
    SUIHandler handler = new SUIHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (colDialog != null) {
                colDialog.cancel();
                colDialog = null;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Tells other receivers of this action that the collection changed.
                    context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
                    Toasts.toastMessage("已收藏", context);
                    notifyDataSetChanged();
                    break;
                case 1:
                    // Shows the outcome for the stored code; a request exception sends this
                    // message without updating code.
                    CodeRespondUtils.codeResponde(context, code);
                    break;
                case 2:
                    context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
                    Toasts.toastMessage("取消收藏成功", context);
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    // 单个游戏收藏
    private void collectTo(final TileInfo tileInfo) {
        // An empty content string from TileUtil.addSingle sends no request and shows no dialog.
        String content = TileUtil.addSingle(tileInfo.getType(), tileInfo.getId());
        if (!TextUtils.isEmpty(content)) {
            colDialog = DialogUtils.createDialog(context);
            colDialog.show();
            GameReq.storeCollection(0L, content, new RequestCallback<BaseResp>() {

                @Override
                public void done(BaseResp resp) {
                    // The code is stored before branching so the handler can report a non-200
                    // result.
                    code = resp.getCode();
                    if (resp.getCode() == 200) {
                        // Marks the tile before posting, so the rebind triggered by message 0
                        // shows it as collected.
                        tileInfo.setFavorite(1);
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                }

                @Override
                public void onException(ILoveGameException iloveGameException) {
                    handler.sendEmptyMessage(1);

                }

            }

            );
        }
    }

    private void showAddView(final TileInfo tileInfo) {
        // Favourite 0 shows the red "收藏" label and collect icon, and 1 shows the grey "已收藏" label
        // and collected icon. Any other value leaves the label as the recycled row had it.
        colOrDelete(tileInfo);

        if (tileInfo.getFavorite() == 0) {
            viewHodler.tvColTile.setText("收藏");
            viewHodler.tvColTile.setTextColor(context.getResources().getColor(R.color.home_red));
            viewHodler.ivColTile.setBackgroundResource(R.drawable.btn_collect);
        } else if (tileInfo.getFavorite() == 1) {
            viewHodler.tvColTile.setText("已收藏");
            viewHodler.tvColTile.setTextColor(context.getResources().getColor(R.color.lighter_gray));
            viewHodler.ivColTile.setBackgroundResource(R.drawable.btn_collected);
        }
    }

    // 单个或者整个专辑的收藏与取消收藏
    private void colOrDelete(final TileInfo tileInfo) {
        // The listener reads the favourite value at click time, so the same listener collects an
        // uncollected tile and deletes a collected one.
        if (tileInfo.getVoidType() == 0) {
            viewHodler.llCoTile.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (tileInfo.getFavorite() == 0) {
                        // types 6 and 5 are collected directly, others go through the dialog
                        if (tileInfo.getType() == TileType.CHAT_RROM || tileInfo.getType() == TileType.COMPLATIONS) {
                            collectTo(tileInfo);
                        } else {
                            // All other types go through the collection dialog with the same
                            // content string; its renewUI callback marks the tile and posts
                            // message 0, the same end state as a successful collectTo.
                            String content = TileUtil.addSingle(tileInfo.getType(), tileInfo.getId());
                            PuttoCollectionDialog.with(context, false).setContent(content)
                                    .showAddToHomeDialog(new PuttoCollectionDialog.RenewUIListener() {

                                        @Override
                                        public void renewUI() {
                                            tileInfo.setFavorite(1);
                                            handler.sendEmptyMessage(0);
                                        }
                                    });

                        }
                    } else if (tileInfo.getFavorite() == 1) {
                        // 删除
                        deleteContentFromAlbum(tileInfo);

                    }

                }
            });
        }
    }

    // 单个游戏 取消收藏
    private void deleteContentFromAlbum(final TileInfo tileInfo) {
        // Mirrors collectTo: empty content does nothing, code 200 clears the favourite and posts
        // message 2, and any other code or an exception posts message 1.
        String content = TileUtil.addSingle(tileInfo.getType(), tileInfo.getId());
        if (!TextUtils.isEmpty(content)) {
            colDialog = DialogUtils.createDialog(context);
            colDialog.show();
            GameReq.deleteCollection(content, new RequestCallback<BaseResp>() {

                @Override
                public void done(BaseResp resp) {
                    code = resp.getCode();
                    if (code == 200) {
                        // Cleared before posting, so the rebind shows the tile as uncollected
                        // again.
                        tileInfo.setFavorite(0);
                        handler.sendEmptyMessage(2);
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
    }

    @Override
    public void notifyDataChanged(List<?> list) {
        // An unchecked cast: the list must hold TileInfo items. It is kept by reference, and the
        // list view is then asked to rebind every row.
        arrList = (List<TileInfo>) list;
        notifyDataSetChanged();

    }

}
