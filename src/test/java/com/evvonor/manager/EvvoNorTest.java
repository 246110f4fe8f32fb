/*
 * Drives the EvvoNor SDK facade against StandInServer. Each test runs init in setUp, triggers a
 * facade call, answers any dialog, then waits for a recorded callback or toast. Finally it checks
 * the parameters the server recorded for the endpoint. It also tests the sign-parameter builder,
 * content hashing and RSA signature check directly. Tests rely on waitFor polling and on idling
 * the main looper, because replies and dialog clicks run on the main thread.
 */
package com.evvonor.manager;

import static com.seldenix.TestSupport.waitFor;
import static com.seldenix.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;

import com.evvonor.listener.SDKListener;
import com.seldenix.TestSupport;
import com.seldenix.gamecenter.SDKConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EvvoNorTest {
    /**
     * Static so that account names stay distinct across tests in one run; the server remembers
     * registered accounts.
     */
    private static int next;
    private final EvvoNor sdk = EvvoNor.getInstance();
    /**
     * Each game callback as one string, such as "login failed: msg", so tests can wait on and
     * compare exact messages.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Activity game;

    private final SDKListener game_callbacks = new SDKListener() {
        public void onInitSuccess() {
            events.add("init");
        }

        // The map's toString is appended, so any login result is recorded, whatever it contains.
        public void onLoginSuccess(Map<String, String> result) {
            events.add("login " + result);
        }

        public void onLoginFailed(String msg) {
            events.add("login failed: " + msg);
        }

        public void onPaySuccess() {
            events.add("paid");
        }

        public void onPayFailed(String msg) {
            events.add("pay failed: " + msg);
        }

        public void onLogoutSuccess() {
            events.add("logout");
        }

        public void onLogoutFail() {
            events.add("logout failed");
        }

        public void onExit() {
            events.add("exit");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        game = TestSupport.game();
        // Cleared before init so that the first test's GAME_ID assertion shows this init set it,
        // not an earlier test sharing the static.
        SDKConstants.GAME_ID = null;
        sdk.init(game, game_callbacks);
    }

    /**
     * Waits through TestSupport.waitFor until the callback list contains the exact entry.
     */
    private void waitForEvent(String event) throws Exception {
        waitFor(() -> events.contains(event));
    }

    /**
     * Clicks a button on the newest AlertDialog, then runs pending main-looper tasks so the
     * click's effects are visible to the next assertion.
     */
    private void clickDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks that init sets Matrix up, shows the failed-check toast and sends company_id 45 and
     * plat_id 57. A failed check is sent again, and the game never hears onInitSuccess.
     */
    @Test
    public void initSendsTheRequestAndRetriesAFailedCheck() throws Exception {
        assertEquals("Matrix is initialised", "1001", SDKConstants.GAME_ID);
        waitForToast("验证未通过");
        Map<String, String> sent = server.lastRequest("fsdk/init");
        assertEquals("45", sent.get("company_id"));
        assertEquals("57", sent.get("plat_id"));
        // lastRequest returns a new map for each request, so an identity change means a retry
        // arrived.
        waitFor(() -> server.lastRequest("fsdk/init") != sent);
        assertFalse(events.contains("init"));
    }

    /**
     * Checks that a registration on the login screen logs in to matrix/login with the new account.
     * It then sends fsdk/login with a numeric username and a non-empty token, and the server's
     * rejection reaches the game as a login failure.
     */
    @Test
    public void loginResultSendsTheLoginRequest() throws Exception {
        String account = "fw" + next++;
        sdk.login(game);
        TestSupport.registerOnLoginScreen(game, account, "secret12");
        waitForEvent("login failed: 登录失败:用户验证未通过");
        assertEquals(account, server.lastRequest("matrix/login").get("username"));
        Map<String, String> sent = server.lastRequest("fsdk/login");
        assertTrue(sent.get("username").matches("\\d+"));
        assertTrue(sent.get("token").length() > 0);
    }

    /**
     * Checks that the positive button of the test-account dialog logs in test_user_a. A direct
     * testLogin with a wrong password reports the server's message.
     */
    @Test
    public void testAccountDialogLogsTheAccountIn() throws Exception {
        sdk.showTestAccounts(game);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForEvent("login failed: 登录失败:用户验证未通过");
        assertEquals("test_user_a", server.lastRequest("fsdk/login").get("username"));

        EvvoNor.testLogin(sdk, "test_user_b", "wrong");
        waitForEvent("login failed: 账号或密码错误");
    }

    /**
     * A second registration of the same name gets a different toast, which shows the server kept
     * the first.
     */
    @Test
    public void register() throws Exception {
        String account = "acct" + next++;
        sdk.register(game, account, "secret12");
        waitForToast("注册验证失败");
        sdk.register(game, account, "secret12");
        waitForToast("账号已存在");
    }

    /**
     * Checks that a pay failure and an invalid amount of 0 both reach onPayFailed, and that the
     * amount is sent as "money".
     */
    @Test
    public void payFailuresReachTheGame() throws Exception {
        sdk.pay(game, Collections.singletonMap("money", "6"));
        waitForEvent("pay failed: 支付失败");
        assertEquals("6", server.lastRequest("fsdk/pay").get("money"));
        sdk.pay(game, Collections.singletonMap("money", "0"));
        waitForEvent("pay failed: 金额无效");
    }

    /**
     * Cancelling the confirmation must send no logout. Confirming sends switch=0, and the failure
     * is reported both to the game and as an fsdk/event with status "failed".
     */
    @Test
    public void logoutAsksFirstAndReportsAFailure() throws Exception {
        Map<String, String> before = server.lastRequest("fsdk/logout");
        sdk.logout(game);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Gives any background request time to arrive before checking that none did.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // assertSame compares map identity: the same map means no new fsdk/logout request was
        // recorded.
        assertSame("cancel sends nothing", before, server.lastRequest("fsdk/logout"));

        sdk.logout(game);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForEvent("logout failed");
        assertEquals("0", server.lastRequest("fsdk/logout").get("switch"));
        waitFor(() -> server.lastRequest("fsdk/event") != null);
        assertEquals("logout", server.lastRequest("fsdk/event").get("event"));
        assertEquals("failed", server.lastRequest("fsdk/event").get("status"));
    }

    /**
     * Switching account goes through logout with switch=1 and needs no confirmation click.
     */
    @Test
    public void switchAccountSendsASwitchingLogout() throws Exception {
        sdk.switchAccount(game);
        waitForEvent("logout failed");
        assertEquals("1", server.lastRequest("fsdk/logout").get("switch"));
    }

    @Test
    public void exitDialogReachesTheExitCallback() throws Exception {
        sdk.exit(game);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(events.contains("exit"));
    }

    /**
     * The map iterates c, b, a, so the a=1&b=2&c=3 result shows buildSignParams sorts keys itself.
     * The hash line expects the known MD5 digest of "abc".
     */
    @Test
    public void signParamsAreSortedByKey() {
        Map<String, String> params = new TreeMap<>(Collections.reverseOrder());
        params.put("a", "1");
        params.put("c", "3");
        params.put("b", "2");
        assertEquals("a=1&b=2&c=3", EvvoNor.buildSignParams(sdk, params));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EvvoNor.hashContent(sdk, "abc"));
    }

    /**
     * Signs fixed content with a new 1024-bit RSA key and checks three cases: matching content
     * verifies, altered content fails, and an unparsable key returns false instead of throwing.
     */
    @Test
    public void verifySignatureChecksContentAndKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update("code=0&random=r".getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(EvvoNor.verifySignature(sdk, "SHA256WithRSA", "code=0&random=r", signature, publicKey));
        assertFalse(EvvoNor.verifySignature(sdk, "SHA256WithRSA", "code=0&random=x", signature, publicKey));
        assertFalse(EvvoNor.verifySignature(sdk, "SHA256WithRSA", "code=0&random=r", signature, "not a key"));
    }
}
