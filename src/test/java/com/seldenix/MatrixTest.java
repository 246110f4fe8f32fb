/*
 * Runs Matrix and its helpers under Robolectric. It covers how init reads the manifest and package
 * markers, the ID-number rules, the input watchers, and a NetHelper round trip to StandInServer.
 */
package com.seldenix;

import static com.seldenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.seldenix.gamecenter.SDKConstants;
import com.seldenix.matrix.Matrix;
import com.seldenix.net.NetHelper;
import com.seldenix.tool.ChineseWatcher;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.tool.NumWatch;
import com.seldenix.tool.SearchWather;
import com.seldenix.utils.IDCardUtil;
import com.seldenix.utils.SdkHttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MatrixTest {

    /**
     * With no channel or platform markers in the package, init falls back to channel "0", platform
     * "k4k8", the development server and tracking off.
     */
    @Test
    public void initReadsTheManifestAndUsesTheDevServer() {
        Activity game = TestSupport.game();
        Matrix.init(game);
        assertEquals("1001", SDKConstants.GAME_ID);
        assertEquals("matrix-app-key", SDKConstants.GAME_KEY);
        assertEquals(GlobalVariables.DevhttpUrl, GlobalVariables.httpUrl);
        assertFalse(SDKConstants.ReYunTrack);
        assertEquals("0", SDKConstants.CHANNEL_ID);
        assertEquals("k4k8", SDKConstants.platform);
    }

    /**
     * Only the entry names matter: init takes what follows "channel_" and "platform_" under
     * META-INF, so 77 and abc. The entries are left empty.
     */
    @Test
    public void initTakesChannelAndPlatformFromThePackageFile() throws Exception {
        Activity game = TestSupport.game();
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_77"));
            zip.putNextEntry(new ZipEntry("META-INF/platform_abc"));
        }
        // Pointing sourceDir at the temporary zip makes init scan it as the installed package.
        game.getApplicationInfo().sourceDir = apk.getPath();
        Matrix.init(game);
        assertEquals("77", SDKConstants.CHANNEL_ID);
        assertEquals("abc", SDKConstants.platform);
    }

    @Test
    public void idCardRules() {
        // Worked check: the first 17 digits times their weights sum to 167, and 167 % 11 = 2 picks
        // 'X' from "10X98765432". Lower-case x passes because of toUpperCase.
        assertTrue(IDCardUtil.isIDCard("11010519491231002X"));
        assertTrue(IDCardUtil.isIDCard("11010519491231002x"));
        assertFalse("wrong check digit", IDCardUtil.isIDCard("110105194912310021"));
        // February 30 fails because the date parser is non-lenient.
        assertFalse("no such date", IDCardUtil.isIDCard("11010519490230002X"));
        assertFalse("letters", IDCardUtil.isIDCard("1101051949123100AX"));
        // A 15-digit number gets "19" before its six date digits, giving 19491231, and has no
        // check digit.
        assertTrue(IDCardUtil.isIDCard("110105491231002"));
        assertFalse("month 13", IDCardUtil.isIDCard("110105491331002"));
    }

    /**
     * setText fires afterTextChanged, so each field already holds the filtered text when read.
     * SearchWather keeps letters, digits, '_' and '@' here, but drops the space, the Chinese
     * character and '!'.
     */
    @Test
    public void watchersKeepTheirCharacters() {
        Activity game = TestSupport.game();
        EditText chinese = new EditText(game);
        chinese.addTextChangedListener(new ChineseWatcher(chinese));
        chinese.setText("张a三1");
        assertEquals("张三", chinese.getText().toString());
        EditText account = new EditText(game);
        account.addTextChangedListener(new SearchWather(account));
        account.setText("ab 中_@1!X");
        assertEquals("ab_@1X", account.getText().toString());
        EditText digits = new EditText(game);
        digits.addTextChangedListener(new NumWatch(digits));
        digits.setText("1a2-3");
        assertEquals("123", digits.getText().toString());
    }

    @Test
    public void netHelperHandsTheReplyToOnResponse() throws Exception {
        TestSupport.server();
        Activity game = TestSupport.game();
        Matrix.init(game);
        // A one-element array lets the anonymous listener store the reply.
        final String[] reply = new String[1];
        NetHelper.getMobileRegCode(new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onCancelled() {
                // Setting a value on cancel also ends the wait, and the assertion message then
                // shows "cancelled".
                reply[0] = "cancelled";
            }
        }, game, "12345");
        waitFor(() -> reply[0] != null);
        // A five-digit number is rejected by the server with state 3 and its format message.
        assertTrue(reply[0], reply[0].contains("\"state\":3") && reply[0].contains("手机号码格式不正确"));
    }
}
