/*
 * Drives the account screens under Robolectric through the AppTestBase helpers: each test launches
 * a screen, types into its fields, clicks, then polls with until, finished or settle for the
 * server's reply. Outcomes are read from the stored preferences (prefs), Flags.isLogin, DataCache,
 * the latest toast and the chat user. Tests that need a logged-in owner call logInOnScreen first;
 * those that use the Mine tab also go through mainScreen, which settles the start-up requests
 * before anything is clicked.
 */
package com.talteza.chebao.customer.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.domain.User;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.LoginActivity;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.activities.PersonalInfoActivity;
import com.talteza.chebao.customer.activities.RegisterActivity;
import com.talteza.chebao.customer.activities.ResetGetVerificodeActivity;
import com.talteza.chebao.customer.activities.ResetPasswordActivity;
import com.talteza.chebao.customer.activities.ResetWriteVerificodeActivity;
import com.talteza.chebao.customer.activities.SettingActivity;
import com.talteza.chebao.customer.activities.UpdatePasswordActivity;
import com.talteza.chebao.customer.config.AppPrefsHelper;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.util.AvatarUtil;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.view.CityPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The account jobs from the screens that start them, against the server stand-in: log in,
 * register, reset and change the password, log out, personal info and the avatar.
 */
public class AccountJobsTest extends AppTestBase {
    /**
     * The seed owner signed in elsewhere as owner 1001 with password 123456; NEW_PHONE is a number
     * the tests register, so it must not already be taken.
     */
    private static final String PHONE = "13800138000";
    private static final String NEW_PHONE = "13700137000";

    /** The chat service of a new process has nobody logged in. */
    @Before
    public void chatLoggedOut() {
        // JUnit runs a superclass's @Before methods first, so this runs after
        // AppTestBase.newProcess has reset the process state.
        CheBao.chatHelper.logout(null);
    }

    /**
     * The app's preference store; every field is read with get() and written with put().
     */
    private static AppPrefsHelper prefs() {
        return CheBao.getInstance().customerManager;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /**
     * Unlike the base class's click(View, int), this asserts that the view exists, and then idles
     * the main looper so work the click posted has run before the test reads any result.
     */
    private static void click(Activity activity, int id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callers compare with "text".equals(toast()), so a missing toast just reads as not yet shown
     * and until keeps polling.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Null while nobody is logged in to chat, which the logout test relies on.
     */
    private static String chatUser() {
        return EMChatManager.getInstance().getCurrentUser();
    }

    /**
     * Only fills the fields and clicks; it does not wait for the reply, so callers follow it with
     * finished, until or finishInto.
     */
    private static LoginActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Logs the seed owner in on the login screen, which also logs in to chat. */
    private static void logInOnScreen() {
        // The login screen finishes as soon as the account login succeeds, but the chat login
        // completes separately, so both are waited for; the chat id is "owner" followed by the
        // owner id, here owner1001.
        finished(logIn(launch(LoginActivity.class, null), PHONE, "123456"));
        until("chat login", () -> "owner1001".equals(chatUser()));
    }

    private static MainActivity mineTab() {
        // mainScreen clears the activities started during start-up, so the next started activity a
        // caller waits for is the one a later click starts.
        MainActivity main = mainScreen();
        click(main, R.id.btn_menuMine);
        return main;
    }

    private static String mineName(MainActivity main) {
        return ((TextView) view(main, R.id.mine_name)).getText().toString();
    }

    @Test
    public void logInFromTheMineTabStoresTheOwnerLogsInToChatAndShowsTheOwner() {
        MainActivity main = mineTab();
        // While nobody is logged in, the Mine tab sends the user to the login screen, and the test
        // waits for that start.
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, PHONE, "123456");
        finishInto(login, main);

        assertTrue(Flags.isLogin);
        assertEquals(1001, prefs().ownerId().get().longValue());
        assertEquals(501, prefs().userId().get().longValue());
        // Car ids are compared as a list string, so both the seed owner's cars and their order
        // (301 then 302) are checked.
        List<Long> cars = new ArrayList<Long>();
        for (CarInfo car : DataCache.cars) {
            cars.add(car.getId());
        }
        assertEquals("[301, 302]", cars.toString());
        // until returns the first non-null value it sees, so the assertion gets the chat user once
        // the chat login has finished.
        assertEquals("owner1001", until("chat login", () -> chatUser()));
        assertEquals("owner1001", until("the chat id stored", () -> CheBao.getInstance().getHxId()));
        List<String> broadcasts = new ArrayList<String>();
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            broadcasts.add(sent.getAction());
        }
        // The broadcast list is the failure message, so a missing action shows what was sent
        // instead.
        assertTrue(broadcasts.toString(), broadcasts.contains("updateMineInfo") && broadcasts.contains("updateOrderInfo"));
        assertEquals("张伟", mineName(main));
    }

