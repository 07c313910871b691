package com.talsanor.browser.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.talsanor.browser.R;

/**
 * Binds the six view fields of a MsgDetailsAdapter row holder. inject looks up each id in the
 * source view and casts the result to the field's type, and reset sets the same fields back to
 * null. ButterKnife.inject in the holder's constructor finds this class by its name, so the holder
 * and this class must keep matching names.
 */
public class MsgDetailsAdapter$ViewHodler$$ViewInjector implements ButterKnife.Injector<MsgDetailsAdapter.ViewHodler> {
  @Override public void inject(Finder finder, final MsgDetailsAdapter.ViewHodler target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when the id is absent from the row
    // layout.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'imgAvatar'");
    target.imgAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.info_layout, "field 'llParent'");
    target.llParent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_content_img, "field 'img_bg'");
    target.img_bg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_nickName'");
    target.tv_nickName = (TextView) view;
  }

  @Override public void reset(MsgDetailsAdapter.ViewHodler target) {
    target.imgAvatar = null;
    target.llParent = null;
    target.tv_content = null;
    target.img_bg = null;
    target.tv_time = null;
    target.tv_nickName = null;
  }
}
