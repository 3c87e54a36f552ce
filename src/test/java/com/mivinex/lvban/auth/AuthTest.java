package com.mivinex.lvban.auth;

import static com.mivinex.lvban.AppStart.await;
import static com.mivinex.lvban.AppStart.click;
import static com.mivinex.lvban.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivinex.lvban.AppStart;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.GenderDialog;
import com.mivinex.lvban.main.AlertActivity;
import com.mivinex.lvban.main.HomeActivity;
import com.mivinex.lvban.main.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Instant;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.signin.WebViewPages;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

/** Sign-in, registration, forgot password, QQ and Weibo sign-in (with the gender ask) and the kick, each from the app's start (J10, J11, J13-J18). */
@RunWith(RobolectricTestRunner.class)
public class AuthTest extends StandInTest {

	@Test
	public void passwordSignInReachesMainWithTheTcpLinkLoggedIn() throws Exception {
		String email = AppStart.newUser("lin", "secret1");
		AppStart.signIn(email, "secret1");
		assertTrue(await(() -> store.online(email)));
	}

	@Test
	public void loginScreenRejectsAnEmptyAccountAndAWrongPassword() throws Exception {
		String email = AppStart.newUser("yu", "secret1");
		click(AppStart.home(), ViewIds.btn_tologin);
		LoginActivity login = await(LoginActivity.class);
		click(login, ViewIds.btn_login);
		assertEquals("账号不能为空", String.valueOf(((TextView) login.findViewById(ViewIds.ed_account)).getError()));
		type(login, ViewIds.ed_account, email);
		type(login, ViewIds.ed_password, "wrong1");
		click(login, ViewIds.btn_login);
		await(() -> "登录失败，账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(login, AppStart.top());
	}

	@Test
	public void registrationWizardByEmailCreatesTheAccountAndSignsIn() throws Exception {
		String email = "new" + System.nanoTime() + "@server.example";
		click(AppStart.home(), ViewIds.btn_toregister);
		RegisterActivity reg = await(RegisterActivity.class);
		type(reg, ViewIds.ed_email, email);
		type(reg, ViewIds.ed_password, "secret1");
		type(reg, ViewIds.ed_password_again, "secret1");
		click(reg, ViewIds.title_btn_right);
		await(() -> reg.findViewById(ViewIds.ed_nickname));
		type(reg, ViewIds.ed_nickname, "小新");
		click(reg, ViewIds.tv_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1992, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		click(reg, ViewIds.title_btn_right);
		await(() -> reg.findViewById(ViewIds.btn_camera));
		click(reg, ViewIds.btn_camera);
		Intent camera = AppStart.outside(MediaStore.ACTION_IMAGE_CAPTURE);
		writeJpeg(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		AppStart.answer(camera, Activity.RESULT_OK, null);
		Intent crop = AppStart.outside("com.android.camera.action.CROP");
		writeJpeg(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		AppStart.answer(crop, Activity.RESULT_OK, null);
		await(() -> reg.findViewById(ViewIds.iv_photo_fg).getVisibility() == View.GONE);
		click(reg, ViewIds.title_btn_right);
		await(MainActivity.class);
		JSONObject check = AppStart.post("http://server.example/doc/account/checkInputExist", 1547,
				new JSONObject().put("Input", email).put("InputType", 0));
		assertEquals(1, check.getInt("RC"));
	}

	@Test
	public void aPhotoTakenWhileTheRegisterScreenIsRecreatedGoesOnToTheCrop() throws Exception {
		click(AppStart.home(), ViewIds.btn_toregister);
		RegisterActivity reg = await(RegisterActivity.class);
		reg.takePhoto();
		Intent camera = AppStart.outside(MediaStore.ACTION_IMAGE_CAPTURE);
		// the screen is destroyed and made again (rotation) while the camera runs; the new one gets the photo
		reg.recreate();
		RegisterActivity again = await(() -> AppStart.top() != reg ? (RegisterActivity) AppStart.top() : null);
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		AppStart.idle();
		assertNotEquals("无法创建文件，请检查SD卡", ShadowToast.getTextOfLatestToast());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(photo, AppStart.outside("com.android.camera.action.CROP").getData());
		assertTrue(new File(photo.getPath()).isFile());
	}

	@Test
	public void aSignInWhoseProfileRequestFailsStillOpensMain() throws Exception {
		String email = AppStart.newUser("mo", "secret1");
		click(AppStart.home(), ViewIds.btn_tologin);
		LoginActivity login = await(LoginActivity.class);
		type(login, ViewIds.ed_account, email);
		type(login, ViewIds.ed_password, "secret1");
		login.findViewById(ViewIds.btn_login).performClick();
		// signed in; the server goes away before the login reply reaches the screen and the profile is asked for
		Instant end = Instant.now().plusMillis(AppStart.TIMEOUT_MS);
		while (!store.online(email) && Instant.now().isBefore(end)) {
			Thread.sleep(20);
		}
		StandInServer.stop();
		try {
			await(MainActivity.class);
		} finally {
			store = StandInServer.start();
		}
	}

	@Test
	public void forgotPasswordChangesThePasswordTheNextLoginUses() throws Exception {
		String email = AppStart.newUser("jie", "secret1");
		click(AppStart.home(), ViewIds.btn_tologin);
		LoginActivity login = await(LoginActivity.class);
		click(login, ViewIds.tv_forgot);
		ForgotActivity forgot = await(ForgotActivity.class);
		type(forgot, ViewIds.ed_account, email);
		click(forgot, ViewIds.btn_reset_submit);
		await(() -> forgot.findViewById(ViewIds.ly_reset_passwd).getVisibility() == View.VISIBLE);
		type(forgot, ViewIds.ed_verify, store.verificationCode(email));
		type(forgot, ViewIds.ed_new_passwd, "newpass1");
		type(forgot, ViewIds.ed_passwd_again, "newpass1");
		click(forgot, ViewIds.btn_reset_submit);
		await(LoginActivity.class);
		type(login, ViewIds.ed_account, email);
		type(login, ViewIds.ed_password, "newpass1");
		click(login, ViewIds.btn_login);
		await(MainActivity.class);
	}

	@Test
	public void qqSignInThroughTheSignInServiceReachesMain() throws Exception {
		signInThroughTheService(ViewIds.btn_qq, "https://graph.qq.com/oauth2.0/authorize?", ViewIds.btn_female);
	}

	@Test
	public void weiboSignInThroughTheSignInServiceReachesMain() throws Exception {
		signInThroughTheService(ViewIds.btn_weibo, "https://api.weibo.com/oauth2/authorize?", ViewIds.btn_male);
	}

	/** The service's page in the app's dialog signs in; the user answers the gender ask; the main screen opens. */
	private static void signInThroughTheService(int button, String authorize, int genderButton) throws Exception {
		click(AppStart.home(), button);
		WebView page = (WebView) AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WebView);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(authorize));
		WebViewPages.load(page);
		Dialog gender = await(() -> ShadowDialog.getLatestDialog() instanceof GenderDialog ? ShadowDialog.getLatestDialog() : null);
		gender.findViewById(genderButton).performClick();
		TextView confirm = gender.findViewById(ViewIds.lb_dlg_btn_fst);
		assertTrue(confirm.isShown() && "确定".contentEquals(confirm.getText()));
		confirm.performClick();
		await(MainActivity.class);
	}

	@Test
	public void aKickShowsTheAlertWhoseConfirmReturnsHome() throws Exception {
		String email = AppStart.newUser("an", "secret1");
		AppStart.signIn(email, "secret1");
		await(() -> store.online(email));
		AppStart.post("http://server.example/doc/account/login", 1540, new JSONObject().put("UAID", email)
				.put("PWD", AppUtils.signRequest("secret1")).put("Type", 0));
		click(await(AlertActivity.class), ViewIds.btn_positive);
		await(HomeActivity.class);
	}

	private static void writeJpeg(Uri file) throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", new File(file.getPath()));
	}
}
