package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Point 4: the cloud functions that the app names answer as their callers read them: the old voucher screen's
 * redeem (PopUpVoucherMultiPleCheckDialogFragment: count and PIN, an int confirmStatus), the wall's follow
 * button (FollowButtonClickListener) and the photo page's view time (SingleWallGroupItemRecyclerAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudNamesTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static int redeem(String voucher, String pin, int count) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("confirmCode", pin);
        param.put("voucherID", voucher);
        param.put("providerID", "");
        param.put("voucherExchangedNum", count);
        param.put("platform", "android");
        HashMap<String, Object> result = ParseCloud.callFunction(
                RuntimeEnvironment.getApplication().getString(R.string.parse_cloud_voucher_v2_confirm_code), param);
        return (int) result.get("confirmStatus");
    }

    @Test
    public void theOldVoucherRedeemTheFollowButtonAndThePhotoViewTimeAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Rows.signUp("Chef");
        ParseUser chef = ParseUser.getCurrentUser();
        ParseObject photo = Rows.post("Tea").get(0);
        String voucher = TestUsers.rest("POST", "classes/Voucher", new JSONObject().put("name", "Free tea")
                .put("remainNum", 5).put("confirmCode", "4321"), null, true).getString("objectId");

        Rows.signUp("Guest");
        assertEquals(0, redeem(voucher, "1111", 2)); // a wrong PIN
        assertEquals(2, redeem(voucher, "4321", 6)); // more than are left
        assertEquals(5, ParseQuery.getQuery("Voucher").get(voucher).getInt("remainNum"));
        assertEquals(1, redeem(voucher, "4321", 2));
        assertEquals(3, ParseQuery.getQuery("Voucher").get(voucher).getInt("remainNum"));

        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", chef.getObjectId());
        follow.put("followStatus", true);
        assertNotNull(ParseCloud.callFunction(app.getString(R.string.cloud_update_user_follow_status), follow));
        assertEquals(1, ParseUser.getCurrentUser().getRelation("following").getQuery().whereEqualTo("objectId", chef.getObjectId()).count());

        Map<String, String> params = new HashMap<>();
        params.put("photoId", photo.getObjectId());
        ParseCloud.callFunction("updatePhotoLastViewTime", params);
        assertNotNull(ParseQuery.getQuery("Photo").get(photo.getObjectId()).getDate("lastViewTime"));
    }
}
