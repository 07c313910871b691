/*
 * Fills the view fields of an AcChat from a finder: each required view is looked up by resource
 * ID, cast to its field's widget type and stored, and reset sets the same seven fields back to
 * null. AcChat.onCreate calls ButterKnife.inject after setContentView, so these lookups run
 * against the inflated chat layout.
 */
package com.talsanor.browser.user.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class AcChat$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.user.chat.AcChat> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.user.chat.AcChat target, Object source) {
    View view;
    // The quoted field name is what findRequiredView reports when the ID is absent, so a missing
    // view fails here.
    view = finder.findRequiredView(source, R.id.iv_emoji, "field 'ivEmoji'");
    target.ivEmoji = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.iv_at, "field 'ivAt'");
    target.ivAt = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'btnVoice'");
    target.btnVoice = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'rlBottom'");
    target.rlBottom = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edit_msg, "field 'edtMsg'");
    target.edtMsg = (android.widget.EditText) view;
  }

  @Override public void reset(com.talsanor.browser.user.chat.AcChat target) {
    target.ivEmoji = null;
    target.btnSend = null;
    target.ivAt = null;
    target.btnVoice = null;
    target.rlBottom = null;
    target.tvTitle = null;
    target.edtMsg = null;
  }
}
