/*
 * Binds the seven widgets of a RoomAdapter.ViewHolder from a source by id, and clears them again.
 * inject resolves every id with findRequiredView and casts it to the field's type, so a layout
 * that lacks any of these ids fails the whole injection. divider is assigned as a plain View with
 * no cast.
 */
package com.talsanor.browser.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class RoomAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<RoomAdapter.ViewHolder> {
	@Override public void inject(ButterKnife.Finder finder, RoomAdapter.ViewHolder target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.btn_download, "field 'tvDownloadDone'");
		target.tvDownloadDone = (ImageView)view;
		view = finder.findRequiredView(source, R.id.tv_info_view, "field 'tvInfoView'");
		target.tvInfoView = (TextView)view;
		view = finder.findRequiredView(source, R.id.rl_parent, "field 'rlScenseLayout'");
		target.rlScenseLayout = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.tv_title_view, "field 'tvTitleView'");
		target.tvTitleView = (TextView)view;
		view = finder.findRequiredView(source, R.id.iv_locked, "field 'ivLocked'");
		target.ivLocked = (ImageView)view;
		view = finder.findRequiredView(source, R.id.view_divider, "field 'divider'");
		target.divider = view;
		view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgress'");
		target.mProgress = (ProgressBar)view;
	}
	
	/**
	 * Sets each of the seven fields to null so the holder no longer refers to the row's views.
	 */
	@Override public void reset(RoomAdapter.ViewHolder target)
	{
		target.tvDownloadDone = null;
		target.tvInfoView = null;
		target.rlScenseLayout = null;
		target.tvTitleView = null;
		target.ivLocked = null;
		target.divider = null;
		target.mProgress = null;
	}
}
