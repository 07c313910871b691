/*
 * Drives EditProfileActivity under Robolectric as the seeded logged-in user. It checks that a
 * taken or blank name is refused, and that sex, birthday, a gallery or camera avatar and a new
 * name all reach the stored user after saving. Each test builds its own activity, and helpers act
 * for the user: pickAvatar taps the avatar and then a dialog button, image writes a small PNG
 * where the app will read one, and pickBirthday works the date dialog. Results of launched
 * activities are fed back with receiveResult in the order the app started them, since each pending
 * request is taken from the shadow only once.
 */
package com.talsanor.browser.user;

import static com.talsanor.browser.ui.login.LoginFlowTest.clickForToast;
import static com.talsanor.browser.ui.login.LoginFlowTest.logIn;
import static com.talsanor.browser.ui.login.LoginFlowTest.nextToast;
import static com.talsanor.browser.ui.login.LoginFlowTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.talsanor.assist.timepicker.DatePicker;
import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.util.CameraOrLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the logged-in user's profile: name, sex, birthday, avatar (camera or gallery, crop,
 * upload) and the save that updates the stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AppTestBase {

	/**
	 * Application context used to build intents and to read the stored user back through
	 * UserProxy.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedIn() throws Exception {
		// Runs before every test so the activity opens filled from the seeded account; the name
		// and birthday assertions depend on it.
		logIn("13800000001", "123456");
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
	 * absent, so a wrong id fails the test loudly.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Resolves the Uri to a host file through HostMediaStore, creates its parent directories and
	 * writes a 40x40 PNG there, so the app's later read of that Uri finds a real image.
	 */
	private static void image(Uri where) throws Exception {
		File file = HostMediaStore.file(where);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The quality argument has no effect for PNG, which is lossless.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Taps the avatar and picks camera or gallery in the dialog; returns the request started. */
	private static IntentForResult pickAvatar(EditProfileActivity e, int button) {
		e.findViewById(R.id.profile_show_avatar).performClick();
		// The chooser is taken as the most recently shown dialog, so this must follow the avatar
		// click with no other dialog in between.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Pops the next started-for-result request from the shadow's queue; a later call returns
		// the following one.
		return shadowOf(e).getNextStartedActivityForResult();
	}

	@Test
	public void nameTakenAndEmptyNameAreRefused() throws Exception {
		// setup() runs create, start, resume and visible, so the fields already hold the stored
		// user's values.
		EditProfileActivity e = Robolectric.buildActivity(EditProfileActivity.class,
				new Intent(app, EditProfileActivity.class)).setup().get();
		assertEquals("小明", text(e, R.id.profile_show_nickname));
		type(e, R.id.profile_show_nickname, "阿花");
		// A name already used by another user is refused with a toast and nothing is saved.
		assertEquals("用户名已被占用", clickForToast(e, R.id.inclue_edit));
		type(e, R.id.profile_show_nickname, "  ");
		// A name of spaces alone gets the empty-name message, so blanks do not count as a name.
		assertEquals("用户名不能为空!", clickForToast(e, R.id.inclue_edit));
		// Neither refusal closes the screen or changes the stored nickname.
		assertFalse(e.isFinishing());
		assertEquals("小明", UserProxy.getUserInfo(app).getNickName());
	}

	@Test
	public void sexBirthdayAndAvatarAreSavedToTheStoredUser() throws Exception {
		EditProfileActivity e = Robolectric.buildActivity(EditProfileActivity.class,
				new Intent(app, EditProfileActivity.class)).setup().get();
		assertEquals("男", text(e, R.id.profile_show_sex));
		e.findViewById(R.id.profile_edit_sex).performClick();
		// Item 2 of the sex list sets the shown sex, and it is stored as sex value 2, as the check
		// at the end confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("女", text(e, R.id.profile_show_sex));

		assertEquals("1995-05-01", text(e, R.id.profile_show_birthday));
		Calendar future = Calendar.getInstance();
		future.add(Calendar.YEAR, 1);
		// A birthday one year ahead is refused with a toast and leaves the shown date as it was.
		assertEquals("Baby,老实呆在娘胎里吧！", pickBirthday(e, future));
		assertEquals("1995-05-01", text(e, R.id.profile_show_birthday));
		Calendar day = Calendar.getInstance();
		// Calendar.JANUARY is 0, so this sets 2000-01-02, matching the text checked next.
		day.set(2000, Calendar.JANUARY, 2);
		pickBirthday(e, day);
		assertEquals("2000-01-02", text(e, R.id.profile_show_birthday));

		// gallery: the picked picture goes to the cropper
		IntentForResult pick = pickAvatar(e, R.id.dialogutil_btn_gallery);
		// The request code is what tells the activity's result handler that the gallery answered.
		assertEquals(CameraOrLibrary.LIBRARY, pick.requestCode);
		File picked = new File(app.getCacheDir(), "picked.png");
		// The picture is written before the result is delivered, so the returned Uri points at a
		// real PNG.
		image(Uri.fromFile(picked));
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The crop request travels inside EXTRA_INTENT of the started intent; the inner intent
		// carries the Uri to crop.
		Intent crop = shadowOf(e).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(picked), crop.getData());

		// camera: the photo is cropped and the crop uploaded
		IntentForResult shot = pickAvatar(e, R.id.dialogutil_btn_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera intent names the Uri where the photo should be written; the test writes the
		// image there itself.
		Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		image(photo);
		// A camera result carries no data intent, so the activity must rely on the EXTRA_OUTPUT
		// Uri it chose.
		shadowOf(e).receiveResult(shot.intent, Activity.RESULT_OK, null);
		IntentForResult cropping = shadowOf(e).getNextStartedActivityForResult();
		crop = cropping.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// Compared as host files, since the two Uris may differ in form while naming the same
		// photo.
		assertEquals(HostMediaStore.file(photo), HostMediaStore.file(crop.getData()));
		// The crop output is written before its result arrives, so the upload has a file to send.
		image((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The toast count taken here lets nextToast return the toast that the upload produces
		// after this point.
		int before = ShadowToast.shownToastCount();
		shadowOf(e).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent());
		assertEquals("上传头像成功", nextToast(before));

		type(e, R.id.profile_show_nickname, "小明明");
		// A valid save shows a toast and finishes the screen.
		assertEquals("修改成功", clickForToast(e, R.id.inclue_edit));
		assertTrue(e.isFinishing());
		UserInfo stored = UserProxy.getUserInfo(app);
		assertEquals("小明明", stored.getNickName());
		assertEquals(2, stored.getSex());
		assertEquals("2000-01-02", stored.getBirthday());
		// The stored avatar must be an http URL other than the seed's, which shows the uploaded
		// crop replaced it.
		assertTrue(stored.getAvatar(), stored.getAvatar().startsWith("http://"));
		assertNotEquals("http://app.sample-host.example/img/avatar_a.png", stored.getAvatar());
	}

	/** Opens the birthday dialog, turns the picker to the day and taps finish; returns the latest toast. */
	private static String pickBirthday(EditProfileActivity e, Calendar day) {
		e.findViewById(R.id.profile_edit_birthday).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).setCalendar(day);
		dialog.findViewById(R.id.tv_finish).performClick();
		// The finish button closes the dialog whether or not the date was accepted.
		assertFalse(dialog.isShowing());
		// Returns the latest toast overall, which may be an older one when this pick showed none;
		// the caller that ignores the result depends on that.
		return ShadowToast.getTextOfLatestToast();
	}
}
