/*
 * Tests the screens every role shares by driving real activities under Robolectric against the
 * stub backend, mostly through the App helpers. Each test starts from App.fresh() and either logs
 * in directly with App.login or goes through App.launch and the login screen. Assertions read
 * toasts, the next activity a screen started, popups and fragments through Robolectric shadows.
 * Timers such as the splash delay and the SMS countdown are driven by advancing the main looper's
 * fake clock rather than by waiting. The update tests set robolectric.bindRealServices only inside
 * try/finally, because a system property is JVM-wide and would otherwise reach later tests.
 */
package com.drarozo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarozo.activity.AgreementActivity;
import com.drarozo.activity.ForgetPassword;
import com.drarozo.activity.LoginActivity;
import com.drarozo.activity.NoticeActivity;
import com.drarozo.activity.SplashActivity;
import com.drarozo.fragment.FragmentHome;
import com.drarozo.fragment.FragmentMine;
import com.drarozo.fragment.FragmentRecovery;
import com.drarozo.update.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The jobs every role has: open, log in, agreement, password reset, notices, log out, app update. */
@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest {
    /**
     * Login phone numbers: DRIVER sees the recovery tab, while AUNT is a hotel account whose role
     * hides it, as the first test asserts.
     */
    private static final String DRIVER = "13800000007", AUNT = "13800000004";

    @Before
    public void setUp() {
        // Each test needs this reset before it runs. Some tests change state that would leak
        // otherwise: userResetsPasswordBySmsCode changes AUNT's password, the update tests call
        // setVersion(2), and the login tests expect App.launch to start without a saved session.
        App.fresh();
    }

    @Test
    public void appOpensTheSavedSessionOnTheRolesTabs() {
        // Logs in as the driver, then walks the bottom tabs, relaunches with the saved session,
        // logs out and logs in again as the aunt.
        Activity main = App.login(DRIVER);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_recovery).getVisibility());
        // shown() keeps only visible fragments, so a one-element list proves the other tabs'
        // fragments are hidden, not merely that this one was added.
        assertEquals(List.of(FragmentHome.class), shown(main));
        App.click(main, R.id.tab_recovery);
        assertEquals(List.of(FragmentRecovery.class), shown(main));
        App.click(main, R.id.tab_mine);
        assertEquals(List.of(FragmentMine.class), shown(main));
        // The name the stub holds for the driver account; FragmentMine must have loaded the
        // profile of the logged-in member.
        assertTrue(App.texts(main.findViewById(R.id.main_content)).contains("陈师傅"));

        Activity again = App.launch(); // the next start goes past the login screen
        assertEquals(MainActivity.class, again.getClass());
        App.click(again, R.id.exit);
        Activity aunt = App.login(AUNT); // FragmentRecovery has no screen for roles 4 and 5
        assertEquals(View.GONE, aunt.findViewById(R.id.tab_recovery).getVisibility());
        App.click(aunt, R.id.tab_mine);
        assertEquals(List.of(FragmentMine.class), shown(aunt));
    }

    @Test
    public void backOnTheSplashLeavesTheAppClosed() {
        // setup() runs create, start and resume, so the splash has already posted its delayed move
        // to the next screen before back is pressed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // Advances the fake clock by the splash delay so any still-pending start would run now;
        // without this the null check below would pass even if the splash still navigated.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void userLogsInWithAccountPasswordAndAgreement() {
        // A wrong password is tried first, then the right one, on the same screen; the agreement
        // tick set once stays for the second attempt.
        Activity login = App.launch();
        App.type(login, R.id.phone, "13800000003");
        App.type(login, R.id.pwd, "654321");
        App.click(login, R.id.iv_checkbox);
        App.click(login, R.id.loging);
        // The credential error appears only because the agreement is already ticked; otherwise the
        // agreement toast would come first, as the next test shows.
        assertEquals("账号或密码错误", App.toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        App.type(login, R.id.pwd, App.PWD);
        App.click(login, R.id.loging);
        assertTrue(login.isFinishing());
        Activity main = App.next(login);
        App.click(main, R.id.tab_mine); // Mine reads the saved Id
        String mine = App.texts(main.findViewById(R.id.main_content));
        // The Mine tab shows the manager's name and hotel, which proves the session now holds this
        // account's Id rather than another one.
        assertTrue(mine, mine.contains("张经理") && mine.contains("海景酒店"));
    }

    @Test
    public void loginNeedsAgreementAccountAndPassword() {
        // Checks the order of the login checks: agreement first, even with valid credentials, then
        // an empty account, then an empty password.
        Activity login = App.launch();
        App.type(login, R.id.phone, DRIVER);
        App.type(login, R.id.pwd, App.PWD);
        App.click(login, R.id.loging);
        assertEquals("请先同意用户协议和隐私政策", App.toast());
        App.click(login, R.id.iv_checkbox);
        App.click(login, R.id.iv_checkbox); // a second tap takes the tick back
        App.click(login, R.id.loging);
        assertEquals("请先同意用户协议和隐私政策", App.toast());
        App.click(login, R.id.iv_checkbox);
        // Typing "" empties the field so that only the account check can fail.
        App.type(login, R.id.phone, "");
        App.click(login, R.id.loging);
        assertEquals("账号不能为空", App.toast());
        App.type(login, R.id.phone, DRIVER);
        App.type(login, R.id.pwd, "");
        App.click(login, R.id.loging);
        assertEquals("密码不能为空", App.toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementOpensFromLoginPasswordScreenAndMine() throws Exception {
        // The login screen stays open under the agreement and password screens, so it can be
        // tapped again after each App.next.
        Activity login = App.launch();
        App.click(login, R.id.red_agreement);
        assertAgreement(App.next(login));
        App.click(login, R.id.pwd_tip);
        Activity forget = App.next(login);
        App.click(forget, R.id.red_agreement);
        assertAgreement(App.next(forget));

        // Runs once per role because the Mine screen differs between them; exit between rounds so
        // the next App.login starts logged out.
        for (String phone : new String[]{DRIVER, AUNT}) {
            Activity main = App.login(phone);
            App.click(main, R.id.tab_mine);
            App.click(main, R.id.five_ll);
            assertAgreement(App.next(main));
            App.click(main, R.id.exit);
        }
    }

    @Test
    public void userResetsPasswordBySmsCode() {
        Activity login = App.launch();
        App.click(login, R.id.pwd_tip);
        Activity forget = App.next(login);
        // The reset runs in order: send the code, type it (typing alone triggers the check and its
        // toast), set a new password, then confirm that only the new password opens the account.
        assertEquals(ForgetPassword.class, forget.getClass());
        App.type(forget, R.id.phone, AUNT);
        App.click(forget, R.id.get_code);
        assertEquals("验证码已发送", App.toast());
        TextView getCode = forget.findViewById(R.id.get_code);
        assertFalse(getCode.isEnabled());
        // 5\d accepts 50 to 59 seconds, so the check does not depend on how many countdown ticks
        // ran before the text is read.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("5\\ds后重新获取"));
        App.type(forget, R.id.verification, stub.SmsSender.last(AUNT)); // read off the SMS
        assertEquals("验证成功", App.toast());
        App.type(forget, R.id.pwd, "654321");
        App.click(forget, R.id.iv_checkbox);
        App.click(forget, R.id.cheng_pwd);
        assertEquals("修改成功", App.toast());
        // Sixty seconds of fake time run the whole countdown, after which the button must be
        // usable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The login activity is still alive under ForgetPassword, so its fields are typed into
        // directly.
        App.type(login, R.id.phone, AUNT); // back on the login screen
        App.type(login, R.id.pwd, App.PWD);
        App.click(login, R.id.iv_checkbox);
        App.click(login, R.id.loging);
        assertEquals("账号或密码错误", App.toast());
        App.type(login, R.id.pwd, "654321");
        App.click(login, R.id.loging);
        assertEquals(MainActivity.class, App.next(login).getClass());
    }

    @Test
    public void passwordResetSendsTheCodeAsTyped() {
        Activity login = App.launch();
        App.click(login, R.id.pwd_tip);
        Activity forget = App.next(login);
        App.type(forget, R.id.phone, AUNT);
        App.click(forget, R.id.get_code);
        // The code is read from what the stub sent to this phone, as a user would read the SMS.
        String code = stub.SmsSender.last(AUNT);
        App.type(forget, R.id.verification, code);
        assertEquals("验证成功", App.toast());
        // Keeps the first five characters and replaces the sixth with a digit that always differs:
        // "123459" becomes "123450", and "123456" becomes "123459".
        App.type(forget, R.id.verification, code.substring(0, 5) + (code.endsWith("9") ? "0" : "9")); // a digit mistyped
        assertEquals("验证码错误", App.toast());
        App.type(forget, R.id.pwd, "654321");
        App.click(forget, R.id.iv_checkbox);
        App.click(forget, R.id.cheng_pwd);
        // The field now holds the mistyped code, so the reset is refused even though the correct
        // code was verified a moment earlier.
        assertEquals("验证码错误", App.toast());

        App.type(login, R.id.phone, AUNT); // the old password still opens the account
        App.type(login, R.id.pwd, App.PWD);
        App.click(login, R.id.iv_checkbox);
        App.click(login, R.id.loging);
        assertEquals(MainActivity.class, App.next(login).getClass());
    }

    @Test
    public void passwordResetChecksPhonePasswordAndAgreement() {
        // Checks the reset screen's validation order: empty phone, malformed phone, then
        // agreement, then empty password. Its messages end in "！", unlike the login screen's.
        Activity login = App.launch();
        App.click(login, R.id.pwd_tip);
        Activity forget = App.next(login);
        App.click(forget, R.id.get_code);
        assertEquals("手机号不能为空！", App.toast());
        // Ten digits, one fewer than the eleven-digit accounts, so the phone is rejected before
        // any request.
        App.type(forget, R.id.phone, "1380000000");
        App.click(forget, R.id.get_code);
        assertEquals("手机号码输入错误！", App.toast());
        // The button text is unchanged, showing that no countdown started for the rejected number.
        assertEquals("获取验证码", App.text(forget, R.id.get_code));
        assertNull(stub.SmsSender.last("1380000000"));
        App.type(forget, R.id.pwd, "654321");
        App.click(forget, R.id.cheng_pwd);
        assertEquals("请先同意用户协议和隐私政策", App.toast());
        App.click(forget, R.id.iv_checkbox);
        App.type(forget, R.id.pwd, "");
        App.click(forget, R.id.cheng_pwd);
        assertEquals("密码不能为空！", App.toast());
    }

    @Test
    public void noticeBellListsTheFactorysArticles() {
        Activity main = App.login(AUNT);
        App.click(main, R.id.notice);
        Activity notice = App.next(main);
        assertEquals(NoticeActivity.class, notice.getClass());
        String shown = App.texts(notice.getWindow().getDecorView());
        // App.texts joins the visible texts with newlines, so each article must show its title,
        // body and time on consecutive lines in that order.
        assertTrue(shown, shown.contains("收送时间调整通知\n自本周起，每日收送布草时间调整为上午9点至11点。\n2024-01-05 09:00:00"));
        assertTrue(shown, shown.contains("重污布草处理说明\n重污布草请单独打包并在交接时注明数量。\n2024-01-10 14:30:00"));
    }

    @Test
    public void exitClearsTheSessionAndTheNextStartShowsLogin() {
        // Uses yet another account to show that exit works for a role the other tests do not log
        // out from.
        Activity main = App.login("13800000001");
        App.click(main, R.id.exit);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class, App.next(main).getClass());
        // A fresh launch after exit landing on login proves the saved session was cleared, not
        // just that this activity finished.
        assertEquals(LoginActivity.class, App.launch().getClass());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        // Set before login so the version check made after logging in already sees a newer version
        // and shows the popup.
        stub.Backend.setVersion(2);
        Activity main = App.login(DRIVER);
        Application app = main.getApplication();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String shown = App.texts(popup.getContentView());
        assertTrue(shown, shown.contains("发现新版本\n1.0") && shown.contains("首个版本"));

        System.setProperty("robolectric.bindRealServices", "true"); // the system creates and binds the service
        // A one-element array, because the anonymous ServiceConnection can only assign to an
        // effectively final local; the binder is stored in its element once the connection is
        // made.
        DownloadService.DownloadBinder[] download = new DownloadService.DownloadBinder[1];
        try {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            popup.getContentView().findViewById(R.id.btn_update).performClick();
            app.bindService(new Intent(app, DownloadService.class), new ServiceConnection() { // a watcher beside the popup's own binding
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    download[0] = (DownloadService.DownloadBinder) service;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
            App.settle();
            assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // can still take the installer intent.
            App.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            // Cleared in finally so that a failed assertion inside the block cannot leave real
            // service binding on for later tests.
            System.clearProperty("robolectric.bindRealServices");
        }
        // The binder comes from the watcher's connection; progress 100 means the whole package was
        // read.
        assertEquals(100, download[0].getProgress());
        assertTrue(download[0].serviceIsDestroy()); // the finished download stops its service
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("jcb_channel_01"));
        // The intent that hands the package to the installer: a view of an APK MIME type whose
        // data is a content URI of the app's own provider authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.drarozo.provider", install.getData().getAuthority());
        // Querying the URI through the content resolver checks that the provider actually serves
        // the downloaded file, with its display name and size.
        try (Cursor apk = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals("布草物流.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(16 * 1024, apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE))); // the stub's package, whole
        }
    }

    @Test
    public void failedDownloadDropsItsNotificationAndSaysSo() {
        stub.Backend.setVersion(2);
        // The edit is made while holding the monitor of stub.Backend.state, the same object the
        // stub's version handler reads its reply from.
        synchronized (stub.Backend.state) {
            stub.Backend.state.version.put("DownloadUrl", "http://api.laundry.example/Download/gone.apk"); // the server has no such package
        }
        Activity main = App.login(DRIVER);
        Application app = main.getApplication();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            App.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_update));
            // Waits on the toast because the download fails asynchronously in the service.
            App.until(() -> "下载失败".equals(App.toast()));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No active notifications means the progress notification was removed when the download
        // failed; no started activity means nothing was handed to an installer.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void updatePromptOnlyForANewerVersionAndAnOptionalOneCloses() {
        Activity main = App.login(DRIVER);
        // With the default version there is no update, so no popup was shown at all.
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
        stub.Backend.setVersion(2);
        // The session saved by the login above takes this start straight to the main screen, where
        // the version check runs again, now seeing version 2.
        Activity again = App.launch();
        PopupWindow popup = shadowOf(again.getApplication()).getLatestPopupWindow();
        View close = popup.getContentView().findViewById(R.id.cancel_iv);
        assertEquals(View.VISIBLE, close.getVisibility()); // Force 0: the update may be put off
        App.click(close);
        assertFalse(popup.isShowing());
    }

    /** The fragments of MainActivity whose screens show. */
    private static List<Class<?>> shown(Activity main) {
        List<Class<?>> out = new ArrayList<>();
        // The cast holds because every caller passes a MainActivity from App.login or App.launch;
        // getFragments lists only added fragments, in the manager's order.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) out.add(f.getClass());
        }
        return out;
    }

    private static void assertAgreement(Activity a) throws Exception {
        // Checks the activity class and the URL recorded by the WebView shadow, then opens that
        // same asset to prove the URL names a page that is really packaged.
        assertEquals(AgreementActivity.class, a.getClass());
        assertEquals("file:///android_asset/web/privacy.htm", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream page = a.getAssets().open("web/privacy.htm")) {
            // The bytes are decoded explicitly as UTF-8 because the expected title is Chinese
            // text.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>用户协议和隐私政策</title>"));
        }
    }
}
