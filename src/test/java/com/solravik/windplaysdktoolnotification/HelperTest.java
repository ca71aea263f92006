/*
 * Checks Helper's static utilities on their own: MD5 text, a JSON POST against a local HTTP
 * server, JSON encoding and decoding, sign strings, URL encoding, meta-data reading, the logout
 * callback and the tip toast. The meta-data and toast checks need a created game activity, and the
 * notify-address check changes windplaynotification.URL_STR, so it restores that value in finally.
 */
package com.solravik.windplaysdktoolnotification;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;

import com.solravik.sjh2.hy.SolraVikSDKToChannel;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void md5OfAKnownString() {
        // Lowercase hex, 32 characters.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Helper.getMD5Str("hello"));
    }

    @Test
    public void postSendsJsonToTheServerAndReturnsItsAnswer() throws Exception {
        // Port 0 lets the system pick a free port; the handler echoes the Content-Type header and
        // the body, so the answer shows exactly what was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            byte[] answer = (exchange.getRequestHeaders().getFirst("Content-Type") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            HttpEntity answer = Helper.MyHttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/pay",
                    "{\"order\":\"订单1\"}");
            // The request is sent as application/json with the body in UTF-8, so the non-ASCII
            // text arrives unchanged.
            assertEquals("application/json {\"order\":\"订单1\"}", EntityUtils.toString(answer, "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void jsonRoundTrip() throws Exception {
        Map<String, Object> order = new LinkedHashMap<>();
        // Createmap returns the map it filled, which lets calls nest as a value.
        Helper.Createmap(order, "amount", 6);
        Helper.Createmap(order, "user", Helper.Createmap(new LinkedHashMap<String, Object>(), "id", "u1"));
        String json = Helper.encodeJson(order);
        assertEquals("{\"amount\":6,\"user\":{\"id\":\"u1\"}}", json);
        assertEquals(order, Helper.decodeJson(json, Map.class));
        Map<String, Object> typed = (Map<String, Object>) Helper.decode(json, new TypeReference<Map<String, Object>>() {
        });
        // A whole-number JSON value decodes as an Integer, so 6 compares equal to the int 6.
        assertEquals(6, typed.get("amount"));
    }

    @Test
    public void signStringSortsKeysAndEncodes() {
        Map<String, Object> sign = new HashMap<>();
        sign.put("uid", "u1");
        sign.put("amount", 6);
        sign.put("note", null);
        // Keys are sorted (amount, note, uid) and joined with no separator; a null value gives an
        // empty value after '='.
        assertEquals("amount=6note=uid=u1", Helper.getSignData(sign));
        // Spaces become '+', reserved characters and non-ASCII text become UTF-8 percent escapes.
        assertEquals("a+b%26c%3D%E5%80%BC", Helper.urlEncode("a b&c=值"));
    }

    @Test
    public void metaDataDropsTheFirstCharacterAndTheNotifyAddressFollowsTheRechargeUrl() {
        SolraVikSDKToChannel game = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        String before = windplaynotification.URL_STR;
        try {
            game.RechargeURL_SDK("http://127.0.0.1/pay/");
            assertEquals("http://127.0.0.1/pay/notify", Helper.get_META_DATA_By_Name("solravikSDKNotifyAddress", game));
            // The same first-character drop applies to every key, here cutting the manifest value
            // down to "om.solravik…".
            assertEquals("om.solravik.sjh2.hy.SolraVikSDKToChannel",
                    Helper.get_META_DATA_By_Name("WPUNITYPLAYER_ADAPTER_ACTIVITIES", game.getApplication()));
        } finally {
            windplaynotification.URL_STR = before;
        }
    }

    @Test
    public void logoutCallbackReachesUnityAndTipsShow() {
        SolraVikSDKToChannel game = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        // The static logout callback sends the same message as windplaynotification's.
        Helper.SDK_Logout_CallBack();
        assertEquals(List.of("SolravikSdkObject.SDK_Logout_CallBack()"), GameSdkTest.sentToUnity());
        Helper.ShowTips(game);
        // The tip is one centred toast.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
