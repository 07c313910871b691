/*
 * Binds each field of an OnLineUserAdapter.ViewHolder to the view with the matching id under the
 * given source, and clears the fields again. inject looks up each id through the finder and casts
 * the result to the field's widget type. Required ids go through findRequiredView; the photo and
 * name ids go through findOptionalView, so those two fields can stay null.
 */
package com.talsanor.browser.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class OnLineUserAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<OnLineUserAdapter.ViewHolder> {
	@Override public void inject(ButterKnife.Finder finder, OnLineUserAdapter.ViewHolder target,
			Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.rl_game_layout, "field 'rlParent'");
		target.rlParent = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.iv_circle, "field 'ivCicle'");
		target.ivCicle = (ImageView)view;
		view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
		target.progressbar = (ProgressBar)view;
		view = finder.findRequiredView(source, R.id.rl_silence, "field 'rlSilence'");
		target.rlSilence = (RelativeLayout)view;
		// This optional lookup matches the @Optional mark on ivPhoto, so a layout without
		// iv_game_icon leaves the field null instead of failing the injection.
		view = finder.findOptionalView(source, R.id.iv_game_icon, "field 'ivPhoto'");
		target.ivPhoto = (ImageView)view;
		view = finder.findRequiredView(source, R.id.iv_creator, "field 'ivCreator'");
		target.ivCreator = (ImageView)view;
		view = finder.findOptionalView(source, R.id.tv_title_view, "field 'tvName'");
		target.tvName = (TextView)view;
	}
	
	/**
	 * Sets each of the seven fields to null so the holder no longer refers to the row's views.
	 */
	@Override public void reset(OnLineUserAdapter.ViewHolder target)
	{
		target.rlParent = null;
		target.ivCicle = null;
		target.progressbar = null;
		target.rlSilence = null;
		target.ivPhoto = null;
		target.ivCreator = null;
		target.tvName = null;
	}
}
