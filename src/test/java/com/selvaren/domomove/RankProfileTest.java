/*
 * Drives the rank, profile, Pocket verification and change-password screens under Robolectric,
 * signing in through the launcher as a driver types it and reading results back from views,
 * dialogs and toasts. Each test begins with Phone.setUp, which resets the driver API server and
 * clears the database's tasks, so no test sees another's sign-ins or changes. Small helpers read a
 * screen: the rank list as text rows, which rank panel is visible, and every view of a given type
 * in a view tree. A test that signs in a second time logs out and then calls Phone.pushy first,
 * because log out clears Pushy's settings.
 */
package com.selvaren.domomove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.activities.HomeActivity;
import com.selvaren.domomove.activities.LoginActivity;
import com.selvaren.domomove.activities.PocketVerificationActivity;
import com.selvaren.domomove.activities.ProfileDriverActivity;
import com.selvaren.domomove.activities.common.ChangePasswordActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: rank, profile, Pocket link, password change. */
@RunWith(RobolectricTestRunner.class)
public class RankProfileTest {

    /**
     * Kept so a test can call Phone.pushy again after a log out.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
    }

    /** The top ten as "name rank count" rows. */
    private static List<String> topTen(Activity rank) {
        // Each row is laid out through Phone.row so its view holder exists, then name, rank and
        // delivery count are joined with single spaces, e.g. rank 1 with 2 deliveries gives
        // "<name> 1 2".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) rank.findViewById(R.id.rvRank)).getAdapter().getItemCount(); i++) {
            View row = Phone.row(rank, R.id.rvRank, i);
            rows.add(Phone.text(row, R.id.tvName) + " " + Phone.text(row, R.id.tvRank) + " " + Phone.text(row, R.id.tvDelivery));
        }
        return rows;
    }

    /** Which one of the three panels shows. */
    private static String panel(Activity rank) {
        // Joins the names of the visible panels, so one visible panel gives one word and none
        // gives "", while two visible panels give a joined word such as "nicknamepocket" that no
        // assertion accepts.
        return (rank.findViewById(R.id.llAddNick).getVisibility() == View.VISIBLE ? "nickname" : "")
                + (rank.findViewById(R.id.llPocketLink).getVisibility() == View.VISIBLE ? "pocket" : "")
                + (rank.findViewById(R.id.llRank).getVisibility() == View.VISIBLE ? "rank" : "");
    }

    /**
     * Pre-order walk: a view is added before its children, and children in index order, so get(0)
     * in the tests is the first matching view in layout order; results build up in the list passed
     * in, which is also returned.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void theRankScreenShowsThisMonthAndTheTopTen() throws Exception {
        Activity rank = Phone.drawer(Phone.signIn("DRV001", "secret1"), R.id.toRank);
        assertEquals("rank", panel(rank));
        assertEquals("1", Phone.text(rank, R.id.tvRank));
        assertEquals("2", Phone.text(rank, R.id.tvDeliveries));
        // The expected label is the current month with US month names, so the screen opens on this
        // month.
        assertEquals(new SimpleDateFormat("MMMM, yyyy", Locale.US).format(new Date()), Phone.text(rank, R.id.dateRangeTv));
        assertEquals(List.of("Zaki 1 2", "Wei 2 1"), topTen(rank));
    }

    @Test
    public void aDriverWithoutNicknameOrPocketSeesWhatIsMissing() throws Exception {
        Activity home = Phone.signIn("DRV002", "secret2");
        // This driver has no nickname, so the nickname panel shows in place of the rank.
        assertEquals("nickname", panel(Phone.drawer(home, R.id.toRank)));
        Phone.drawer(home, R.id.logOut);
        Phone.pushy(app);
        // This driver's panel asks for the Pocket link instead.
        assertEquals("pocket", panel(Phone.drawer(Phone.signIn("DRV003", "secret3"), R.id.toRank)));
    }

    @Test
    public void theMonthPickerStaysIn2024AndReloadsRankAndTopTen() throws Exception {
        Activity rank = Phone.drawer(Phone.signIn("DRV001", "secret1"), R.id.toRank);
        rank.findViewById(R.id.dateRangeTv).performClick();
        Phone.settle(rank);
        // Takes the first fragment of the activity as the month picker; this holds only while no
        // other fragment is added.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) rank).getSupportFragmentManager().getFragments().get(0);
        List<NumberPicker> pickers = views(picker.getDialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        // Pickers come in tree order: month first, then year.
        NumberPicker month = pickers.get(0);
        NumberPicker year = pickers.get(1);
        // Minimum and maximum are both 2024, so only that year can be picked.
        assertEquals(2024, year.getMinValue());
        assertEquals(2024, year.getMaxValue());
        // Value 2 gives "March, 2024" below, so the month picker counts from zero.
        month.setValue(2);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle(rank);

        assertEquals("March, 2024", Phone.text(rank, R.id.dateRangeTv));
        // The rank reloads after the pick, so this waits for it before reading the delivery count
        // and the list.
        Phone.waitFor(() -> Phone.text(rank, R.id.tvRank).equals("2"));
        assertEquals("2", Phone.text(rank, R.id.tvDeliveries));
        assertEquals(List.of("Wei 1 3", "Zaki 2 2", "Rahman 3 1"), topTen(rank));
    }

    @Test
    public void aNicknameAndALinkedPocketOpenTheTopTen() throws Exception {
        Activity home = Phone.signIn("DRV002", "secret2");
        Activity profile = Phone.drawer(home, R.id.toProfile);
        assertEquals("No nickname yet", Phone.text(profile, R.id.tvNickname));
        ((EditText) profile.findViewById(R.id.etNickname)).setText("Noor");
        Phone.tap(profile, profile.findViewById(R.id.btnSaveNickname));
        assertEquals("Noor", Phone.text(profile, R.id.tvNickname));
        // A nickname alone moves the panel from nickname to the Pocket link, not yet to the rank.
        assertEquals("pocket", panel(Phone.drawer(home, R.id.toRank)));

        Activity verify = Phone.tap(profile, profile.findViewById(R.id.btnLinkPocket));
        assertEquals(PocketVerificationActivity.class, verify.getClass());
        // The verification screen gets the driver's user id, "2" for DRV002, as an extra.
        assertEquals("2", verify.getIntent().getStringExtra("userId"));
        EditText code = verify.findViewById(R.id.etCode);
        code.setText("ABC12");
        Phone.tap(verify, verify.findViewById(R.id.btnSubmit));
        // A five-character code is turned down for its length.
        assertEquals("Code must be 6 characters", ShadowToast.getTextOfLatestToast());
        String issued = Phone.api.pocketCode("2");
        // The wrong code always differs from the issued one: ZZZZZZ unless that was issued, then
        // YYYYYY.
        code.setText(issued.equals("ZZZZZZ") ? "YYYYYY" : "ZZZZZZ");
        Phone.tap(verify, verify.findViewById(R.id.btnSubmit));
        assertEquals("Please enter a valid code!", ShadowToast.getTextOfLatestToast());

        code.setText(issued);
        Phone.tap(verify, verify.findViewById(R.id.btnSubmit));
        Dialog success = ShadowDialog.getLatestDialog();
        // The dialog's text views in tree order are its title, then its message.
        List<TextView> texts = views(success.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        assertEquals("SUCCESS", texts.get(0).getText().toString());
        assertEquals("Your Pocket account is now linked.", texts.get(1).getText().toString());
        // The dialog's first button goes back to the profile and finishes the verification screen.
        Activity back = Phone.tap(verify, views(success.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0));
        assertEquals(ProfileDriverActivity.class, back.getClass());
        assertTrue(verify.isFinishing());
        // With both a nickname and a linked Pocket, the rank panel shows.
        assertEquals("rank", panel(Phone.drawer(home, R.id.toRank)));
    }

    @Test
    public void changingThePasswordFollowsTheServersAnswers() throws Exception {
        Activity home = Phone.signIn("DRV001", "secret1");
        Activity profile = Phone.drawer(home, R.id.toProfile);
        Activity change = Phone.tap(profile, profile.findViewById(R.id.btnChangePassword));
        assertEquals(ChangePasswordActivity.class, change.getClass());
        // Each attempt is current, new, confirm and the expected toast; the successful change
        // comes last because it changes the password and finishes the screen.
        String[][] tries = {
                {"secret1", "new1", "new2", "Passwords do not match!"},
                {"", "", "", "Please fill in all the required fields!"},
                {"wrong", "new1", "new1", "Your current password is incorrect!"},
                {"secret1", "new1", "new1", "Successfully changed password!"}};
        for (String[] attempt : tries) {
            ((EditText) change.findViewById(R.id.current_password)).setText(attempt[0]);
            ((EditText) change.findViewById(R.id.new_password)).setText(attempt[1]);
            ((EditText) change.findViewById(R.id.new_password_confirm)).setText(attempt[2]);
            Phone.tap(change, change.findViewById(R.id.change_password));
            assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(change.isFinishing());

        Phone.drawer(home, R.id.logOut);
        Phone.pushy(app);
        // After log out the old password is refused and sign-in stays on the login screen, while
        // the new one reaches the home screen.
        assertEquals(LoginActivity.class, Phone.signIn("DRV001", "secret1").getClass());
        assertEquals("Incorrect username/password. Please retry.", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class, Phone.signIn("DRV001", "new1").getClass());
    }
}
