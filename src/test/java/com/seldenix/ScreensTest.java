/*
 * Drives the SDK's screens end to end through Matrix and StandInServer. TestSupport helpers find
 * the container activity, read its current content view, and type into or click views by hint or
 * label. Tests then wait for toasts or callbacks. Covered are account and phone registration,
 * login, real-name binding and the pay page with its JavaScript bridge.
 */
package com.seldenix;

import static com.seldenix.TestSupport.click;
import static com.seldenix.TestSupport.content;
import static com.seldenix.TestSupport.find;
import static com.seldenix.TestSupport.type;
import static com.seldenix.TestSupport.waitFor;
import static com.seldenix.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.seldenix.activity.view.AccountInformation;
import com.seldenix.activity.view.DirectRecharge;
import com.seldenix.activity.view.login.CompleteRealNameInfoLayout;
import com.seldenix.activity.view.login.PhoneRegLayout;
import com.seldenix.activity.view.pay.Card70PayLayout;
import com.seldenix.common.LoginCallData;
import com.seldenix.common.LoginErrorMsg;
import com.seldenix.common.OnLoginListener;
import com.seldenix.common.PayCallData;
import com.seldenix.matrix.Matrix;
import com.seldenix.tool.MyWebChromeClient;
import com.seldenix.tool.PayJSObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Static so that account and phone names are unique across tests in one run.
     */
    private static int next;
    private StandInServer server;
    private Activity game;
    /**
     * Set only by a successful login; null means no success has been reported yet.
     */
    private LoginCallData loggedIn;

    private final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(LoginCallData result) {
            loggedIn = result;
        }

        @Override
        public void onLoginFailer(LoginErrorMsg error) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        game = TestSupport.game();
        // Every test starts from a fresh Matrix init against the server.
        Matrix.init(game);
    }

    /**
     * Opens the login screen and registers through it, returning the container activity so callers
     * can check whether it closed.
     */
    private Activity registerAccount(String account, String password) {
        Matrix.login(game, loginListener);
        return TestSupport.registerOnLoginScreen(game, account, password);
    }

    /**
     * A first registration logs in, closes the screen and yields a token. Registering the same
     * name again shows the duplicate toast and keeps the screen open.
     */
    @Test
    public void accountRegistrationLogsTheNewAccountIn() throws Exception {
        String account = "reg" + next++;
        Activity screen = registerAccount(account, "secret12");
        waitFor(() -> loggedIn != null);
        assertTrue(screen.isFinishing());
        assertEquals(server.lastRequest("matrix/login").get("username"), account);
        assertTrue(loggedIn.getToken().length() > 0);

        screen = registerAccount(account, "secret12");
        waitForToast("账号已存在");
        assertFalse(screen.isFinishing());
    }

    /**
     * The next login screen prefills the last account. A wrong password leaves loggedIn null, and
     * the right one closes the screen with a token different from the first.
     */
    @Test
    public void accountLogin() throws Exception {
        String account = "login" + next++;
        registerAccount(account, "secret12");
        waitFor(() -> loggedIn != null);
        String firstToken = loggedIn.getToken();
        // Reset so the next waitFor sees only the second login.
        loggedIn = null;

        Matrix.login(game, loginListener);
        Activity screen = TestSupport.container(game);
        assertEquals("the last account is filled in", account, find(content(screen), "请输入账号").getText().toString());
        type(content(screen), "请输入密码", "wrong12");
        click(content(screen), "登     录");
        waitForToast("账号或密码错误");
        assertNull(loggedIn);

        type(content(screen), "请输入密码", "secret12");
        click(content(screen), "登     录");
        waitFor(() -> loggedIn != null);
        assertTrue(screen.isFinishing());
        assertFalse(firstToken.equals(loggedIn.getToken()));
    }

    /**
     * The phone number is "138" plus an eight-digit counter, so next = 0 gives the 11-digit
     * 13800000000.
     */
    @Test
    public void phoneRegistration() throws Exception {
        String phone = "138" + String.format("%08d", next++);
        Matrix.login(game, loginListener);
        Activity screen = TestSupport.container(game);
        click(content(screen), "手机注册");
        View page = content(screen);
        assertTrue(page instanceof PhoneRegLayout);

        // Requesting a code with an empty phone number must be refused before any request is made.
        click(page, "获取验证码");
        waitForToast("手机号码不能为空");
        type(page, "请输入您的手机号码", phone);
        Button codeButton = (Button) find(page, "获取验证码");
        codeButton.performClick();
        waitForToast("短信已发送到手机上");
        // After sending, the button counts down and cannot be clicked, so a second code cannot be
        // requested at once.
        assertTrue("the countdown runs", codeButton.getText().toString().endsWith("秒"));
        assertFalse(codeButton.isClickable());

        // Five characters fall below the six-character minimum even with a valid SMS code.
        type(page, "字母和数字，不少于6位", "abc12");
        // The SMS code comes from the server for this phone number.
        type(page, "请输入您收到的验证码", server.smsCode(phone));
        click(page, "立即注册");
        waitForToast("密码不能少于6位");

        type(page, "字母和数字，不少于6位", "abc123");
        click(page, "立即注册");
        waitFor(() -> loggedIn != null);
        assertEquals(phone, server.lastRequest("matrix/login").get("username"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Binding checks the name first and then the ID check digit, and succeeds only with both
     * valid. Success returns to the account centre and sends real_name to matrix/bind_cert.
     */
    @Test
    public void realNameBinding() throws Exception {
        registerAccount("real" + next++, "secret12");
        waitFor(() -> loggedIn != null);
        Matrix.accountCenter(game);
        Activity screen = TestSupport.container(game);
        assertTrue(content(screen) instanceof AccountInformation);
        click(content(screen), "实名认证");
        View page = content(screen);
        assertTrue(page instanceof CompleteRealNameInfoLayout);

        type(page, "身份证号", "11010519491231002X");
        type(page, "登录密码", "secret12");
        click(page, "确     定");
        waitForToast("请输入真实用户名");
        type(page, "真实姓名", "张三");
        type(page, "身份证号", "110105194912310021");
        click(page, "确     定");
        waitForToast("请输入有效身份证");
        type(page, "身份证号", "11010519491231002X");
        click(page, "确     定");
        waitForToast("操作成功");
        assertTrue(content(screen) instanceof AccountInformation);
        assertEquals("张三", server.lastRequest("matrix/bind_cert").get("real_name"));

        // The account centre's lookup brings the bound number back; the form then shows it read-only.
        waitFor(() -> server.lastRequest("matrix/bind_info") != null
                && "11010519491231002X".equals(com.seldenix.model.AppGlobalData.getInstance().getCurrLogin().getCertNum()));
        // Once the bound number is stored, reopening the form must show the ID field disabled and
        // no submit button.
        click(content(screen), "实名认证");
        View bound = content(screen);
        assertFalse(find(bound, "身份证号").isEnabled());
        assertNull("no submit once bound", find(bound, "确     定"));
    }

    /**
     * The pay page opens from DirectRecharge and loads a paypage URL in a WebView with
     * MyWebChromeClient. Closing asks for confirmation and goes back. A payResult from the "js"
     * bridge reaches the pay listener and closes the screen.
     */
    @Test
    public void payPageLoadsThePayUrlAndReportsTheResult() throws Exception {
        final PayCallData[] result = new PayCallData[1];
        Matrix.pay(game, "6", "order-1", data -> result[0] = data);
        Activity screen = TestSupport.container(game);
        assertTrue(content(screen) instanceof DirectRecharge);
        click(content(screen), "立即支付");
        waitFor(() -> content(screen) instanceof Card70PayLayout);
        // Child 2 of the pay layout is the WebView, so changing that layout's child order breaks
        // this lookup.
        WebView webView = (WebView) ((ViewGroup) content(screen)).getChildAt(2);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/matrix/paypage?order="));
        assertTrue("the pay page has its chrome client", shadowOf(webView).getWebChromeClient() instanceof MyWebChromeClient);

        // Close asks first, then goes back to the pay page.
        ((ViewGroup) ((ViewGroup) content(screen)).getChildAt(0)).getChildAt(2).performClick();
        // The close button in the header, child 2 of child 0, opens this confirmation dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> content(screen) instanceof DirectRecharge);

        click(content(screen), "立即支付");
        waitFor(() -> content(screen) instanceof Card70PayLayout);
        webView = (WebView) ((ViewGroup) content(screen)).getChildAt(2);
        ((PayJSObject) shadowOf(webView).getJavascriptInterface("js")).payResult(0, "支付成功");
        waitFor(() -> result[0] != null);
        assertEquals(0, result[0].getCode());
        assertTrue(screen.isFinishing());
    }
}
