package com.obnovo.menu.d;

import static com.obnovo.menu.d.ShopDriver.rest;
import static com.obnovo.menu.d.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.shopinfo.ShopUserComeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.UUID;

/** d07: the people who have eaten at the shop, and following one of them. */
@RunWith(RobolectricTestRunner.class)
public class ShopUserComeTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void followingSomeoneWhoAteHereAndOpeningTheirProfile() throws Exception {
        ShopDriver.signIn();
        String name = "eater" + UUID.randomUUID().toString().substring(0, 6);
        String eater = rest("POST", "users", new JSONObject().put("username", name).put("password", "pw-123456")
                .put("displayName", "Hungry Hippo").put("photoCount", 3)).getString("objectId");

        // the Intent the shop page builds in navToShopUserComeActivity
        ArrayList<String> ids = new ArrayList<>();
        ids.add(eater);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopUserComeActivity.class)
                .putStringArrayListExtra("user_id", ids);
        ShopUserComeActivity screen = Robolectric.buildActivity(ShopUserComeActivity.class, intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.activity_shop_user_come_listview);
        waitFor("the row of the user", () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Hungry Hippo", ((TextView) row.itemView.findViewById(R.id.layout_follow_list_item_name)).getText().toString());
        Button follow = row.itemView.findViewById(R.id.layout_follow_list_item_btn);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        waitFor("the follow to reach the backend", () -> rest("GET", "users/" + eater, null).optInt("followerCount") == 1);

        row.itemView.findViewById(R.id.layout_follow_list_item_view_to_user).performClick();
        Intent profile = ShopDriver.nextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(eater, profile.getStringExtra("user_object_id"));
    }
}
