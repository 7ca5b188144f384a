/*
 * Tests InviteContactsActivity with device contacts put in through TestContacts and READ_CONTACTS
 * already granted, so the list loads with no permission flow. open() also sets a signed-in user
 * whose full name is expected inside the invite texts. row() lays the list out before reading a
 * row, and sendBy() acts in the latest dialog and returns the next started intent, or null when
 * sending is refused. The first test covers selection mode, the e-mail chooser, the per-row SMS
 * invite and the toolbar route to MainActivity; the second covers search, the limits on how many
 * contacts can be selected, select all and cancel.
 */
package com.torvovo.fittogether.presentation.contacts;

import static com.torvovo.fittogether.presentation.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.TestContacts;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After login the user invites device contacts by e-mail or SMS. */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private InviteContactsActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void backend() {
        // The backend must be running for the screen's calls, but its store is never read here, so
        // the returned server is not kept.
        TestBackend.start();
    }

    /** Opens the screen as the login routing does, for a signed-in user who allowed contacts. */
    private void open(String[]... contacts) {
        // Each array is name, phone and e-mail in that order, with null where a contact has no
        // value.
        TestContacts.install(contacts);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        User user = new User();
        user.setFirstName("Dana");
        user.setLastName("Fit");
        // The user is set in memory only; "Dana Fit", built from first and last name, is the name
        // the invite texts are expected to contain.
        AppController.setUser(user);
        // With "fromWalkThrough" set, the toolbar click at the end of the first test leads on to
        // MainActivity.
        Intent intent = new Intent(app, InviteContactsActivity.class).putExtra("fromWalkThrough", true);
        activity = Robolectric.buildActivity(InviteContactsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    private View row(int position) {
        // The list is laid out 4000 pixels tall, taller than in the suggestions test, so more rows
        // get holders; a position with no holder fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Picks e-mail or SMS in the invite dialog and sends; returns what was started, if anything. */
    private Intent sendBy(int radioId) {
        // This relies on the preceding click having just opened the invite dialog, and it leaves
        // that dialog in use for the next call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radioId).performClick();
        dialog.findViewById(R.id.btnSendInvite).performClick();
        // Returns null when the screen refuses to send and only shows a toast, which is how the
        // limit and no-address cases are checked.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void invitesSelectedContactsByEmailAndOneBySms() {
        // Bob has no e-mail and Cleo has no phone; the two gaps are what the per-row invite below
        // relies on.
        open(new String[]{"Ann Lee", "0700 111", "ann@mail.test"},
                new String[]{"Bob Ray", "0700 222", null},
                new String[]{"Cleo Park", null, "cleo@mail.test"});
        // The header reuses the tvSuggestedFriends view to show the invite message.
        assertEquals(app.getString(R.string.str_invite_contacts_msg), text(activity.getWindow().getDecorView(), R.id.tvSuggestedFriends));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Ann Lee", text(row(0), R.id.tvName));
        assertEquals("0700 111", text(row(0), R.id.tvPhone));
        assertEquals("ann@mail.test", text(row(0), R.id.tvEmail));

        // tvSelect turns on selection mode, after which clicking a row toggles it; rows 0 and 2
        // select Ann and Cleo.
        click(R.id.tvSelect);
        row(0).performClick();
        row(2).performClick();
        click(R.id.tvSendInvites);
        // E-mail goes through a chooser that wraps an ACTION_SENDTO "mailto:" intent, and the
        // addresses are expected in row order.
        Intent chooser = sendBy(R.id.rbSendEmailInvite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"ann@mail.test", "cleo@mail.test"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.str_email_invite_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the format string filled in with the sender's full name, "Dana Fit".
        assertEquals(app.getString(R.string.str_email_invite_content, "Dana Fit"), email.getStringExtra(Intent.EXTRA_TEXT));

        // One contact from its row's invite button: Bob has no e-mail, so only SMS reaches him.
        click(R.id.tvCancel);
        // After cancel, each row has its own invite button. E-mail is refused for Bob with a
        // toast, so the dialog has to be opened a second time to send by SMS.
        row(1).findViewById(R.id.tvInvite).performClick();
        assertNull(sendBy(R.id.rbSendEmailInvite));
        assertEquals(app.getString(R.string.str_email_invite_empty_email), ShadowToast.getTextOfLatestToast());
        row(1).findViewById(R.id.tvInvite).performClick();
        Intent sms = sendBy(R.id.rbSendSmsInvite);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The number goes into the sms: URI exactly as stored, space included.
        assertEquals("sms:0700 222", sms.getDataString());
        assertEquals(app.getString(R.string.str_sms_invite_content, "Dana Fit"), sms.getStringExtra("sms_body"));

        // The toolbar text leaves the walkthrough for MainActivity.
        click(R.id.tvToolbar);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void limitsSelectAllCancelAndSearch() {
        String[][] contacts = new String[16][];
        // Builds "Member 1" to "Member 16", each with a phone number and an e-mail.
        for (int i = 0; i < 16; i++) {
            contacts[i] = new String[]{"Member " + (i + 1), "0700" + (i + 1), "m" + (i + 1) + "@mail.test"};
        }
        open(contacts);

        // Search is expected to ignore case and match substrings: "member 1" matches Member 1 and
        // Member 10 to 16, which is 8 rows.
        activity.<TextView>findViewById(R.id.etSearch).setText("member 1");
        assertEquals(8, list.getAdapter().getItemCount());
        // Clearing the search brings back all 16 rows.
        click(R.id.ivClear);
        assertEquals(16, list.getAdapter().getItemCount());

        // Sixteen selected: over both limits, nothing is sent.
        click(R.id.tvSelect);
        click(R.id.tvSelectAll);
        click(R.id.tvSendInvites);
        assertNull(sendBy(R.id.rbSendEmailInvite));
        assertEquals(app.getString(R.string.str_email_max_contacts), ShadowToast.getTextOfLatestToast());
        // Each refusal closes the attempt, so the send button is clicked again to reopen the
        // dialog for SMS.
        click(R.id.tvSendInvites);
        assertNull(sendBy(R.id.rbSendSmsInvite));
        assertEquals(app.getString(R.string.str_sms_max_contacts), ShadowToast.getTextOfLatestToast());

        // Fifteen is within the e-mail limit.
        row(0).performClick();
        click(R.id.tvSendInvites);
        Intent email = sendBy(R.id.rbSendEmailInvite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(15, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Cancel after select all should leave selection mode: the select button returns, the send
        // button is hidden, and rows show their invite buttons again instead of checkmarks.
        click(R.id.tvSelectAll);
        click(R.id.tvCancel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSelect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvSendInvites).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvInvite).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.ivSelect).getVisibility());
    }
}
