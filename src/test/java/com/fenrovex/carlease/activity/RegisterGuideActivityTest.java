/*
 * Drives the registration guide end to end under Robolectric: step 1 requests an SMS code and
 * registers with a password, step 2 takes two identity photos, step 3 takes two driving photos,
 * and then the guide finishes. Each test starts from AppHost.reset(), which hands back the backend
 * stub that the test later reads the sent SMS code from. The helpers build on each other
 * (openGuide, then requestCode and register, then registered). shoot and pick answer the camera
 * and gallery intents the guide starts. Photo steps need external storage mounted through
 * ShadowEnvironment, or the guide refuses to start the camera.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.service.BaseService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class RegisterGuideActivityTest {

    /**
     * Registers successfully in these tests, whereas 13800000001 is refused as already registered.
     */
    private static final String PHONE = "13900000009";
    /**
     * Replaced in every setUp; lastSmsCode on it gives the code the app asked the backend to send.
     */
    private CarLeaseBackend backend;

    @Before
    public void setUp() {
        backend = AppHost.reset();
    }

    @Test
    public void registerSendsCodeWithCountdownAndShowsStepTwo() {
        RegisterGuideActivity guide = openGuide();
        Button btnCheckCode = guide.findViewById(R.id.btnCheckCode);
        String code = requestCode(guide, PHONE);
        assertEquals("短信验证码请求已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
        // One second of looper time gives the first countdown tick, so the label reads 60 while
        // the button stays disabled.
        AppHost.run(1000);
        assertEquals("获取验证码(60)", btnCheckCode.getText().toString());
        assertFalse(btnCheckCode.isEnabled());
        // Countdown trace: after 1 s the label shows 60, and 59 more one-second idles bring it to
        // 1. The next second ends the countdown, re-enabling the button and dropping the number.
        for (int s = 0; s < 59; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("获取验证码(1)", btnCheckCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(btnCheckCode.isEnabled());
        assertEquals("获取验证码", btnCheckCode.getText().toString());

        // Tapping the agree box starts MessageViewActivity with the agreement text; the test only
        // checks that screen's text.
        guide.findViewById(R.id.cbAgree).performClick();
        Activity agreement = AppHost.launch(AppHost.nextStarted());
        assertTrue(agreement instanceof MessageViewActivity);
        assertTrue(AppHost.texts(agreement).contains("用户许可协议"));

        register(guide, code, "654321", "654321");
        // Step 2 is recognised by its first shoot button appearing in the guide's hierarchy.
        AppHost.runUntil("step 2", () -> guide.findViewById(R.id.view2BtnShoot1) != null);
        assertEquals(PHONE, BaseService.loginUser.getPhone());
        assertNotNull(BaseService.loginUser.getCardNo());
        // The step title turning orange marks step 2 as the current one.
        assertEquals(guide.getResources().getColor(R.color.orange),
                ((TextView) guide.findViewById(R.id.registerTopText2)).getCurrentTextColor());
    }

    @Test
    public void registerRefusals() {
        RegisterGuideActivity guide = openGuide();
        // With the phone field empty the refusal is local, so the toast is checked without running
        // the looper.
        guide.findViewById(R.id.btnCheckCode).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        setText(guide, R.id.bindPhone, "13800000001");
        guide.findViewById(R.id.btnCheckCode).performClick();
        // A number the backend already knows is refused by the backend: the button is enabled
        // again and no SMS code is recorded for it.
        AppHost.runUntil("refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(guide.findViewById(R.id.btnCheckCode).isEnabled());
        assertNull(backend.lastSmsCode("13800000001"));

        String code = requestCode(guide, PHONE);
        // Mismatched passwords are refused before any request, so the toast is there at once.
        register(guide, code, "654321", "654320");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Keeps the first five digits and adds 1 to the last modulo 10, so "123459" becomes
        // "123450"; the result always differs from the real six-digit code.
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        register(guide, wrong, "654321", "654321");
        AppHost.runUntil("refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the guide at step 1 and gives loginUser no card number.
        assertNull(guide.findViewById(R.id.view2BtnShoot1));
        assertNull(BaseService.loginUser.getCardNo());
    }

    @Test
    public void identityAndDrivingPhotosUploadedThenGuideFinishes() throws IOException {
        // Must come before the first shoot click; photoStepRefusals shows that unmounted storage
        // only gives a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegisterGuideActivity guide = registered();

        // Step 2 mixes sources: camera for the first image, gallery for the second; Next then
        // uploads both.
        shoot(guide, R.id.view2BtnShoot1, R.id.view2ImgIdentify1);
        pick(guide, R.id.view2BtnPhoto2, R.id.view2ImgIdentify2, "21");
        guide.findViewById(R.id.btnNext).performClick();
        AppHost.runUntil("step 3", () -> guide.findViewById(R.id.view3BtnShoot1) != null);
        assertEquals(guide.getResources().getColor(R.color.orange),
                ((TextView) guide.findViewById(R.id.registerTopText3)).getCurrentTextColor());

        pick(guide, R.id.view3BtnPhoto1, R.id.view3ImgDriving1, "31");
        shoot(guide, R.id.view3BtnShoot2, R.id.view3ImgDriving2);
        guide.findViewById(R.id.btnNext).performClick();
        // The guide finishes after the step 3 upload, with no further step.
        AppHost.runUntil("the guide to finish", guide::isFinishing);

        // MyAccountActivity is opened, and the test waits until loginUser's card info reports both
        // picture flags as 1.
        AppHost.launch(new Intent(guide, MyAccountActivity.class));
        AppHost.runUntil("card info", () -> BaseService.loginUser.getCardInfoItem().getIsPictureIdentify() == 1
                && BaseService.loginUser.getCardInfoItem().getIsPictureDriving() == 1);
    }

    @Test
    public void photoStepRefusals() throws IOException {
        // Storage is still unmounted here, so the first shoot click must fail.
        RegisterGuideActivity guide = registered();
        ImageView img1 = guide.findViewById(R.id.view2ImgIdentify1);
        guide.findViewById(R.id.view2BtnShoot1).performClick();
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        // Null means the guide started no camera intent.
        assertNull(AppHost.nextStarted());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        guide.findViewById(R.id.view2BtnShoot1).performClick();
        // A cancelled camera leaves the first image empty.
        shadowOf(guide).receiveResult(AppHost.nextStarted(), Activity.RESULT_CANCELED, null);
        guide.findViewById(R.id.view2BtnPhoto1).performClick();
        // The gallery answers with a MediaStore Uri no file was scanned under, which gives the
        // file error toast.
        shadowOf(guide).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
        assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
        shoot(guide, R.id.view2BtnShoot2, R.id.view2ImgIdentify2);
        // Neither failed attempt put anything into the first image, although the second now holds
        // a photo.
        assertNull(img1.getDrawable());
        // Next with only one of the two photos is refused, and step 3 never appears.
        guide.findViewById(R.id.btnNext).performClick();
        AppHost.runUntil("refusal", () -> "请上传两张照片".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(guide.findViewById(R.id.view3BtnShoot1));
    }

    @Test
    public void cameraPhotoKeptWhenTheGuideIsRecreatedMeanwhile() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        registered();
        BaseService.loginUser.getCardInfoItem().setIsPictureIdentify(1); // the guide opens at step 3
        // Builds a guide directly, not through the login screen; the flag set above makes it open
        // at step 3.
        ActivityController<RegisterGuideActivity> c = Robolectric.buildActivity(RegisterGuideActivity.class).setup();
        c.get().findViewById(R.id.view3BtnShoot1).performClick();
        // The camera intent is kept from the first instance, because its output Uri is needed
        // after recreation.
        Intent camera = AppHost.nextStarted();
        // Recreation replaces the activity, so the camera result goes to a new instance; the photo
        // showing there proves the pending shot survives.
        c.recreate();
        RegisterGuideActivity guide = c.get();
        answer(guide, camera, R.id.view3ImgDriving1);
        // The gallery photo for the second slot is taken by the new instance itself.
        pick(guide, R.id.view3BtnPhoto2, R.id.view3ImgDriving2, "32");
        guide.findViewById(R.id.btnNext).performClick();
        AppHost.runUntil("the guide to finish", guide::isFinishing);
    }

    /** From the login screen's "注册新用户" to the guide's first step. */
    private RegisterGuideActivity openGuide() {
        // startToLogin is expected to return the login screen; its register button starts the
        // guide intent taken below.
        LoginActivity login = AppHost.startToLogin();
        login.findViewById(R.id.btnRegister).performClick();
        RegisterGuideActivity guide = AppHost.launch(AppHost.nextStarted());
        assertNotNull(guide.findViewById(R.id.bindPhone));
        return guide;
    }

    /** Asks for the SMS code and answers what the user reads in the SMS. */
    private String requestCode(RegisterGuideActivity guide, String phone) {
        setText(guide, R.id.bindPhone, phone);
        Button btnCheckCode = guide.findViewById(R.id.btnCheckCode);
        btnCheckCode.performClick();
        // Waits until the button is disabled, which happens once the code request went through.
        // Only then does lastSmsCode hold the code; it returns null if none was sent.
        AppHost.runUntil("the SMS code", () -> !btnCheckCode.isEnabled());
        return backend.lastSmsCode(phone);
    }

    /**
     * Fills code and both password fields and taps Next without waiting; callers wait for step 2
     * or a toast themselves.
     */
    private void register(RegisterGuideActivity guide, String code, String password, String repeat) {
        setText(guide, R.id.checkCode, code);
        setText(guide, R.id.password, password);
        setText(guide, R.id.passwordRepeat, repeat);
        guide.findViewById(R.id.btnNext).performClick();
    }

    /** A new user registered through step 1; the guide shows step 2. */
    private RegisterGuideActivity registered() {
        RegisterGuideActivity guide = openGuide();
        register(guide, requestCode(guide, PHONE), "654321", "654321");
        AppHost.runUntil("step 2", () -> guide.findViewById(R.id.view2BtnShoot1) != null);
        return guide;
    }

    /** The camera writes its picture to the file behind the Uri the app asked for and answers OK. */
    private void shoot(Activity guide, int button, int image) throws IOException {
        // Counts toasts before the tap, so a failure toast such as the SD card one fails the
        // assertion below instead of a null intent.
        int toasts = ShadowToast.shownToastCount();
        guide.findViewById(button).performClick();
        Intent camera = AppHost.nextStarted();
        assertEquals("no failure toast", toasts, ShadowToast.shownToastCount());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answer(guide, camera, image);
    }

    private void answer(Activity guide, Intent camera, int image) throws IOException {
        // The Uri the guide put into the capture intent as EXTRA_OUTPUT.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Queries that Uri and takes column 0 as the file path to write to; moveToFirst fails the
        // test if the Uri has no row.
        try (Cursor file = guide.getContentResolver().query(out, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            writeImage(new File(file.getString(0)), Color.BLUE);
        }
        // Like a camera given an output target, it answers RESULT_OK with no data; the guide must
        // read the file itself.
        shadowOf(guide).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView view = guide.findViewById(image);
        // The image is shown asynchronously, so the looper runs until the view has a drawable.
        AppHost.runUntil("the photo shown", () -> view.getDrawable() != null);
    }

    /** The gallery answers with the MediaStore content Uri of a picture the device has scanned. */
    private void pick(Activity guide, int button, int image, String name) throws IOException {
        // Each call passes a different name ("21", "31", "32"), so pictures under DCIM do not
        // overwrite each other.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        writeImage(file, Color.GREEN);
        // Scanning the file registers it in MediaStore and returns the content Uri a gallery would
        // hand back.
        Uri picture = MediaStore.scanFile(guide.getContentResolver(), file);
        guide.findViewById(button).performClick();
        Intent picker = AppHost.nextStarted();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The pick intent is answered with the scanned Uri as its data.
        shadowOf(guide).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        ImageView view = guide.findViewById(image);
        AppHost.runUntil("the picture shown", () -> view.getDrawable() != null);
    }

    private static void writeImage(File file, int color) throws IOException {
        // Creates the parent folders first, since the file may be the first one in DCIM.
        file.getParentFile().mkdirs();
        // A small 32x20 bitmap filled with one colour, written as a JPEG at quality 90: blue for
        // camera shots, green for gallery picks.
        Bitmap bitmap = Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
