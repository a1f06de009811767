/*
 * Sets up voucher test data and reaches the local backend over loopback HTTP. signedInUser signs a
 * user up through the Parse client, then adjusts that user with a master-key REST write and
 * re-fetches it. voucher writes a ShopUser row and then a Voucher row that points to it. Both go
 * through rest, which, like socket, ends in the one HTTP helper that returns the response body as
 * JSON. The ports come from environment variables, with defaults when they are unset.
 */
package com.obnovo.menu.bookmarkvoucher;

import com.parse.ParseUser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Voucher test data, written through the local backend's REST API with its master key (loopback only). */
final class Fixtures {
    static final String PARSE = "http://127.0.0.1:" + System.getenv().getOrDefault("MENU_PARSE_PORT", "1337") + "/parse";
    static final String SOCKET = "http://127.0.0.1:" + System.getenv().getOrDefault("MENU_SOCKET_PORT", "3000");

    private Fixtures() {}

    /** Signs a new user up and in with the app's Parse client; e-mail verified, phone verified or not. */
    static ParseUser signedInUser(boolean phoneVerified) throws Exception {
        // The 12 characters are the first 12 hex digits of a random UUID with its dashes removed,
        // so each call gets a new username, password and e-mail.
        String name = "h" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword("pw-" + name);
        user.setEmail(name + "@example.com");
        // Signing up also makes this the current Parse user, and it provides the objectId that the
        // REST update below needs.
        user.signUp();
        // The client cannot set these fields itself, so they go through the master-key PUT below.
        JSONObject update = new JSONObject().put("emailVerified", true).put("onboardingState", 3);
        if (phoneVerified) update.put("phoneNumber", "+886900000000").put("phoneNumberVerified", true);
        rest("PUT", "/users/" + user.getObjectId(), update);
        // Re-fetching copies the server-side changes into the local user object, so the app sees
        // the user as verified.
        user.fetch();
        return user;
    }

    /** A voucher of a new shop, published now (so it is the latest); returns its ShopUser objectId. */
    static String voucher(int voucherId, String title, String confirmCode, int count) throws Exception {
        // The ShopUser row must exist first, because the Voucher row's shopUser pointer needs its
        // objectId.
        String shopUser = rest("POST", "/classes/ShopUser", new JSONObject().put("name", "Shop " + title)
                .put("address", "Taipei").put("phoneNumber", "02-0000")).getString("objectId");
        // The start date is in the past and the end date far in the future, so the voucher is
        // valid whenever the test runs.
        rest("POST", "/classes/Voucher", new JSONObject().put("voucherId", voucherId).put("title", title)
                .put("item", "One " + title).put("description", "About " + title)
                .put("publishDateTime", date(java.time.Instant.now().toString())).put("startDateTime", date("2020-01-01T00:00:00.000Z"))
                .put("endDateTime", date("2099-01-01T00:00:00.000Z")).put("voucherCount", count).put("countLimited", 1)
                .put("confirmCode", confirmCode)
                .put("shopUser", new JSONObject().put("__type", "Pointer").put("className", "ShopUser").put("objectId", shopUser)));
        return shopUser;
    }

    static int nextVoucherId() {
        // Math.random() is in [0,1), so the cast gives 0 to 799999999 and the result runs from
        // 100000 to 800099999, which still fits in an int.
        return 100000 + (int) (Math.random() * 800000000);
    }

    private static JSONObject date(String iso) throws Exception {
        return new JSONObject().put("__type", "Date").put("iso", iso);
    }

    static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        return call(PARSE + path, method, body, true);
    }

    /** POST to the voucher socket server (e.g. /users/<id> to see whether the app's socket is connected). */
    static JSONObject socket(String path) throws Exception {
        // Sends a GET with no body and without the Parse headers.
        return call(SOCKET + path, "GET", null, false);
    }

    private static JSONObject call(String url, String method, JSONObject body, boolean parse) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Only backend calls carry the application id and master key; socket-server calls do not.
        if (parse) {
            c.setRequestProperty("X-Parse-Application-Id", "menu-local");
            c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
        }
        c.setRequestProperty("Content-Type", "application/json");
        // Output is turned on only when there is a body, so GET and DELETE calls send none.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status codes of 400 and up are read from the error stream, so a failed call still
        // returns its JSON body to the caller instead of throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return new JSONObject(buf.toString("UTF-8"));
    }
}
