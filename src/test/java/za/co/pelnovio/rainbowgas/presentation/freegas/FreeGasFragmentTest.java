/*
 * Exercises the free-gas tab: scanning QR codes through the camera permission and the barcode
 * scanner intent, the running kilogram total, the list of scans, and claiming. openFreeGas, kgs,
 * scan and scanAndWait are shared with LoyaltyPointsHistoryActivityTest. scan skips the permission
 * prompt by granting the camera first, then answers the scanner with a SCAN_RESULT extra.
 * scanAndWait waits until both the success banner and the new total show.
 */
package za.co.pelnovio.rainbowgas.presentation.freegas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;

@RunWith(RobolectricTestRunner.class)
public class FreeGasFragmentTest extends AppTest {

    /** Signs a customer in and opens the tabs with the points loaded. */
    static MainTabActivity openFreeGas() {
        signIn("Fay", "0831234567");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // A new user starts at 0.0kg; waiting for that text means the points have loaded before
        // any scan.
        waitFor(() -> kgs(main).equals("0.0kg"));
        return main;
    }

    static String kgs(Activity main) {
        return ((TextView) main.findViewById(R.id.tvFreeGasKgs)).getText().toString();
    }

    /** Taps Scan with the camera allowed and answers as the barcode scanner does. */
    static void scan(MainTabActivity main, String code) {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.bScanQR).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        // SCAN_RESULT is the extra under which the barcode scanner returns the scanned text.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    static void scanAndWait(MainTabActivity main, String code, String kgs) {
        scan(main, code);
        waitFor(() -> shows(main, "You scored FREE GAS") && kgs(main).equals(kgs));
        // Clearing the banner stops the next wait from matching this scan's message.
        Crouton.cancelAllCroutons();
    }

    @Test
    public void scanningACodeScoresFreeGas() {
        MainTabActivity main = openFreeGas();

        main.findViewById(R.id.bScanQR).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The camera request uses code 30, and the test answers it by calling
        // onRequestPermissionsResult itself, since no dialog is shown.
        assertEquals(30, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(30, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("You need to accept the camera permission to claim your points", ShadowToast.getTextOfLatestToast());

        // The permission is granted in the shadow too, so any check the activity makes agrees with
        // the granted result passed in.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(30, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        // 0x0000c0de is the request code used to start the zxing scanner intent.
        assertEquals(0x0000c0de, started.requestCode);

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9KG-ABC123"));
        // A 9KG code is worth 0.9kg, a tenth of the bottle weight, just as the 48KG codes below
        // give 4.8kg.
        waitFor(() -> shows(main, "You scored FREE GAS") && kgs(main).equals("0.9kg"));
        Crouton.cancelAllCroutons();

        // The same code is refused on a second scan, and the total stays at 0.9kg.
        scan(main, "9KG-ABC123");
        waitFor(() -> shows(main, "This code has already been used"));
        assertEquals("0.9kg", kgs(main));
    }

    @Test
    public void listsPointsNewestFirstUnderTheirTotal() throws Exception {
        MainTabActivity main = openFreeGas();
        scanAndWait(main, "48KG-OLDER1", "4.8kg");
        // Waiting over a second between the scans gives them different times, so the newest-first
        // order can be checked.
        Thread.sleep(1100);
        // 4.8 + 0.9 = 5.7kg.
        scanAndWait(main, "9KG-NEWER1", "5.7kg");

        RecyclerView list = main.findViewById(R.id.rvFreeGas);
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 holds the newer 0.9kg scan and row 1 the older 4.8kg one.
        assertTrue(shows(list.getChildAt(0), "0.9kg"));
        assertTrue(shows(list.getChildAt(1), "4.8kg"));
    }

    @Test
    public void claimsNineKgForAReferenceNumber() {
        MainTabActivity main = openFreeGas();
        scanAndWait(main, "48KG-FIRST1", "4.8kg");

        main.findViewById(R.id.bClaim).performClick();
        // With 4.8kg, less than the 9kg claimed below, tapping Claim opens a dialog titled Claim
        // free gas.
        assertEquals("Claim free gas", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        scanAndWait(main, "48KG-SECOND", "9.6kg");
        main.findViewById(R.id.bClaim).performClick();
        // 9.6kg minus the 9kg claimed leaves 0.6kg.
        waitFor(() -> kgs(main).equals("0.6kg"));
        String content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // The reference is RG followed by six capital letters or digits.
        assertTrue(content, content.matches(".*Your reference number is : RG[A-Z0-9]{6}"));
    }
}
