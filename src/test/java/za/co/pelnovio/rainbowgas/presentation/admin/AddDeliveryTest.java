/*
 * Walks an admin through adding a delivery. From DeliveriesActivity's empty list, the add button
 * opens AddDeliveryActivity for a result. Submitting with a field missing must show its banner, in
 * the order drop-off, date, bottle count. A full submit then finishes with RESULT_OK, and handing
 * that result back makes the list show the new delivery.
 */
package za.co.pelnovio.rainbowgas.presentation.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.ui.PlacePicker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.presentation.driver.DeliveriesActivity;

@RunWith(RobolectricTestRunner.class)
public class AddDeliveryTest extends AppTest {

    /**
     * Taps Add with the form still incomplete and waits for the given banner. It then cancels all
     * Croutons so the next wait cannot match a stale banner.
     */
    private static void addAndExpect(Activity add, String message) {
        add.findViewById(R.id.bAddDelivery).performClick();
        waitFor(() -> shows(add, message));
        Crouton.cancelAllCroutons();
    }

    @Test
    public void addedDeliveryJoinsTheList() {
        signIn("Ada", ADMIN_MOBILE);
        DeliveriesActivity deliveries = Robolectric.buildActivity(DeliveriesActivity.class).setup().get();
        RecyclerView list = deliveries.findViewById(R.id.rvDeliveries);
        // Waits until the list is shown and holds zero items, meaning the first load from this
        // fresh server has completed.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && list.isShown());

        deliveries.findViewById(R.id.fabAddDelivery).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(deliveries).getNextStartedActivityForResult();
        assertEquals(AddDeliveryActivity.class.getName(), opened.intent.getComponent().getClassName());
        // 43 is the request code DeliveriesActivity uses, and the same intent is later used to
        // route the result back.
        assertEquals(43, opened.requestCode);
        AddDeliveryActivity add = Robolectric.buildActivity(AddDeliveryActivity.class, opened.intent).setup().get();

        addAndExpect(add, "Choose a dropoff destination");
        // Location permission is granted before the drop-off field is tapped, and the tap must
        // then start the place picker by action.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        add.findViewById(R.id.etDropOff).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        // The result carries the address, latitude and longitude extras the picker defines; only
        // the address is checked on screen.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_ADDRESS, "7 Depot St").putExtra(PlacePicker.EXTRA_LATITUDE, -26.15)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, 28.05));
        assertEquals("7 Depot St", ((TextView) add.findViewById(R.id.etDropOff)).getText().toString());

        addAndExpect(add, "Choose a delivery date");
        add.findViewById(R.id.etDeliveryDate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January. The field must then show the
        // date as weekday, month, day and year.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((TextView) add.findViewById(R.id.etDeliveryDate)).getText().toString().equals("Tuesday, January 15, 2030"));

        addAndExpect(add, "Select number of GAS bottles");
        add.findViewById(R.id.fabNine).performClick();
        // Tapping fabNine opens a MaterialDialog with a text input. Entering 2 and confirming must
        // write "2 bottle/s".
        MaterialDialog count = (MaterialDialog) ShadowDialog.getLatestDialog();
        count.getInputEditText().setText("2");
        count.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("2 bottle/s", ((TextView) add.findViewById(R.id.tvNineBottles)).getText().toString());

        add.findViewById(R.id.bAddDelivery).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Returning RESULT_OK to DeliveriesActivity for the original request makes it reload. The
        // new row shows the admin as Ada Tester, from the profile set in signIn, with the picked
        // address.
        shadowOf(deliveries).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shows(list.getChildAt(0), "Ada Tester") && shows(list.getChildAt(0), "7 Depot St"));
    }
}
