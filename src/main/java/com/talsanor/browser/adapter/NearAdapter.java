/*
 * Shows nearby users as rows with an avatar, a nickname, a description, a recent-play time and a
 * grid of their games, and returns the chosen user to the calling screen. getView binds each row
 * through a ButterKnife ViewHolder kept as the row's tag. Each user's games go to a new
 * PepoleGameAdapter inside the row's TouchGridView. Tapping a row sets an OK result carrying the
 * user's id and finishes the Activity, so the context must be an Activity started for a result.
 * The list arrives through notifyDataChanged, which redraws at once.
 */
package com.talsanor.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.NearbyUser;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.Utils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.TouchGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *
 * @Description:附近的人view
 * @File: NearAdapter.java
 * @Package com.talsanor.browser.adapter
 */
public class NearAdapter extends BaseViewAdapter {

    private Context context;

    private ViewHolder viewHolder;

    /**
     * Null until notifyDataChanged is called; its elements are cast to NearbyUser when rows are
     * bound and when they are tapped.
     */
    private List<?> arrList;

    public NearAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrList != null ? arrList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and injected, and its holder is stored as the tag; a recycled row
        // hands its holder back through getTag.
        if (convertView == null) {
            convertView = getInflaterView(R.layout.item_list_near_people);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NearbyUser user = (NearbyUser) arrList.get(position);

        if (user != null) {

            viewHolder.tvTitle.setText(user.getNickName());
            viewHolder.tvInfoView.setText(user.getDesc());

            // An empty description hides the line completely instead of leaving a blank gap in the
            // row.
            if (!TextUtils.isEmpty(user.getDesc())) {
                viewHolder.tvInfoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvInfoView.setVisibility(View.GONE);
            }

            // Utils.getRecentlyTime is given the user's play time, the current time in
            // milliseconds and the context.
            viewHolder.tvTimeView.setText(Utils.getRecentlyTime(
                    user.getPlayTime(), System.currentTimeMillis(), context));

            // A null or empty games list hides the grid; otherwise a new adapter is set on every
            // bind, and it shows at most three games.
            if (user.getGames() != null && user.getGames().size() > 0) {

                viewHolder.gridView.setAdapter(new PepoleGameAdapter(context, user.getGames()));

                viewHolder.gridView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gridView.setVisibility(View.GONE);
            }

            // PicSize.QINIU_150 is appended to the avatar URL before loading; with no avatar the
            // row shows the default portrait.
            if (!TextUtils.isEmpty(user.getAvatar())) {
                Picasso.with(context).load(user.getAvatar() + PicSize.QINIU_150)
                        .into(viewHolder.ivPersonImg);
            } else {
                // a load started for an earlier user of this row must not land here
                Picasso.with(context).cancelRequest(viewHolder.ivPersonImg);
                viewHolder.ivPersonImg.setImageResource(R.drawable.icon_portrait_n_150);
            }

            viewHolder.peopleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The user is read again from arrList at click time, using the captured
                    // position, so the result reflects the list that is current when the row is
                    // tapped.
                    if (arrList != null) {

                        NearbyUser user = (NearbyUser) arrList.get(position);

                        Intent intent = new Intent();

                        // The caller receives the user id under JumpTo.TYPE_LONG and the value 2
                        // under JumpTo.TYPE_INT.
                        intent.putExtra(JumpTo.TYPE_LONG, user.getUserID());

                        intent.putExtra(JumpTo.TYPE_INT, 2);

                        ((Activity) context).setResult(Activity.RESULT_OK, intent);

                        ((Activity) context).finish();
                    }
                }
            });

        }

        return convertView;
    }

    @Override
    public void notifyDataChanged(List<?> arrsList) {

        // Replaces the list and redraws the rows at once.
        this.arrList = arrsList;

        notifyDataSetChanged();

    }

    public class ViewHolder {

        @InjectView(R.id.iv_person_icon)
        RoundAngleImageView ivPersonImg;

        @InjectView(R.id.tv_info_view)
        TextView tvInfoView;

        @InjectView(R.id.tv_title_view)
        TextView tvTitle;

        @InjectView(R.id.tv_time_view)
        TextView tvTimeView;

        @InjectView(R.id.rl_pepole_layout)
        RelativeLayout peopleLayout;

        @InjectView(R.id.grid_view)
        TouchGridView gridView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
