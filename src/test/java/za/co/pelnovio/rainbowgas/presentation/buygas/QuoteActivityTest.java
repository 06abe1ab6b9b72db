/*
 * Drives the quote screen's order button through its payment paths. A cash order detours to the
 * profile screen for contact details. A card order of R 1000 or more must pass the bank page,
 * while a smaller card order is paid straight after the card scan. Each test builds activities
 * with Robolectric and plays each started screen's part by returning its result through
 * receiveResult under the intent the quote screen started. openProfile and save are shared with
 * OrderHistoryActivityTest; cardQuote and scanCard set up the card cases.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.pelnovio.rainbowgas.presentation.buygas.BuyGasFragmentTest.awaitStart;
import static za.co.pelnovio.rainbowgas.presentation.buygas.BuyGasFragmentTest.mainTab;
import static za.co.pelnovio.rainbowgas.presentation.buygas.BuyGasFragmentTest.quoteFromTab;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Year;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.WebpageActivity;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.ProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest extends AppTest {

    @Test
    public void cashOrderAsksForContactDetailsThenOpensOrderHistory() {
        signIn("Cas", "0831112222");
        MainTabActivity main = mainTab();
        Intent quoteIntent = quoteFromTab(main, 1, true);
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, quoteIntent).setup().get();
        // One 9Kg bottle costs R 310.00, and the true flag gives a cash quote, as the Cash label
        // confirms.
        assertTrue(shows(quote, "9Kg: 1") && shows(quote, BuyGasFragmentTest.ADDRESS) && shows(quote, "R 310.00") && shows(quote, "Cash"));

        quote.findViewById(R.id.bOrder).performClick();
        // The profile screen is started for a result with request code 43, and its answer is later
        // handed back to the quote screen under that intent.
        IntentForResult details = awaitStart(quote, ProfileActivity.class.getName());
        assertEquals(43, details.requestCode);
        ProfileActivity profile = openProfile(details.intent);
        assertEquals("0831112222", ((EditText) profile.findViewById(R.id.etMobileNumber)).getText().toString());
        // An email with nothing after the @ must be refused with a banner while the screen stays
        // open.
        save(profile, "0831113333", "cas@");
        waitFor(() -> shows(profile, "Email address is not valid"));
        // Removes the error banner before saving again with a valid email.
        Crouton.cancelAllCroutons();
        save(profile, "0831113333", "cas@example.com");
        waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        // Robolectric does not return the profile's result on its own, so the test hands RESULT_OK
        // to the quote screen, which then completes the order.
        shadowOf(quote).receiveResult(details.intent, Activity.RESULT_OK, null);
        waitFor(quote::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quote).getResultCode());
        // Returning the quote screen's OK to the main tabs in the same way makes them open the
        // order history.
        shadowOf(main).receiveResult(quoteIntent, Activity.RESULT_OK, null);
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardFromR1000NeedsTheBankPageConfirmation() throws Exception {
        // Four bottles at R 310 come to R 1240, at or above R 1000, so the card payment goes to
        // the bank page (request code 34) instead of completing at once.
        QuoteActivity quote = cardQuote(4);
        scanCard(quote);
        IntentForResult page = awaitStart(quote, WebpageActivity.class.getName());
        assertEquals(34, page.requestCode);

        // A cancelled bank page shows the failure banner and leaves the quote open for another
        // try.
        shadowOf(quote).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> shows(quote, "Your payment did not go through. Please try again."));
        assertFalse(quote.isFinishing());

        // The page intent carries HTML whose first href is the bank link; requesting it without
        // following redirects exposes the Location header the bank returns to.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page.intent.getStringExtra("html"));
        assertTrue(link.find());
        HttpURLConnection bank = (HttpURLConnection) new URL(link.group(1)).openConnection();
        bank.setInstanceFollowRedirects(false);
        String returnAddress = bank.getHeaderField("Location");
        WebpageActivity web = Robolectric.buildActivity(WebpageActivity.class, page.intent).setup().get();
        WebView webView = web.findViewById(R.id.wvWebPage);
        // Passing that return address to the page's WebViewClient is how the page learns the
        // payment ended, and it then closes itself.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, returnAddress);
        assertTrue(web.isFinishing());

        Crouton.cancelAllCroutons();
        // The page's own result code is relayed, so the quote screen finishes with OK only if the
        // page reported success.
        shadowOf(quote).receiveResult(page.intent, shadowOf(web).getResultCode(), null);
        waitFor(quote::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quote).getResultCode());
    }

    @Test
    public void cancelledScanToastsAndCardBelowR1000IsPaidAtOnce() {
        // One bottle is R 310, under R 1000, so no bank page follows the scan.
        QuoteActivity quote = cardQuote(1);
        Intent scan = awaitStart(quote, CardIOActivity.class.getName()).intent;
        // Cancelling the card.io scan shows a toast and keeps the quote open, so pressing Order
        // again starts a new scan.
        shadowOf(quote).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Scan was cancelled.", ShadowToast.getTextOfLatestToast());
        assertFalse(quote.isFinishing());

        quote.findViewById(R.id.bOrder).performClick();
        scanCard(quote);
        waitFor(quote::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quote).getResultCode());
        // The next recorded start is a card.io scan, not a bank page.
        assertEquals(CardIOActivity.class.getName(), shadowOf(quote).peekNextStartedActivity().getComponent().getClassName());
    }

    /** A customer with contact details orders card-paid 9Kg bottles: nothing asks for the details again. */
    private QuoteActivity cardQuote(int nines) {
        // Saving the details first keeps the order click from detouring to the profile screen.
        signIn("Dee", "0831114444");
        ProfileActivity profile = openProfile(new Intent());
        save(profile, "0831114444", "dee@example.com");
        waitFor(profile::isFinishing);
        // false is the card counterpart of the cash tests' true flag.
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, quoteFromTab(mainTab(), nines, false)).setup().get();
        quote.findViewById(R.id.bOrder).performClick();
        return quote;
    }

    /** Answers card.io as its scan screen would, with a valid card that expires in two years. */
    private static void scanCard(QuoteActivity quote) {
        Intent scan = awaitStart(quote, CardIOActivity.class.getName()).intent;
        // Month 7 of the year after next keeps the expiry in the future whenever the test runs;
        // 4111111111111111 is a widely used test card number.
        CreditCard card = new CreditCard("4111111111111111", 7, Year.now().getValue() + 2, "123", null, null);
        // RESULT_CARD_INFO, with the card under EXTRA_SCAN_RESULT, is the form in which card.io
        // returns a scan.
        shadowOf(quote).receiveResult(scan, CardIOActivity.RESULT_CARD_INFO, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
    }

    /** Opens the profile screen and waits until it shows the stored mobile number. */
    static ProfileActivity openProfile(Intent intent) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The mobile field fills only once the stored profile has loaded, so this wait puts the
        // load before any edits the caller makes.
        waitFor(() -> ((EditText) profile.findViewById(R.id.etMobileNumber)).length() > 0);
        return profile;
    }

    /**
     * Types both fields and taps Save without waiting; callers wait for the outcome themselves,
     * either an error banner or the screen finishing.
     */
    static void save(ProfileActivity profile, String mobile, String email) {
        ((EditText) profile.findViewById(R.id.etMobileNumber)).setText(mobile);
        ((EditText) profile.findViewById(R.id.etEmail)).setText(email);
        profile.findViewById(R.id.bSave).performClick();
    }
}
