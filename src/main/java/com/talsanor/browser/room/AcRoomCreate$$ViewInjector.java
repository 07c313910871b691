/*
 * Binds the room create/edit screen's widgets: inject fetches each view by id through the finder
 * and assigns it to the matching activity field, and reset nulls them all again. Every lookup is
 * required, so ButterKnife throws if any id is missing from the inflated layout. The password
 * switch is the app's own Switch view.
 */
package com.talsanor.browser.room;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.Switch;

public class AcRoomCreate$$ViewInjector implements ButterKnife.Injector<AcRoomCreate> {
  /**
   * Must run after setContentView, because the finder searches the activity's current layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final AcRoomCreate target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_pass_hint, "field 'tvHint'");
    target.tvHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_confirm, "field 'rlConfirm'");
    target.rlConfirm = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'rlHeader'");
    target.rlHeader = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPass'");
    target.edtPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    // The cast targets the app's own Switch class, so the view with this id in the layout must be
    // of that type.
    view = finder.findRequiredView(source, R.id.switch_pass, "field 'switchPass'");
    target.switchPass = (Switch) view;
  }

  /**
   * Clears every field injected above so the activity no longer holds these views.
   */
  @Override public void reset(AcRoomCreate target) {
    target.tvConfirm = null;
    target.btnDelete = null;
    target.tvHint = null;
    target.rlConfirm = null;
    target.rlHeader = null;
    target.edtName = null;
    target.edtPass = null;
    target.tvTitle = null;
    target.switchPass = null;
  }
}