    @Test
    public void refusalsShowTheServersMessageAndStoreNothing() throws Exception {
        // A wrong password must leave the screen open and nothing stored: ownerId stays at 0 and
        // the login flag stays false.
        LoginActivity login = logIn(launch(LoginActivity.class, null), PHONE, "000000");
        until("wrong password", () -> "用户名或密码错误".equals(toast()));
        assertFalse(Flags.isLogin);
        assertEquals(0, prefs().ownerId().get().longValue());
        assertFalse(login.isFinishing());

        RegisterActivity register = launch(RegisterActivity.class, null);
        type(register, R.id.et_regis_phone, NEW_PHONE);
        click(register, R.id.btn_regis_send_code);
        // Waiting for the code first means the next refusal comes from the code itself, since
        // 12345 is expected to be wrong.
        until("code sent", () -> !smsCode(NEW_PHONE).isEmpty());
        type(register, R.id.et_regis_verification_code, "12345");
        type(register, R.id.et_regis_password, "abc123");
        click(register, R.id.btn_register);
        until("wrong code", () -> "验证码错误".equals(toast()));
        // The code here was sent to NEW_PHONE, yet the expected reply names the taken phone.
        type(register, R.id.et_regis_phone, PHONE);
        type(register, R.id.et_regis_verification_code, smsCode(NEW_PHONE));
        click(register, R.id.btn_register);
        until("taken phone", () -> "该手机号已注册".equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void registeringANewPhoneNumberThenLogsInWithIt() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_regis_phone, NEW_PHONE);
        click(register, R.id.btn_regis_send_code);
        // Mapping an empty code to null keeps until polling, because it stops only on a value that
        // is neither null nor false.
        String code = until("code sent", () -> smsCode(NEW_PHONE).isEmpty() ? null : smsCode(NEW_PHONE));
        type(register, R.id.et_regis_verification_code, code);
        type(register, R.id.et_regis_password, "abc123");
        click(register, R.id.btn_register);
        // Registration finishes its screen and hands the result to the login screen, which then
        // logs in and finishes in its turn.
        finishInto(register, login);

        finished(login);
        assertTrue(Flags.isLogin);
        assertEquals(NEW_PHONE, prefs().phone().get());
        // The new owner's id is assigned by the server and is not known ahead, so it is only
        // checked to be non-zero and to match the chat id.
        long ownerId = prefs().ownerId().get();
        assertNotEquals(0, ownerId);
        assertEquals("owner" + ownerId, until("chat login", () -> chatUser()));
    }

