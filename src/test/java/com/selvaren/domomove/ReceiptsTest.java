/*
 * Checks the domo and lets receipt lists and their upload screens, signed in as DRV001 before each
 * test. Upload tests write blank PNG files into the device's public pictures folder, pick one
 * through the app's image dialog, and then read what the driver API server recorded in its uploads
 * list. Storage is not granted by Phone.setUp, so a test either grants it itself or follows the
 * app's permission request. A failed upload is made with Phone.offline(true), which has to be
 * switched back off before the next upload can reach the server.
 */
package com.selvaren.domomove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.selvaren.domomove.activities.LoginActivity;
import com.selvaren.domomove.activities.ReceiptsActivity;
import com.selvaren.domomove.activities.ReceiptsLetsActivity;
import com.selvaren.domomove.activities.UploadReceiptActivity;
import com.selvaren.domomove.activities.UploadReceiptLetsActivity;
import com.selvaren.domomove.utils.PreferenceUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: receipts and receipt uploads (domo and lets). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    /**
     * Needed to grant storage permissions during a test.
     */
    private Application app;
    /**
     * The screen after sign-in; its drawer opens each receipts list.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        home = Phone.signIn("DRV001", "secret1");
    }

    @Test
    public void bothScreensListThePendingAndVerifiedCashTasksOfTheirSource() throws Exception {
        Activity receipts = Phone.drawer(home, R.id.toReceipts);
        View pending = Phone.row(receipts, R.id.recycler_view, 0);
        assertEquals("DG1001", Phone.text(pending, R.id.task_id));
        assertEquals("8001", Phone.text(pending, R.id.order_id));
        assertEquals("Kedai Runcit Aman", Phone.text(pending, R.id.vendor_name));
        assertEquals("$25.50", Phone.text(pending, R.id.amount));
        // The count of receipts uploaded for this task; a successful upload below turns it to "1".
        assertEquals("0", Phone.text(pending, R.id.number));
        assertEquals("2026-12-15 10:20", Phone.text(pending, R.id.date_time));
        ((TabLayout) receipts.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 is the verified list; settling lets the new rows load before the first is read.
        assertEquals("DG1003", Phone.text(Phone.row(Phone.settle(receipts), R.id.recycler_view, 0), R.id.task_id));

        // The lets list is its own screen but uses the same view ids.
        Activity lets = Phone.drawer(home, R.id.toReceiptsLets);
        assertEquals("LT2001", Phone.text(Phone.row(lets, R.id.recycler_view, 0), R.id.task_id));
        ((TabLayout) lets.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals("LT2002", Phone.text(Phone.row(Phone.settle(lets), R.id.recycler_view, 0), R.id.task_id));
    }

    /**
     * Taps the first row of the list opened from the drawer; settle then returns the upload screen
     * that the tap starts.
     */
    private Activity upload(int menuItem) throws Exception {
        Activity receipts = Phone.drawer(home, menuItem);
        Phone.row(receipts, R.id.recycler_view, 0).performClick();
        return Phone.settle(receipts);
    }

    /** A 1536 x 2048 photo in the device's pictures folder. */
    private static File picture(String name) throws Exception {
        // Blank 1536 x 2048 image; its 2048 height is what the compression check below expects to
        // become 1024.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File file = new File(pictures, name);
        ImageIO.write(new BufferedImage(1536, 2048, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private void choose(Activity screen, int position) throws Exception {
        screen.findViewById(R.id.uploadFile).performClick();
        // The latest dialog is taken as the image chooser, so storage has to be granted beforehand
        // or a permission dialog comes first.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView images = picker.getListView();
        // performItemClick needs the row's view, so one is built from the adapter for that
        // position.
        images.performItemClick(images.getAdapter().getView(position, null, images), position, position);
        Phone.settle(screen);
    }

    /** The user allows storage when the app asks. */
    private void grantStorage() {
        // Grants both read and write storage, the permissions Phone.setUp leaves out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The upload screen of the first pending domo cash task, with a photo chosen. */
    private Activity uploadWithAPhoto() throws Exception {
        // Storage is granted and the picture written before the screen opens, so choosing works on
        // the first try.
        grantStorage();
        picture("receipt.png");
        Activity screen = upload(R.id.toReceipts);
        choose(screen, 0);
        return screen;
    }

    @Test
    public void aRowOpensItsUploadScreenWhichNeedsAnImage() throws Exception {
        Activity screen = upload(R.id.toReceipts);
        assertEquals(UploadReceiptActivity.class, screen.getClass());
        assertEquals("$25.50", Phone.text(screen, R.id.amount));
        assertEquals("$3.00", Phone.text(screen, R.id.delivery_fee));
        assertEquals("$28.50", Phone.text(screen, R.id.owed_amount));
        assertEquals("Receipt for Order #8001", Phone.text(screen, R.id.description));

        screen.findViewById(R.id.upload).performClick();
        // With no image chosen, the tap stops at a toast.
        assertEquals("Please select an image first.", ShadowToast.getTextOfLatestToast());
        Phone.settle(screen);
        // Settling first lets any request finish, so an empty uploads list means nothing was sent.
        assertTrue(Phone.api.uploads.isEmpty());
    }

    @Test
    public void theUploadAreaAsksForStorageThenOffersThePictures() throws Exception {
        Activity screen = upload(R.id.toReceipts);
        screen.findViewById(R.id.uploadFile).performClick();
        // Without storage, a tap shows a second dialog, and the latest one leads to the write
        // permission request.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog write = (AlertDialog) ShadowDialog.getLatestDialog();
        write.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle(screen);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        picture("a_receipt.png");
        picture("b_receipt.png");
        // With a_receipt.png and b_receipt.png in the folder, position 1 picks b_receipt.png, and
        // its name shows in the upload area.
        choose(screen, 1);
        assertEquals("b_receipt.png", Phone.text(screen, R.id.choose_file));
    }

    @Test
    public void anUploadSendsTheCompressedImageAndCountsTheReceipt() throws Exception {
        Activity screen = uploadWithAPhoto();
        // A failed upload gives the button back, so the driver can send again.
        Phone.offline(true);
        // Offline, every connection is refused, so the upload fails.
        assertFailedUploadCanBeSentAgain(screen);
        Phone.offline(false);
        Activity receipts = Phone.tap(screen, screen.findViewById(R.id.upload));

        assertEquals(ReceiptsActivity.class, receipts.getClass());
        // The first row's receipt count went from 0 to 1.
        assertEquals("1", Phone.text(Phone.row(receipts, R.id.recycler_view, 0), R.id.number));
        assertEquals(1, Phone.api.uploads.size());
        assertEquals("8001", Phone.api.uploads.get(0).orderId);
        assertEquals("Receipt for Order #8001", Phone.api.uploads.get(0).description);
        assertEquals("receipt.png", Phone.api.uploads.get(0).fileName);
        // Decodes the bytes the server received to check the image size.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Phone.api.uploads.get(0).picture));
        // Compressor 2.1.1 samples down by powers of two while both sides stay above its bounds.
        assertEquals(1024, sent.getHeight());

        // Storage is still granted and receipt.png still present from earlier in this test.
        Activity lets = upload(R.id.toReceiptsLets);
        assertEquals(UploadReceiptLetsActivity.class, lets.getClass());
        choose(lets, 0);
        Phone.offline(true);
        assertFailedUploadCanBeSentAgain(lets);
        Phone.offline(false);
        Activity letsReceipts = Phone.tap(lets, lets.findViewById(R.id.upload));
        assertEquals(ReceiptsLetsActivity.class, letsReceipts.getClass());
        assertEquals("1", Phone.text(Phone.row(letsReceipts, R.id.recycler_view, 0), R.id.number));
    }

    private static void assertFailedUploadCanBeSentAgain(Activity screen) throws Exception {
        TextView upload = screen.findViewById(R.id.upload);
        Phone.tap(screen, upload);
        // A failed upload shows this toast, then restores the button label and enables it again.
        assertEquals("error :(", ShadowToast.getTextOfLatestToast());
        assertEquals("UPLOAD", upload.getText().toString());
        assertTrue(upload.isEnabled());
    }

    @Test
    public void anUploadWithoutACurrentSessionSignsTheDriverOut() throws Exception {
        Activity screen = uploadWithAPhoto();
        // Resetting the server after sign-in is what leaves this upload without a current session.
        Phone.api.reset();
        Activity login = Phone.tap(screen, screen.findViewById(R.id.upload));

        assertEquals(LoginActivity.class, login.getClass());
        // Masks only these two flags, and requires both, so the login screen starts a new task
        // with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The stored user id is cleared to an empty string.
        assertEquals("", PreferenceUtils.getUserId());
        assertEquals("You have logged in on another device. Please login again.", ShadowToast.getTextOfLatestToast());
    }
}
