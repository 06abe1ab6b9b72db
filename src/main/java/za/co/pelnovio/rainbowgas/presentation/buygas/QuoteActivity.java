/*
 * Hosts QuoteFragment in contentFrame under a toolbar with an up button, and carries out the card
 * payment steps the fragment asks for. startCardIO launches the card.io scanner; its result
 * becomes a CreditCardPaymentRequestEvent built from the scanned card and the fragment's quote id.
 * Results from the payment web page and from the profile update are handed back to the fragment,
 * and the payment response handler ends the loading state started before the request was posted.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.WebpageActivity;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentRequestEvent;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentResponseEvent;

public class QuoteActivity extends BaseActivity implements QuoteFragment.QuoteFragmentInteractionListener  {
    /**
     * Tells the scanner result apart from the web page and profile results in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_CARD = 11;

    private Toolbar toolbar;
    private TextView tvTitle;
    private FrameLayout contentFrame;
    /**
     * Set in onCreate, either freshly created or taken from the fragment manager, and used by
     * every result branch.
     */
    private QuoteFragment quoteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_single_fragment_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);

        tvTitle.setText("Quote");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // On first creation the intent extras, including the quote JSON, become the fragment's
        // arguments; after recreation adding again would stack a second copy.
        if (savedInstanceState == null) {
            quoteFragment = new QuoteFragment();
            quoteFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFrame, quoteFragment)
                    .commit();
        } else {
            // The fragment manager restores the fragment after recreation
            quoteFragment = (QuoteFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startCardIO() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // Expiry and CVV are required because the payment request sends both; no postal code is
        // asked for.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN_CARD) {
            // Missing result data or a missing scan extra is treated as a cancelled scan.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                String expiryMonth = String.valueOf(scanResult.expiryMonth);
                // Pads single-digit months so the expiry is two month digits followed directly by
                // the year: month 3 becomes "03", month 11 stays "11".
                if (expiryMonth.length() == 1) {
                    expiryMonth = "0" + expiryMonth;
                }
                // Loading is cleared in the CreditCardPaymentResponseEvent handler.
                setLoading(true, contentFrame);
                EventBus.getDefault().post(new CreditCardPaymentRequestEvent(expiryMonth + String.valueOf(scanResult.expiryYear), scanResult.cvv, scanResult.cardNumber, quoteFragment.getQuote().getId()));
            } else {
                Toast.makeText(getApplicationContext(), "Scan was cancelled.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == WebpageActivity.REQUEST_3DSECURE) {
            // Returning from the payment page
            quoteFragment.getPaymentStatus();
        } else if (requestCode == QuoteFragment.REQUEST_UPDATE_PROFILE) {
            // Returning from the profile update
            if (resultCode == RESULT_OK) {
                // Only a successful profile update is forwarded; a cancelled one is ignored.
                quoteFragment.profileUpdated();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CreditCardPaymentResponseEvent event) {
        // Clears the loading state whatever the outcome of the payment.
        setLoading(false, contentFrame);
    }
}
