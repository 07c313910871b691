/*
 * Binds each view field of the recommended-game row holder to its view in an inflated row layout,
 * and clears those fields again. inject looks up every id through the Finder as a required view,
 * casts it to the field's declared type and stores it in the holder. reset sets each of the same
 * nineteen fields back to null, so the holder no longer refers to that row's views. Both methods
 * cover the same field set, so a field added to one must be added to the other.
 */
package com.talsanor.browser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerImageView;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.TouchGridView;

/**
 * Implements ButterKnife's Injector for the adapter's ViewHolder, which reaches this class through
 * ButterKnife.inject(this, view) in its constructor.
 */
public class RecommandGameAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<RecommandGameAdapter.ViewHolder> {

    /**
     * source is the row view handed to the ViewHolder constructor; findRequiredView fails, naming
     * the quoted field, when an id is absent, so the row layout must contain every id below.
     */
    @Override public void inject(ButterKnife.Finder finder, final RecommandGameAdapter.ViewHolder target, Object source) {
        View view;
        // Each cast must match the class of the view in the layout, or the assignment throws
        // ClassCastException when a row is inflated.
        view = finder.findRequiredView(source, R.id.tv_col_tile, "field 'tvColTile'");
        target.tvColTile = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_item_layout3, "field 'rlItemLayout3'");
        target.rlItemLayout3 = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tv_game_name, "field 'tvGameName'");
        target.tvGameName = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_game_cover, "field 'ivGameCoverView'");
        target.ivGameCoverView = (RoundAngleImageView) view;
        view = finder.findRequiredView(source, R.id.ll_col_tile, "field 'llCoTile'");
        target.llCoTile = (LinearLayout) view;
        // viewFive and line2 are declared as plain View, so they are stored without a cast.
        view = finder.findRequiredView(source, R.id.view_five, "field 'viewFive'");
        target.viewFive = view;
        view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
        target.line2 = view;
        view = finder.findRequiredView(source, R.id.rl_platform, "field 'rlPlatform'");
        target.rlPlatform = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.iv_person_cover, "field 'ivPersonCoverView'");
        target.ivPersonCoverView = (CustomerImageView) view;
        view = finder.findRequiredView(source, R.id.chat_category, "field 'ivChatCategoryView'");
        target.ivChatCategoryView = (TouchGridView) view;
        view = finder.findRequiredView(source, R.id.iv_person_avatar, "field 'ivPersonAvatarView'");
        target.ivPersonAvatarView = (RoundAngleImageView) view;
        view = finder.findRequiredView(source, R.id.iv_col_tile, "field 'ivColTile'");
        target.ivColTile = (ImageView) view;
        view = finder.findRequiredView(source, R.id.game_category, "field 'ivGameCategoryView'");
        target.ivGameCategoryView = (TouchGridView) view;
        view = finder.findRequiredView(source, R.id.tv_item_name, "field 'tvTitleView'");
        target.tvTitleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_platform, "field 'ivPlatform'");
        target.ivPlatform = (ImageView) view;
        // The cast follows the declared field type, LinearLayout, whatever the field's name
        // suggests.
        view = finder.findRequiredView(source, R.id.rl_item_layout1, "field 'rlItemLayout1'");
        target.rlItemLayout1 = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.rl_item_layout2, "field 'rlItemLayout2'");
        target.rlItemLayout2 = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.parent, "field 'rlParent'");
        target.rlParent = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.rl_item_layout4, "field 'rlItemLayout4'");
        target.rlItemLayout4 = (RelativeLayout) view;
    }

    /**
     * Clears the same fields inject set, in no required order, after which the holder must be
     * injected again before use.
     */
    @Override public void reset(RecommandGameAdapter.ViewHolder target) {
        target.tvColTile = null;
        target.rlItemLayout3 = null;
        target.tvGameName = null;
        target.ivGameCoverView = null;
        target.llCoTile = null;
        target.viewFive = null;
        target.line2 = null;
        target.rlPlatform = null;
        target.ivPersonCoverView = null;
        target.ivChatCategoryView = null;
        target.ivPersonAvatarView = null;
        target.ivColTile = null;
        target.ivGameCategoryView = null;
        target.tvTitleView = null;
        target.ivPlatform = null;
        target.rlItemLayout1 = null;
        target.rlItemLayout2 = null;
        target.rlParent = null;
        target.rlItemLayout4 = null;
    }
}
