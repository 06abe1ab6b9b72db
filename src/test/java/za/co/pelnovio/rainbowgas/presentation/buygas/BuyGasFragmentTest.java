/*
 * Tests the Bottle Exchange tab of MainTabActivity: the count dialog, the price it produces, the
 * drop-off chosen through the place picker, and what Buy does with them. A complete order opens
 * QuoteActivity for a result, with the quote as JSON. An incomplete one is refused in a fixed
 * order: missing drop-off first, then missing count, then a drop-off too far away. The static
 * helpers are package-private and usable by other tests in the package.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.Utils;

@RunWith(RobolectricTestRunner.class)
public class BuyGasFragmentTest extends AppTest {
    /**
     * Every simulated place pick returns this address, whatever the coordinates.
     */
    static final String ADDRESS = "12 Main Rd, Sandton";

    @Test
    public void countsPricesAndDropOffLeadToAQuote() {
        signIn("Bea", "0831110001");
        MainTabActivity main = mainTab();
        View tab = buyTab(main);

        count(tab, "2");
        // Polled rather than asserted at once, since the price text may update after the count.
        // Two bottles must show the formatted value of 620.
        waitFor(() -> Utils.randFormatter(620).equals(text(tab, R.id.tvNinePrice)));
        assertEquals("2 bottle/s", text(tab, R.id.tvNineBottles));
        // An empty entry is ignored: the count and price keep their previous values.
        count(tab, "");
        assertEquals("2 bottle/s", text(tab, R.id.tvNineBottles));
        assertEquals(Utils.randFormatter(620), text(tab, R.id.tvNinePrice));

        // These coordinates must pass the distance check, unlike the Cape Town ones in the next
        // test.
        pickPlace(main, -26.1076, 28.0567);
        assertEquals(ADDRESS, text(tab, R.id.etDropOff));
        tab.findViewById(R.id.bBuy).performClick();

        IntentForResult quote = awaitStart(main, QuoteActivity.class.getName());
        // 77 is QuoteActivity's request code. The quote travels as a JSON string in the quote
        // extra, with card as the payment type when rbCash was not tapped.
        assertEquals(77, quote.requestCode);
        JsonObject json = JsonParser.parseString(quote.intent.getStringExtra("quote")).getAsJsonObject();
        assertEquals(2, json.get("nineQuantity").getAsInt());
        assertEquals(620.0, json.get("priceInRand").getAsDouble(), 0.001);
        assertEquals(ADDRESS, json.get("destinationDescription").getAsString());
        assertEquals("card", json.get("paymentType").getAsString());
    }

    @Test
    public void buyChecksDropOffThenCountThenDistance() {
        signIn("Bea", "0831110001");
        MainTabActivity main = mainTab();
        View tab = buyTab(main);

        // The first Buy has neither drop-off nor count set, yet must fail on drop-off, so drop-off
        // is checked first.
        tab.findViewById(R.id.bBuy).performClick();
        waitFor(() -> shows(main, "Choose a dropoff destination"));
        Crouton.cancelAllCroutons();
        // A far drop-off is set before any count, so the next refusal must come from the count
        // check, not distance.
        pickPlace(main, -33.9249, 18.4241);
        tab.findViewById(R.id.bBuy).performClick();
        waitFor(() -> shows(main, "Select number of GAS bottles"));

        count(tab, "1");
        MaterialDialog countDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.bBuy).performClick();
        // Waits for any dialog other than the count dialog. The latest dialog must then be the
        // out-of-range notice, whose custom view is a TextView.
        waitFor(() -> ShadowDialog.getLatestDialog() != countDialog);
        MaterialDialog franchise = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(franchise.isShowing());
        assertTrue(((TextView) franchise.getCustomView()).getText().toString().startsWith("We do not deliver that far"));
        // peekNextStartedActivity is turned into text so a null result passes too; no
        // QuoteActivity start may be queued.
        assertFalse(String.valueOf(shadowOf(main).peekNextStartedActivity()).contains("QuoteActivity"));
    }

    static MainTabActivity mainTab() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * Returns the view of the first attached fragment that is a BuyGasFragment, and fails the test
     * if there is none.
     */
    static View buyTab(MainTabActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BuyGasFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Bottle Exchange tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the 9Kg count dialog with the given entry. */
    static void count(View tab, String entry) {
        // Each call opens a new dialog, so the latest dialog is the one this tap opened.
        tab.findViewById(R.id.fabNine).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(entry);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Taps the drop-off field and answers the place picker as the picker screen would. */
    static void pickPlace(MainTabActivity main, double latitude, double longitude) {
        // Permission is granted before the tap. The main looper is idled at the end so the tab has
        // applied the picked place before the caller reads it.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        buyTab(main).findViewById(R.id.etDropOff).performClick();
        Intent picker = awaitStart(main, PlacePicker.ACTION_PICK_PLACE).intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_ADDRESS, ADDRESS)
                .putExtra(PlacePicker.EXTRA_LATITUDE, latitude).putExtra(PlacePicker.EXTRA_LONGITUDE, longitude));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Orders bottles from the Bottle Exchange tab as a customer does; returns the QuoteActivity intent. */
    static Intent quoteFromTab(MainTabActivity main, int nines, boolean cash) {
        // Sets the count, then the drop-off at fixed coordinates, then cash if asked, and taps Buy
        // last.
        View tab = buyTab(main);
        count(tab, String.valueOf(nines));
        pickPlace(main, -26.1076, 28.0567);
        if (cash) {
            tab.findViewById(R.id.rbCash).performClick();
        }
        tab.findViewById(R.id.bBuy).performClick();
        return awaitStart(main, QuoteActivity.class.getName()).intent;
    }

    /** Waits until the latest screen started for a result is the named class (or action). */
    static IntentForResult awaitStart(Activity activity, String target) {
        // Compares the component's class name when the intent names one, else its action, since
        // the place picker is started by action.
        waitFor(() -> {
            IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            return next != null && target.equals(next.intent.getComponent() != null
                    ? next.intent.getComponent().getClassName() : next.intent.getAction());
        });
        // Peeking left the entry queued during polling; this call removes and returns it.
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