    @Test
    public void resettingThePasswordBySmsCodeLogsInWithTheNewPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btn_reset);
        ResetGetVerificodeActivity getCode = next(login, ResetGetVerificodeActivity.class);
        type(getCode, R.id.et_reset_phone, PHONE);
        click(getCode, R.id.btn_next_step);
        ResetWriteVerificodeActivity writeCode = next(getCode, ResetWriteVerificodeActivity.class);
        String code = until("code sent", () -> smsCode(PHONE).isEmpty() ? null : smsCode(PHONE));
        type(writeCode, R.id.tv_reset_write_verificode, code);
        click(writeCode, R.id.btn_next_step);
        ResetPasswordActivity reset = next(writeCode, ResetPasswordActivity.class);
        // The last screen takes the code again alongside the new password, which must match in
        // both password fields.
        type(reset, R.id.et_regis_verification_code, code);
        type(reset, R.id.et_reset_set_password, "abcdef");
        type(reset, R.id.et_reset_confirm_password, "abcdef");
        click(reset, R.id.btn_reset_confirm);
        // The screens finish in the reverse of the order they started, each result going back to
        // the screen that launched it, until the login screen completes the login.
        finishInto(reset, writeCode);
        finishInto(writeCode, getCode);
        finishInto(getCode, login);

        finished(login);
        assertTrue(Flags.isLogin);
        assertEquals("abcdef", prefs().password().get());
        assertEquals(1001, prefs().ownerId().get().longValue());
        assertEquals("owner1001", until("chat login", () -> chatUser()));
    }

    @Test
    public void changingThePasswordFromSettingsRefusesAWrongOldPassword() throws Exception {
        logInOnScreen();
        SettingActivity settings = launch(SettingActivity.class, null);
        click(settings, R.id.update_password_layout);
        UpdatePasswordActivity update = next(settings, UpdatePasswordActivity.class);
        type(update, R.id.user_old_password, "000000");
        type(update, R.id.user_new_password, "abcdef");
        type(update, R.id.user_confirm_password, "abcdef");
        click(update, R.id.btn_reset_confirm);
        // After the refusal the screen stays open, so the retry below changes only the old
        // password and keeps the typed new ones.
        until("wrong old password", () -> "原密码错误".equals(toast()));
        assertFalse(update.isFinishing());

        type(update, R.id.user_old_password, "123456");
        click(update, R.id.btn_reset_confirm);
        finished(update);
        assertEquals("密码修改成功", toast());

        // Starting a new process drops the login state, so this autoLogin succeeds only if the
        // server now accepts the new password.
        newProcess();
        AccountApi.getInstance(app()).autoLogin(PHONE, "abcdef");
        until("log in with the new password", () -> Flags.isLogin);
    }

    @Test
    public void loggingOutLogsOutOfChatAndKeepsOnlyTheLocalSettings() {
        logInOnScreen();
        // A local setting and a contact are planted so the end of the test can show which one
        // logout keeps and which it drops.
        prefs().isFirst().put(false);
        User stale = new User();
        stale.setUsername("stale");
        CheBao.getInstance().getContacts().put("stale", stale);
        SettingActivity settings = launch(SettingActivity.class, null);
        // A logout that fails closes its progress dialog, says so and leaves the owner logged in.
        EMChatManager.getInstance().failNextLogout();
        click(settings, R.id.btnLogout);
        confirm();
        assertEquals("退出登录失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Flags.isLogin);
        // The second logout is not failed; its confirm dialog is kept so that it can be clicked
        // under the exit-catching security manager.
        click(settings, R.id.btnLogout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();

        // CheBao.exitApp ends the process; the test stops it at System.exit.
        SecurityManager system = System.getSecurityManager();
        // checkPermission allows everything, so the test can still restore the old manager, while
        // checkExit turns System.exit into an exception carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app should end its process");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            // Restored even when an assertion fails, so later tests can exit normally.
            System.setSecurityManager(system);
        }

        assertFalse(Flags.isLogin);
        assertTrue(settings.isFinishing());
        assertEquals(null, chatUser());
        assertFalse(CheBao.getInstance().getContacts().containsKey("stale"));
        // Account fields are emptied (owner id 0, blank token and password), while the chosen city
        // and the isFirst setting survive the logout.
        assertEquals(0, prefs().ownerId().get().longValue());
        assertEquals("", prefs().token().get());
        assertEquals("", prefs().password().get());
        assertEquals(22501, prefs().cityId().get().longValue());
        assertFalse(prefs().isFirst().get());
    }

    @Test
    public void personalInfoSavedFromTheMineTabRefreshesIt() {
        logInOnScreen();
        areas();
        MainActivity main = mineTab();
        assertEquals("张伟", mineName(main));
        prefs().birthday().put(0L);
        click(main, R.id.mine_personal_info);
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        type(info, R.id.person_name, "张大伟");
        click(info, R.id.person_city_province);
        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        NumberPicker city = picker.findViewById(R.id.city_picker);
        // NumberPicker.setValue does not call its OnValueChangeListener, so the test calls
        // onValueChange itself, as a user's turn of the wheel would.
        city.setValue(1);
        picker.onValueChange(city, 0, 1);
        picker.findViewById(R.id.btn_confirm).performClick();
        // Idling lets the confirmed choice reach the city field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("湖北省宜昌西陵区", ((EditText) view(info, R.id.person_city_province)).getText().toString());
        click(info, R.id.save);
        finishInto(info, main);

        assertEquals("张大伟", mineName(main));
        // The second city in the picker carries its own city and county ids, which the save must
        // store.
        assertEquals(22502, prefs().cityId().get().longValue());
        assertEquals(2250201, prefs().countyId().get().longValue());
        assertEquals("an unset birthday stays unset", 0, prefs().birthday().get().longValue());
        assertEquals(0, CommonUtils2.parseDate("未设置")); // a birthday that is not a date is none
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        // The device's "sdcard/download", where the app keeps its temp picture.
        String devicePath = AvatarUtil.tempPath;
        // Robolectric's external storage is marked mounted and a download folder is made in it;
        // mkdirs must create the folder, so it must not exist yet.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        assertTrue(download.mkdirs());
        AvatarUtil.tempPath = new File(download, "temp.jpg").getPath();
        try {
            logInOnScreen();
            MainActivity main = mineTab();
            click(main, R.id.mine_personal_info);
            PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
            click(info, R.id.person_head_layout);
            // Item 0 of the avatar choice dialog is the camera, as the next assertion confirms.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

            // The camera writes a photo, red above and blue below, where it is told to.
            IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // Blue fills the whole 400 by 400 picture, then the clip limits the red to rows 0 to
            // 199, leaving rows 200 to 399 blue, so any rotation or flip shows.
            Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(Color.BLUE);
            canvas.clipRect(0, 0, 400, 200);
            canvas.drawColor(Color.RED);
            // The photo goes to the file the app named in EXTRA_OUTPUT, as a real camera would
            // write it.
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

            // The system's crop hands back the cropped picture as data.
            IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The crop input is decoded from the file the crop intent names and scaled to 250 by
            // 200; a rotated result would be 200 by 250, so the sameAs check below would fail.
            Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.intent.getData().getPath()), 250, 200, true);
            shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

            // The portrait URL is empty until the upload reply arrives, and until returns it once
            // it is set.
            String portrait = until("portrait set", () -> prefs().resUrl().get().isEmpty() ? null : prefs().resUrl().get());
            assertEquals("上传头像成功", toast());
            Bitmap shown = ((BitmapDrawable) ((ImageView) view(info, R.id.person_head_icon)).getDrawable()).getBitmap();
            assertTrue("shown upright", shown.sameAs(cropped));
            // Downloading the portrait and comparing it byte for byte with the temp file checks
            // that the upload sent exactly what the app saved.
            ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
            try (InputStream in = new URL(portrait).openStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    uploaded.write(buffer, 0, n);
                }
            }
            assertArrayEquals(Files.readAllBytes(new File(AvatarUtil.tempPath).toPath()), uploaded.toByteArray());
            final ImageView mineHead = view(main, R.id.mine_head_icon);
            // The Mine tab loads the portrait through the image loader's rounded display, so its
            // drawable changes type once the picture arrives.
            until("Mine tab shows the portrait", () -> mineHead.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        } finally {
            // The device path is put back even if the test fails, so later tests use the real temp
            // path.
            AvatarUtil.tempPath = devicePath;
        }
    }

    @Test
    public void anUploadTheHostRefusesEndsWithoutAnId() throws Exception {
        // An empty temp file is enough, since the upload is meant to be refused anyway.
        File photo = File.createTempFile("photo", ".png");
        final List<String> ids = new ArrayList<String>();
        // The upload address is the API base with /restapi replaced by /upload, and every id the
        // callback gets is collected in ids.
        AccountApi.getInstance(app()).uploadFile("upload", apiBase.replace("/restapi", "/upload"),
                "", "wrong signature", "policy", photo.getPath(), ids::add);
        settle(); // an upload refused as unauthorised is not sent again and again
        // A refused upload must hand the callback no id at all.
        assertTrue(ids.isEmpty());
    }
}
