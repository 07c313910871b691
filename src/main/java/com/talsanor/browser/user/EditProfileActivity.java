/*
 * Lets the signed-in user edit nickname, avatar, sex, birthday and signature, starting from the
 * UserInfo cached in the local CommonService store. Taps in onClick open the sex list, the date
 * picker or the photo source chooser. A camera or gallery result passes through
 * judgeBitmapDimension and cropImage to a crop activity; that result is previewed with Picasso and
 * uploaded at once by updateUserAvatar. Confirm runs editProfile, which sends every field to the
 * server. Both network callbacks report only through the SUIHandler, which on a successful save
 * refreshes cusInfo, writes it back to the store, broadcasts and finishes.
 */
package com.talsanor.browser.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.assist.timepicker.DatePicker;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.BaseBackActivity;
import com.talsanor.browser.util.CameraOrLibrary;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.RandomFile;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.SerializeUtil;
import com.talsanor.browser.util.SetImageUtil;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class EditProfileActivity extends BaseBackActivity implements View.OnClickListener {
	/**
	 * Request code for the square avatar crop; onActivityResult previews and uploads only results
	 * that carry this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	@InjectView(R.id.btnLayout)
	RelativeLayout cancelLayout;

	private RoundAngleImageView showAvatar;
	private String avatarURL, coverURL;
	private LinearLayout editNickname, editSex, editBirth;
	private EditText showIdiograph, showNickname;
	private TextView showSex, showBirth, titleView;
	private String[] sexGroup;
	private Button confirm;
	// 用来设置软键盘显示和隐藏
	private InputMethodManager inputMethodManager;
	/**
	 * Working copies of the cached profile. userSex doubles as the row index into sexGroup, so
	 * codes 0, 1 and 2 must follow the order of R.array.select_sex.
	 */
	private String userName, userAvatar, userIdiograph, userBirthday, userCover;
	/**
	 * avatarPath receives the server-side path from a successful upload and is what editProfile
	 * sends; without an upload it falls back to the cached avatar.
	 */
	private String avatarPath, coverPath;
	private Dialog saveDialog;
	public static final int MSG_UPLOADING = 0x15;
	private Context context;
	private int userSex, code;
	private int photoType;
	/**
	 * Request code used when the crop is started for a non-zero photoType; avatar crops use
	 * FILECHOOSER_RESULTCODE instead.
	 */
	private final int FILE_COVER = 465;
	private UserInfo cusInfo;
	/**
	 * Base name shared by the camera output file, the crop output file and the upload, so it must
	 * not change between choosing a photo and the crop result arriving.
	 */
	private String fileName;
	public static String updateUserInfo = "Update_UserInfo";
	private Dialog mDialog;
	private CommonService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		context = this;
		ButterKnife.inject(this);
		service = new CommonService(context);

		initView();
	}

	public void initView() {
		// Assumes a UserInfo is already stored under TYPE_OF_USER_DATA; the getters below run on
		// it unchecked.
		cusInfo = (UserInfo) service.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		userName = cusInfo.getNickName();
		userAvatar = cusInfo.getAvatar();
		userIdiograph = cusInfo.getDesc();
		userSex = cusInfo.getSex();
		userCover = cusInfo.getCover();
		userBirthday = cusInfo.getBirthday();

		sexGroup = this.getResources().getStringArray(R.array.select_sex);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		cancelLayout.setOnClickListener(this);

		confirm = (Button) findViewById(R.id.inclue_edit);
		confirm.setText(R.string.confirm);
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.edit_profile);

		editNickname = (LinearLayout) findViewById(R.id.profile_edit_nickname);
		editNickname.setOnClickListener(this);
		showNickname = (EditText) findViewById(R.id.profile_show_nickname);
		showNickname.setText(userName);
		Utils.setSelection(showNickname);

		showAvatar = (RoundAngleImageView) findViewById(R.id.profile_show_avatar);
		showAvatar.setOnClickListener(this);
		// 设置头像
		if (userAvatar != null) {
			// PicSize.QINIU_150 is appended to the avatar address and also passed as the size;
			// with no avatar the bundled placeholder is used.
			SetImageUtil.getInstance().requestBitmap(
					userAvatar + PicSize.QINIU_150, showAvatar, PicSize.QINIU_150);
		} else {
			showAvatar.setImageResource(R.drawable.icon_portrait_n_150);
		}
		// 设置性别
		showSex = (TextView) findViewById(R.id.profile_show_sex);
		// Sex values other than 0, 1 or 2 leave the text the layout set.
		if (userSex == 0) {
			showSex.setText("保密");
		} else if (userSex == 1) {
			showSex.setText("男");
		} else if (userSex == 2) {
			showSex.setText("女");
		}

		showIdiograph = (EditText) findViewById(R.id.profile_show_introduce_yourself);
		SUtils.setNotEmptText(showIdiograph, userIdiograph);

		editSex = (LinearLayout) findViewById(R.id.profile_edit_sex);
		editSex.setOnClickListener(this);

		showBirth = (TextView) findViewById(R.id.profile_show_birthday);
		SUtils.setNotEmptText(showBirth, userBirthday);

		editBirth = (LinearLayout) findViewById(R.id.profile_edit_birthday);
		editBirth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder sexDialog;
		switch (v.getId()) {
			case R.id.profile_show_avatar:// 头像
				// photoType 0 marks the avatar flow; cropImage and updateUserAvatar branch on it
				// later.
				photoType = 0;
				Utils.hideSoftInpuFromWindow(showNickname, context);
				DialogUtils.selectPhotoDialog("修改头像", true, context, new DialogUtils.DialogClickListener() {
					public void doPositive() {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Per-user thumbnail directory, created here because the camera writes
						// straight into it.
						File dir = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						fileName = RandomFile.uniqueName(Customer.talsanorId)
								+ RandomFile.uniqueName(System.currentTimeMillis());
						// The camera file drops any "_150" from fileName, and judgeBitmapDimension
						// applies the same replace to find that file again.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(ServerHost.LOCAL_THUMBNAIL_PATH
										+ Customer.talsanorId, fileName.replace("_150", "")
										+ ".jpg")));
						EditProfileActivity.this.startActivityForResult(intent, CameraOrLibrary.CAMERA);
					}

					@Override
					public void doNegative() {
						fileName = RandomFile.uniqueName(Customer.talsanorId)
								+ RandomFile.uniqueName(System.currentTimeMillis());
						// For a gallery pick the image URI comes back in the result intent, so no
						// output file is set.
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						EditProfileActivity.this.startActivityForResult(
								Intent.createChooser(intent, ""), CameraOrLibrary.LIBRARY);
					}
				});
				break;
			case R.id.profile_edit_nickname:// 用户名
				userName = showNickname.getText().toString();
				Utils.setSelection(showNickname);
				break;
			case R.id.profile_edit_sex:// 性别
				// The current userSex preselects a row, and the tapped index becomes the new
				// userSex: tapping the second row sets 1.
				sexDialog = new AlertDialog.Builder(this).setSingleChoiceItems(
						sexGroup, userSex, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String mySex = sexGroup[which];
								showSex.setText(mySex);
								userSex = which;
								dialog.dismiss();
							}
						});
				sexDialog.show();
				break;
			case R.id.profile_edit_birthday:// 生日
				showTimePickerDialog();
				break;
			case R.id.btnLayout:
				sendBroadcast(new Intent(updateUserInfo));
				finish();
				break;
			case R.id.inclue_edit:
				editProfile();
				break;
			default:
				break;
		}
	}

	/**
	 * 显示时间选择器
	 */
	private void showTimePickerDialog() {
		// This local dialog is separate from the upload progress field of the same name.
		final Dialog mDialog = new Dialog(context, R.style.AiTheme);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_timepicker);
		final DatePicker datePicker = (DatePicker) mDialog.findViewById(R.id.datePicker);
		final TextView timeView = (TextView) mDialog.findViewById(R.id.tv_time);
		// userBirthday is read by fixed positions, as in "1990-05-17": year 1990, month 5 minus 1
		// = 4 because Calendar months start at 0, day 17. The time of day stays at the current
		// clock.
		if (!TextUtils.isEmpty(userBirthday)) {
			// 回显生日
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(userBirthday.substring(0, 4)));
			c.set(Calendar.MONTH, Integer.parseInt(userBirthday.substring(5, 7)) - 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(userBirthday.substring(8, 10)));
			String time = SUtils.getDays(c.getTime());
			timeView.setText(time);
			datePicker.setCalendar(c);
		} else {
			timeView.setText(SUtils.getDays(new Date()));
		}
		// Each wheel change rebuilds a Calendar from the picker and refreshes the preview text.
		datePicker.receiveListener(new DatePicker.OnDateChangedListener() {
			@Override
			public void getTime() {
				Calendar c = setCalendar(datePicker);
				String time = SUtils.getDays(c.getTime());
				timeView.setText(time);
			}
		});
		TextView tvFinished = (TextView) mDialog.findViewById(R.id.tv_finish);
		tvFinished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Calendar c = setCalendar(datePicker);
				// A date after now is refused with a toast and userBirthday is kept. Picking today
				// passes, because setCalendar keeps the time of day from when it ran, which is not
				// later than this check.
				if ((System.currentTimeMillis() - c.getTimeInMillis()) < 0) {
					Toasts.toastMessage("Baby,老实呆在娘胎里吧！", context);
				} else {
					// Stored in the getCDays form, which editProfile later parses with
					// SUtils.getTime.
					userBirthday = SUtils.getCDays(c.getTime());
					showBirth.setText(userBirthday);
				}
				mDialog.cancel();
			}
		});
	}

	private Calendar setCalendar(DatePicker datePicker) {
		// Starts from the current instant and replaces only year, month and day, so hour, minute
		// and second stay at now. getMonth is used as is, so it has to be zero-based like
		// Calendar.MONTH.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, datePicker.getYear());
		c.set(Calendar.MONTH, datePicker.getMonth());
		c.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
		return c;
	}

	/**
	 * what 0 means the profile was saved, 1 a server error code, 2 an avatar upload, 3 a cover
	 * upload and 4 a failed upload. Both progress dialogs are closed first for every message, including codes handled by
	 * no case.
	 */
	private SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.cancelDialog(saveDialog);
			DialogUtils.cancelDialog(mDialog);
			switch (msg.what) {
				case 0:// 资料修改成功
					// cusInfo is refreshed before it is serialized into the store, and finish
					// comes only after both broadcasts.
					updateUserInfo();
					// 将修改保存到本地
					service.commonUpdateData(CommonDBType.TYPE_OF_USER_DATA,
							SerializeUtil.serializeObject(cusInfo));
					Toasts.toastMessage("修改成功", context);
					sendBroadcast(new Intent(EditProfileActivity.updateUserInfo));

					sendBroadcast(new Intent(
							"com.talsanor.browser.userinfo"));

					finish();
					break;
				case 1:
					// obj is an Integer here: the server code, or 500 when the response was null
					// or the request threw.
					Integer errorCode = (Integer) msg.obj;
					CodeRespondUtils.codeResponde(context, "" + errorCode);
					break;
				case 2:
					Toasts.toastMessage("上传头像成功", context);
					// cusInfo changes in memory only; it reaches the store on a successful save.
					cusInfo.setAvatar(avatarURL);
					break;
				case 3:
					Toasts.toastMessage("上传封面成功", context);
					cusInfo.setCover(coverURL);
					break;
				case 4:
					Toasts.toastMessage("上传失败", context);
					break;
				default:
					break;
			}
		}
	};

	private void updateUserAvatar(String photoName, String photoPath) {
		mDialog = DialogUtils.createDialog(this.context);
		mDialog.show();
		UserReq.uploadFile(photoPath, photoName, new RequestCallback<UserResp>() {
			@Override
			public void done(UserResp t) {
				code = t.getCode();
				// Only code 200 counts. photoType picks which pair receives the server path and
				// URL: 0 fills avatarPath and avatarURL and posts 2.
				if (t.getCode() == 200) {
					if (photoType == 0) {
						avatarPath = t.getPath();
						avatarURL = t.getImageURL();
						handler.sendEmptyMessage(2);
					} else {
						userCover = t.getPath();
						coverURL = t.getImageURL();
						handler.sendEmptyMessage(3);
					}
				} else {
					// Callbacks post to the handler instead of touching views; a non-200 response
					// and an exception both end in message 4.
					handler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onException(ILoveGameException e) {
				handler.sendEmptyMessage(4);
			}
		});
	}

	/**
	 * Shared decode options. judgeBitmapDimension sets inJustDecodeBounds on it, and the flag
	 * stays set afterwards.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Camera and gallery results both go to cropImage, whose
		// crop result comes back here under FILECHOOSER_RESULTCODE.
		if (resultCode == RESULT_OK) {
			if (requestCode == CameraOrLibrary.CAMERA) {// 相机
				cropImage(data, requestCode);
			} else if (requestCode == CameraOrLibrary.LIBRARY) {// 相册
				cropImage(data, requestCode);
			} else if (requestCode == FILECHOOSER_RESULTCODE) {// 裁剪结果
				String path = null;
				// When Const.MODEL matches this string, the cropped file is taken from the
				// filePath extra, and only when no "data" extra came back. Otherwise the
				// EXTRA_OUTPUT file that cropImage named is rebuilt and used.
				if (Const.MODEL.equals("Meizu")) {
					Object imageData = data.getParcelableExtra("data");
					if (imageData == null) {
						String filePath = data.getStringExtra("filePath");
						if (!TextUtils.isEmpty(filePath)) {
							path = filePath;
							Picasso.with(EditProfileActivity.this).load(new File(filePath))
									.into(showAvatar);
						}
					}
				} else {
					path = ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId + "/" + fileName
							+ ".jpg";
					Picasso.with(EditProfileActivity.this).load(new File(path)).into(showAvatar);
				}
				// The upload runs right after cropping, before confirm; editProfile later sends
				// the path the server returned. Without a cropped file there is nothing to upload.
				if (path != null) {
					updateUserAvatar(fileName, path);
				}
			}
		}
	}

	private void cropImage(Intent data, int requestCode) {
		if (options == null) {
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// 设定让解码器以内存分配方式拥有共享性
			options.inInputShareable = true;
		}

		File dir = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Uri desUri = judgeBitmapDimension(data, requestCode);

		if (desUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(desUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			intent.putExtra("noFaceDetection", true);
			// Avatar crop: 300 by 300, written to dir/fileName.jpg and returned with
			// FILECHOOSER_RESULTCODE. Other photo types use 400 by 600, coverPath and FILE_COVER.
			if (photoType == 0) {
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir
						.getAbsolutePath() + "/" + fileName + ".jpg")));
				startActivityForResult(Intent.createChooser(intent, getString(R.string.crop_photo)),
						FILECHOOSER_RESULTCODE);
			} else {
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 600);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir
						.getAbsolutePath() + "/" + coverPath + ".jpg")));
				startActivityForResult(Intent.createChooser(intent, getString(R.string.crop_photo)),
						FILE_COVER);
			}
		}
	}

	private InputStream inputStream = null;

	/**
	 * Resolves the image to crop. For CAMERA it is the file rebuilt from fileName or coverPath
	 * with "_150" removed, and for LIBRARY the result's data URI. It then opens the URI and
	 * decodes only the bounds into options; an unopenable file is just logged and the URI is still
	 * returned, while a null URI makes cropImage skip the crop.
	 */
	private Uri judgeBitmapDimension(Intent data, int requestCode) throws OutOfMemoryError {
		Uri uri = null;
		ContentResolver cr = this.getContentResolver();

		if (requestCode == CameraOrLibrary.CAMERA) {
			File file = null;
			if (photoType == 0) {
				file = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId, fileName
						.replace("_150", "") + ".jpg");
			} else {

				file = new File(ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId, coverPath
						.replace("_150", "") + ".jpg");
			}
			try {
				uri = Uri.fromFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CameraOrLibrary.LIBRARY) {
			if (data != null) {
				uri = data.getData();
			}
		}
		if (uri != null) {
			try {
				inputStream = cr.openInputStream(uri);
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			uri = null;
		}

		return uri;
	}

	/**
	 * 编辑资料
	 */
	private void editProfile() {
		// birth stays 0 when SUtils.getTime throws ParseException, and that 0 is what gets sent.
		long birth = 0;
		try {
			birth = SUtils.getTime(userBirthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		saveDialog = DialogUtils.createDialog(this);
		saveDialog.show();
		// Without a new upload, the server gets the cached avatar and cover back unchanged.
		if (avatarPath == null) {
			avatarPath = cusInfo.getAvatar();
		}
		if (userCover == null) {
			userCover = cusInfo.getCover();
		}
		// Every whitespace character is removed, not just trimmed: " Tom Lee " becomes "TomLee",
		// and a blank field turns empty and is refused below. This local value, not the field, is
		// what gets sent.
		String userName = showNickname.getText().toString().replaceAll("\\s*", "");

		if (TextUtils.isEmpty(userName)) {
			saveDialog.cancel();
			Toasts.toastMessage("用户名不能为空!", context);
			return;
		}

		UserReq.updateUserInfo(birth, userSex, showIdiograph.getText().toString(), avatarPath,
				userName, userCover, new RequestCallback<BaseResp>() {

					@Override
					public void done(BaseResp t) {
						// A null response is reported through message 1 as code 500, the same code
						// used for exceptions.
						if (t != null && t.getCode() == 200) {
							handler.sendEmptyMessage(0);
						} else {
							handler.obtainMessage(1, t == null ? 500 : t.getCode()).sendToTarget();
						}
					}

					@Override
					public void onException(ILoveGameException iloveGameException) {
						handler.obtainMessage(1, 500).sendToTarget();
					}
				});
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftInputWindow() {
		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * 刷新数据
	 */
	private void updateUserInfo() {
		// Copies the edited values into cusInfo just before the handler serializes it; the
		// nickname here is the field text as typed.
		cusInfo.setNickName(showNickname.getText().toString()); // 刷新昵称
		cusInfo.setDesc(showIdiograph.getText().toString() + " "); // 刷新签名
		cusInfo.setSex(userSex); // 刷新性别
		cusInfo.setBirthday(showBirth.getText().toString()); // 更新生日
		// avatarURL is set only by a successful avatar upload; otherwise the cached avatar stays.
		if (!TextUtils.isEmpty(avatarURL)) {
			cusInfo.setAvatar(avatarURL); // 刷新头像
		}
	}
}
