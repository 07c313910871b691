/*
 * Binds AuthLoginActivity's view fields from a layout source and clears them again. inject looks
 * up each required view by id and casts it into the matching field. For the title view and the
 * login button it also routes clicks to the activity's onClick. reset nulls the same five fields,
 * and the activity triggers binding through ButterKnife.inject.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

public class AuthLoginActivity$$ViewInjector implements ButterKnife.Injector<AuthLoginActivity> {
    @Override public void inject(ButterKnife.Finder finder, final AuthLoginActivity target, Object source) {
        View view;
        // The R.id.tvTitle view goes into the field tvBack; the string names the field and method,
        // for the error raised when the view is absent.
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvBack' and method 'onClick'");
        target.tvBack = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'onClick'");
        target.loginButton = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                }
        );
        // The loading layout needs no click listener, so it is cast and assigned in a single step.
        target.loadingLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loadingLayout'");
        view = finder.findRequiredView(source, R.id.iv_game_icon, "field 'ivGameIcon'");
        target.ivGameIcon = (RoundAngleImageView) view;
        view = finder.findRequiredView(source, R.id.tv_game_name, "field 'tvGameName'");
        target.tvGameName = (TextView) view;
    }

    /**
     * Clears exactly the fields that inject set, so the activity no longer holds those views after
     * reset.
     */
    @Override public void reset(AuthLoginActivity target) {
        target.tvBack = null;
        target.loginButton = null;
        target.loadingLayout = null;
        target.ivGameIcon = null;
        target.tvGameName = null;
    }
}
