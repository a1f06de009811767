/*
 * Drives the photo comment screen under Robolectric against the backend, which is started once for
 * the class. A comment is typed into the screen's box and sent with its send view, then checked
 * twice: in the activity's comment list and as an Activity row of type comment that points at the
 * photo. Two tests give the photo's meal a CommentCampaign with vouchers left and wait for the
 * dialog fragment tagged "get voucher". The third test edits and then deletes a comment through
 * the menu fragment tagged "editDialog" and the AlertDialogs that the menu opens.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.mainwall.PhotoCommentListActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The comment button of a wall card (the app opened from the launcher) opens the photo's comments;
 * a comment is saved and shown; a comment campaign on the meal rewards a voucher once.
 * A tap on my own comment offers to edit or delete it; emptied, an edit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCommentTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test in the class, because every save and query below goes to this
        // backend.
        Backend.start();
    }

    /** The screen as MainPageActivity.navToCommentList starts it, for a photo of a meal with a campaign. */
    private static PhotoCommentListActivity openComments(ParseObject photo, ParseUser owner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCommentListActivity.class);
        intent.putExtra("photo_object_id", photo.getObjectId());
        intent.putExtra("photo_user_id", owner.getObjectId());
        intent.putExtra("meal_position", 0);
        // setup() runs the activity through create, start and resume, so the returned screen has
        // already read these extras and laid out its views.
        return Robolectric.buildActivity(PhotoCommentListActivity.class, intent).setup().get();
    }

    /**
     * The photo is returned directly and the owner is handed back through the one-element array.
     * The campaign finds the photo through its mealID. With remainingCount 5, there is more stock
     * than the rewards any test here claims.
     */
    private static ParseObject photoWithCampaign(ParseUser[] owner) throws Exception {
        // The photo is made right after its owner is created, which is how these tests tie the two
        // together.
        owner[0] = WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Dinner");
        ParseObject campaign = new ParseObject("CommentCampaign");
        campaign.put("mealID", photo.getString("mealID"));
        campaign.put("remainingCount", 5);
        campaign.put("groupName", "Free tea");
        campaign.put("groupInfo", "One free tea at the shop");
        campaign.save();
        return photo;
    }

    /**
     * count() throws a checked exception, which cannot escape a lambda, so a failed query returns
     * -1 instead. That value fails any equality assert or waitFor condition on the count.
     */
    private static int comments(ParseObject photo) {
        try {
            return new ParseQuery<>("Activity").whereEqualTo("type", "comment").whereEqualTo("photo", photo).count();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void commentIsSavedAndTheCampaignGivesAVoucher() throws Exception {
        // A one-element array lets photoWithCampaign hand back the owner along with the photo.
        ParseUser[] owner = new ParseUser[1];
        ParseObject photo = photoWithCampaign(owner);
        WallDriver.viewer(owner[0]);
        MainPageActivity app = WallDriver.openApp();
        // Taps the Comment button on this photo's card on the wall. Robolectric only records the
        // intent this starts and launches nothing.
        OnScreen.tap(WallDriver.button(WallDriver.card(WallDriver.wall(app).mRecyclerView, photo), "Comment"));
        // The screen is built from the intent the tap recorded, so the test uses the extras the
        // wall really sends and not the ones openComments writes.
        PhotoCommentListActivity activity = Robolectric.buildActivity(PhotoCommentListActivity.class,
                WallDriver.started(PhotoCommentListActivity.class)).setup().get();

        activity.commentEditText.setText("So good");
        OnScreen.tap(activity.tvSend);

        // The comment is in the local list right after the tap, while the voucher dialog only
        // arrives later and has to be waited for.
        assertEquals("So good", activity.commentList.getLast().get_user_comment());
        WallDriver.waitFor("the voucher dialog",
                () -> activity.getSupportFragmentManager().findFragmentByTag("get voucher") != null);
        // getFirst throws when no row matches, so this line also proves that the comment was
        // saved.
        ParseObject saved = new ParseQuery<>("Activity").whereEqualTo("type", "comment").whereEqualTo("photo", photo).getFirst();
        assertEquals("So good", saved.getString("content"));
    }

    @Test
    public void anEmptyCommentIsNotSentAndASecondRewardIsRefused() throws Exception {
        ParseUser[] owner = new ParseUser[1];
        ParseObject photo = photoWithCampaign(owner);
        // A second user is created so that the comments come from someone other than the photo's
        // owner.
        WallDriver.newUser("Commenter");
        PhotoCommentListActivity activity = openComments(photo, owner[0]);

        // An empty box is sent first. The count of 1 below shows that this send saved nothing.
        activity.commentEditText.setText("");
        OnScreen.tap(activity.tvSend);
        activity.commentEditText.setText("First");
        OnScreen.tap(activity.tvSend);
        WallDriver.waitFor("the voucher dialog",
                () -> activity.getSupportFragmentManager().findFragmentByTag("get voucher") != null);
        // Exactly one row exists: the empty send added none and "First" added one.
        assertEquals(1, comments(photo));
        // the reward dialog covers the screen until its OK closes it
        OnScreen.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("get voucher")).getView()
                .findViewById(R.id.tv_get_voucher_ok));

        activity.commentEditText.setText("Second");
        OnScreen.tap(activity.tvSend);
        // The already-rewarded text is read from the app's string resources, so the check follows
        // the screen's own wording.
        String duplicated = activity.getString(R.string.photo_comment_list_activity_0136);
        WallDriver.waitFor("the already-rewarded message",
                () -> duplicated.equals(activity.tvShowMessage.getText().toString()));
        // The second comment is saved even though its reward is refused, which brings the count to
        // 2.
        assertEquals(2, comments(photo));
    }

    /** Taps my comment at the top of the list and picks an entry of the comment menu. */
    private static void commentMenu(PhotoCommentListActivity activity, int entry) {
        // Tapping the comment text of the top row opens the menu. idle() lets the fragment
        // transaction commit, so findFragmentByTag can find the menu.
        OnScreen.tap(activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cardview_comment_TextView_comment));
        WallDriver.idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editDialog");
        // entry is the view id of the menu row to pick, either edit or delete.
        OnScreen.tap(menu.getView().findViewById(entry));
        WallDriver.idle();
    }

    @Test
    public void myCommentCanBeEditedAndThenDeleted() throws Exception {
        ParseUser owner = WallDriver.newUser("Owner");
        // This photo has no campaign, so no voucher dialog gets in the way of sending and
        // checking.
        ParseObject photo = WallDriver.newPhoto("Soup");
        WallDriver.newUser("Commenter");
        PhotoCommentListActivity first = openComments(photo, owner);
        first.commentEditText.setText("Frist!");
        OnScreen.tap(first.tvSend);
        // Waiting on the backend count makes sure the comment exists before a second screen loads
        // the list.
        WallDriver.waitFor("the comment", () -> comments(photo) == 1);

        // A fresh screen lists the comment as loaded from the backend, not as the first screen
        // added it locally.
        PhotoCommentListActivity activity = openComments(photo, owner);
        // The view holder check waits until the row is laid out, because commentMenu taps inside
        // it.
        WallDriver.waitFor("my comment listed", () -> activity.commentList.size() == 1
                && activity.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        // emptied, the comment is refused and kept
        commentMenu(activity, R.id.tv_comment_edit);
        // A single space counts as empty. The toast appears and the listed comment keeps its old
        // text.
        AlertDialog emptied = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) emptied.findViewById(R.id.dialog_edit_text_edit_text_content)).setText(" ");
        OnScreen.tap(emptied.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("The comment is empty.", ShadowToast.getTextOfLatestToast());
        assertEquals("Frist!", activity.commentList.getFirst().get_user_comment());
        commentMenu(activity, R.id.tv_comment_edit);
        // The editor is opened again through the menu, and the latest dialog is fetched anew.
        AlertDialog editor = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.dialog_edit_text_edit_text_content)).setText("First!");
        OnScreen.tap(editor.getButton(DialogInterface.BUTTON_POSITIVE));
        // The list changes only after the edit is saved, so the test waits. The backend row is
        // then checked for the corrected text.
        WallDriver.waitFor("the edited comment", () -> "First!".equals(activity.commentList.getFirst().get_user_comment()));
        ParseObject saved = new ParseQuery<>("Activity").whereEqualTo("type", "comment").whereEqualTo("photo", photo).getFirst();
        assertEquals("First!", saved.getString("content"));

        // Delete asks for confirmation in an AlertDialog, and its positive button carries out the
        // delete.
        commentMenu(activity, R.id.tv_comment_delete);
        OnScreen.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        WallDriver.waitFor("the comment gone", () -> activity.commentList.isEmpty());
        // A count of 0 also rules out the -1 that comments returns on a failed query.
        assertEquals(0, comments(photo));
        WallDriver.back(activity, activity.mToolbar);
    }
}
