/*
 * Generated ButterKnife injector that binds the six view fields of PhoneRegisterActivity by layout
 * ID. It routes clicks on four of them to the activity's onClick, and reset clears the fields
 * again.
 */
package com.talsanor.browser.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class PhoneRegisterActivity$$ViewInjector implements ButterKnife.Injector<PhoneRegisterActivity> {
	@Override public void inject(ButterKnife.Finder finder, final PhoneRegisterActivity target, Object source) {
		View view;
		// findRequiredView throws, with the description string in its message, when the ID is not
		// found in source, so every view bound here must exist in the layout.
		view = finder.findRequiredView(source, R.id.login_edit_name, "field 'edtName'");
		target.edtName = (EditText) view;
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
		target.btnBack = (Button) view;
		// Each listener forwards the clicked view to target.onClick, which branches on its ID; the
		// two text fields get no listener.
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					View p0) {
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.login_edit_password, "field 'edtPassword'");
		target.edtPassword = (EditText) view;
		view = finder.findRequiredView(source, R.id.btn_next, "field 'tvNext' and method 'onClick'");
		target.tvNext = (TextView) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					View p0) {
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.btn_clear_name, "field 'clearName' and method 'onClick'");
		target.clearName = (ImageButton) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					View p0) {
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.btn_clear_pwd, "field 'clearPass' and method 'onClick'");
		target.clearPass = (ImageButton) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					View p0) {
					target.onClick(p0);
				}
			});
	}

	/**
	 * Nulls every bound field so the activity no longer holds its views.
	 */
	@Override public void reset(PhoneRegisterActivity target) {
		target.edtName = null;
		target.btnBack = null;
		target.edtPassword = null;
		target.tvNext = null;
		target.clearName = null;
		target.clearPass = null;
	}
}
