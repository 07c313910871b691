/*
 * Fills the rows of a game list from TileInfo entries, showing a logo, a name, a description and a
 * favourite button, plus a rank number when subType is not zero. getView reuses row views through
 * the ViewHolder stored in each view's tag and binds the current tile. It also wires two
 * listeners: tapping the row opens the game's detail screen, and the collect button toggles the
 * favourite through TileUtil. The toggle's success callbacks update the tile's favourite flag and
 * post to mHandler, which redraws the list and broadcasts a collection-update intent. Data arrives
 * only through notifyDataChanged, which replaces the list reference.
 */
package com.talsanor.browser.ui.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecGameAdapter extends BaseViewAdapter {

    /**
     * Zero hides the rank column, and any other value shows 1-based positions.
     */
    private int subType;

    /**
     * Elements are cast to TileInfo in getView, and null counts as an empty list.
     */
    private List<?> tiles;
    /**
     * Holds the row currently being bound. changeColStyle reads this field instead of taking a
     * parameter, so the field must be set before that call.
     */
    private ViewHolder viewHodler;
    private Context context;

    public RecGameAdapter(Context context, int subType) {
        super(context);
        this.subType = subType;
        this.context = context;
    }

    @Override
    public void notifyDataChanged(List<?> arrsList) {
        this.tiles = arrsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tiles != null ? tiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the tile, so a caller that needs the TileInfo
        // must look it up in the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its ViewHolder in the view tag, so injection runs only once for
        // each inflated row.
        if (convertView == null) {
            convertView = getInflaterView(R.layout.item_recommend_game);
            viewHodler = new ViewHolder(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        if (tiles != null) {
            final TileInfo tile = (TileInfo) tiles.get(position);
            // 加载头像
            if (!TextUtils.isEmpty(tile.getLogo())) {
                // The PicSize suffix is appended to the logo URL before loading. An empty logo
                // falls back to the bundled game icon.
                Picasso.with(context).load(tile.getLogo() + PicSize.QINIU_150).into(viewHodler.imgPortrait);
            } else {
                viewHodler.imgPortrait.setImageResource(R.drawable.icon_cate_game);
            }
            if (!TextUtils.isEmpty(tile.getName())) {
                viewHodler.tvName.setText(tile.getName());
                viewHodler.tvName.setVisibility(View.VISIBLE);
            } else {
                viewHodler.tvName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tile.getDescription())) {
                SUtils.setEmojiView(tile.getDescription(), viewHodler.tvDesc, context);
                viewHodler.tvDesc.setVisibility(View.VISIBLE);
            } else {
                viewHodler.tvDesc.setVisibility(View.GONE);
            }

            // Runs after viewHodler is set above, so the style lands on this row. A favourite of 0
            // gives the red collect style, and any other value gives the grey collected style.
            changeColStyle(tile.getFavorite());
            bindOnButtonClickListener(viewHodler.gameLayout, tile);

            // The listener captures this tile. When a recycled row is bound to another position,
            // this listener is replaced by a new one.
            viewHodler.llCol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's current favourite value is passed along with the request. Each
                    // callback then sets the local flag to 0 or 1 to match the outcome.
                    String content = TileUtil.addSingle(TileType.H5_GAME, tile.getId());
                    new TileUtil(context).collectSingle(content, tile.getFavorite(), new TileUtil.CollectResultListener() {

                        @Override
                        public void succeedDel() {
                            tile.setFavorite(0);
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void succeedCol() {
                            tile.setFavorite(1);
                            mHandler.sendEmptyMessage(1);
                        }
                    });

                }
            });
            if (subType == 0) {
                viewHodler.tvRank.setVisibility(View.GONE);
            } else {
                viewHodler.tvRank.setVisibility(View.VISIBLE);
                // Position 0 shows "1", and position 9 shows "10".
                viewHodler.tvRank.setText(position + 1 + "");
            }
        }
        return convertView;
    }

    private void changeColStyle(int flag) {
        Resources re = context.getResources();
        if (flag == 0) {
            viewHodler.llCol.setBackground(re.getDrawable(R.drawable.btn_red_selector));
            viewHodler.icCol.setBackground(re.getDrawable(R.drawable.btn_collect_small_white));
        } else {
            viewHodler.llCol.setBackground(re.getDrawable(R.color.so_gray));
            viewHodler.icCol.setBackground(re.getDrawable(R.drawable.btn_collected_small_white));
        }

    }

    class ViewHolder {
        @InjectView(R.id.rl_memebers_list_layout)
        RelativeLayout gameLayout;
        @InjectView(R.id.tv_desc)
        TextView tvDesc;
        @InjectView(R.id.ll_collect)
        LinearLayout llCol;
        @InjectView(R.id.tv_rank)
        TextView tvRank;
        @InjectView(R.id.imgPortrait)
        RoundAngleImageView imgPortrait;
        @InjectView(R.id.iv_col)
        ImageView icCol;
        @InjectView(R.id.tvName)
        TextView tvName;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * The context must be an Activity whose parent is a MainActivity. Otherwise a tap throws a
     * ClassCastException or NullPointerException.
     */
    private void bindOnButtonClickListener(RelativeLayout btnPlay, final TileInfo game) {
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game != null) {
                    ((MainActivity) ((Activity) context).getParent()).mainJumpView.startToMainView(game.getId(), GameInfoActivity.class);
                }
            }
        });
    }

    /**
     * Redraws every row so changeColStyle picks up the changed favourite flag. It then confirms
     * with a toast and broadcasts the collection-update action. Message 0 comes from succeedDel
     * and message 1 from succeedCol.
     */
    private SUIHandler mHandler = new SUIHandler() {
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            switch (msg.what) {
                case 0:
                    Toasts.toastMessage("取消收藏成功", context);
                    context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
                    break;
                case 1:
                    Toasts.toastMessage("收藏成功", context);
                    context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
                    break;
            }
        }
    };
}
