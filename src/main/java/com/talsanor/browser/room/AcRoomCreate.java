/*
 * A screen that creates a chat room or, when started with tag_int 1, edits one: rename it, change
 * its password setting, or delete it. The extras name, channelID and needPass fill the form. The
 * password switch keeps needCheck in step, and a text watcher notes edits to the password. Confirm
 * checks the fields, shows a progress dialog and sends a create or change request through RoomReq.
 * Delete asks for confirmation first. Each callback stores the server code and posts a message
 * number to mHandler, which closes the dialog and then finishes, shows a toast or reports the
 * error.
 */
package com.talsanor.browser.room;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.os.Handler;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.Switch;

/** 创建房间 */
public class AcRoomCreate extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.tv_confirm)
	TextView tvConfirm;

	@InjectView(R.id.btn_delete)
	Button btnDelete;

	@InjectView(R.id.tv_pass_hint)
	TextView tvHint;

	@InjectView(R.id.rl_confirm)
	RelativeLayout rlConfirm;

	@InjectView(R.id.btnLayout)
	RelativeLayout rlHeader;

	@InjectView(R.id.edt_name)
	EditText edtName;// 房间名称

	@InjectView(R.id.edt_password)
	EditText edtPass;// 房间密码

	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	@InjectView(R.id.switch_pass)
	Switch switchPass;

	Context context;
	private Dialog dialog;
	/**
	 * 1 when the room needs a password, 0 otherwise; it starts from the needPass extra and follows
	 * the switch.
	 */
	private int needCheck;// 是否需要验证
	private long channelID;
	private String roomName;
	/**
	 * 0 creates a room, 1 edits the room given by channelID.
	 */
	private int intentType;
	/**
	 * Set when the password text changes while a password is required, meaning the typed password
	 * must be sent instead of a name-only update.
	 */
	private boolean isModify;
	private boolean isFirst;

	/**
	 * Server code from the last delete or create reply, 500 when a request failed; message 1
	 * reports it.
	 */
	private int code;

	/**
	 * Created with the activity, so it runs on the main looper; network callbacks post here so UI
	 * work happens on that thread. Messages: 0 created, 1 error, 2 modified, 3 deleted. Each
	 * message first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			switch (msg.what) {
			case 0:
				RoomlistFragment.exit_room = true;
				Toasts.toastMessage("创建成功", context);
				edtName.setText("");
				edtPass.setText("");
				finish();
				break;
			case 1:
				// 出错处理
				CodeRespondUtils.codeResponde(context, code + "");
				break;

			case 2:
				finish();
				Toasts.toastMessage("修改成功", context);
				edtPass.setText("");
				break;

			case 3:
				// 删除成功
				JumpTo.getInstance().commonJump(context, RoomManager.class);
				finish();
				break;
			}

		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.ac_room_create);
		// A missing extra defaults to 0, which means create; name, channelID and needPass matter
		// only when editing.
		intentType = getIntent().getIntExtra("tag_int", 0);

		// 如果是修改
		roomName = getIntent().getStringExtra("name");
		channelID = getIntent().getLongExtra("channelID", 0);
		needCheck = getIntent().getIntExtra("needPass", 0);

		// Injection must come before initView, which uses every bound view.
		ButterKnife.inject(this);
		context = this;

		initView();
	}

	private void initView() {
		if (intentType == 1) {
			tvTitle.setText("编辑房间");

			edtName.setText(roomName);
			SUtils.setSelection(edtName);
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(this);

		} else {
			btnDelete.setVisibility(View.GONE);
			tvTitle.setText("创建聊天室");
		}

		tvConfirm.setVisibility(View.VISIBLE);
		tvConfirm.setOnClickListener(this);
		rlHeader.setOnClickListener(this);
		// 是否需要验证
		switchPass.setChecked(needCheck == 1);
		tvHint.setVisibility(needCheck == 1 ? View.GONE : View.VISIBLE);
		switchPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {

				if (isChecked) {
					needCheck = 1;
					rlConfirm.setVisibility(View.VISIBLE);
					tvHint.setVisibility(View.GONE);
				} else {
					needCheck = 0;
					tvHint.setVisibility(View.VISIBLE);
					rlConfirm.setVisibility(View.GONE);
				}
			}
		});
		// 显示隐藏密码
		if (needCheck == 1) {
			// A password-protected room gets placeholder text so the field is not empty and passes
			// the empty-password check.
			edtPass.setText("111111");
			rlConfirm.setVisibility(View.VISIBLE);
		}
		SUtils.clickTransColor(tvConfirm);
		// The watcher is added after the placeholder is set, so filling the placeholder does not
		// mark the password as modified.
		edtPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Typing counts as a change only while a password is required.
				if (needCheck == 1)

					isModify = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 事件响应
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			SUtils.hideSoftInpuFromWindow(edtName, context);
			// 1 修改 0 创建
			createRoom();
			break;
		case R.id.btn_delete:
			// The delete request is sent only after the user confirms it in the dialog.
			DialogUtils.startConfirm(R.string.delte_room_sue, true, context, new DialogUtils.DialogClickListener() {

				@Override
				public void doPositive() {
					RoomReq.deleteRoom(channelID, new RequestCallback<BaseResp>() {
						@Override
						public void done(BaseResp t) {
							// The code is stored only for a non-null reply; for example, a reply
							// with code 403 is stored and message 1 reports it.
							if (t != null)
								code = t.getCode();
							if (t != null && t.getCode() == 200) {
								mHandler.sendEmptyMessage(3);
							} else {
								mHandler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onException(ILoveGameException e) {
							code = 500;
							mHandler.sendEmptyMessage(1);
						}
					});
				}

				@Override
				public void doNegative() {

				}
			});
			break;

		case R.id.btnLayout:
			finish();
			break;

		}

	}

	private void createRoom() {
		// All spaces are stripped, so a name of "  " becomes "" and is rejected.
		String roomName = edtName.getText().toString().replaceAll(" ", "");
		String roompass = edtPass.getText().toString().replaceAll(" ", "");
		if (roomName.length() == 0) {
			Toasts.toastMessage("名称不能为空..", context);
			return;
		}
		// The progress dialog is shown before validation ends, so the empty-password branch
		// cancels it itself.
		dialog = DialogUtils.createDialog(context);
		dialog.show();
		// 如果不需要密码
		if (needCheck == 0) {
			createRoom(roomName, roompass, 0);
			return;
		}

		// 需要密码
		if (roompass.length() == 0) {
			dialog.cancel();
			Toasts.toastMessage("密码不能为空..", context);
			return;
		}
		// 密码已被改动
		if (isModify) {
			createRoom(roomName, roompass, 1);
			return;
		}
		
		// Creating sends the password with flag 1. Editing with the placeholder untouched calls
		// the name-only changeRoomInfo, so the placeholder is never sent.
		if (intentType == 0) {
			createRoom(roomName, roompass, 1);
		} else {
			// 只对名称修改
			RoomReq.changeRoomInfo(roomName, channelID, new RequestCallback<BaseResp>() {

				@Override
				public void done(BaseResp t) {
					if (t != null && t.getCode() == 200) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}

				public void onException(ILoveGameException e) {
					code = 500;
					mHandler.sendEmptyMessage(1);
				}
			});
		}
	}

	/**
	 * The needCheck parameter shadows the field and is the 0/1 flag chosen by the caller;
	 * intentType picks between create and modify.
	 */
	private void createRoom(String roomName, String roompass, int needCheck) {
		if (intentType == 0) {
			// 创建房间
			RoomReq.createRoom(roomName, roompass, needCheck, new RequestCallback<BaseResp>() {

				@Override
				public void onException(ILoveGameException e) {
					code = 500;
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void done(BaseResp t) {
					if (t != null)
						code = t.getCode();
					if (t != null && t.getCode() == 200) {
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(1);
					}

				}
			});

		} else {
			// 修改房间
			RoomReq.changeRoomInfo(roomName, roompass, needCheck, channelID, new RequestCallback<BaseResp>() {

				@Override
				public void done(BaseResp t) {
					// Success posts message 2, which closes the screen and toasts the change.
					if (t != null && t.getCode() == 200) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}

				@Override
				public void onException(ILoveGameException e) {
					code = 500;
					mHandler.sendEmptyMessage(1);
				}
			});
		}
	}
}
