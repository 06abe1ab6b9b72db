/*
 * Tests the order history screen in two ways. The first test works end to end: it signs in, saves
 * contact details, places a three-bottle order from the main tabs and opens the history from the
 * menu. The second binds Gson-built quotes straight to OrderHistoryAdapter. The row helper turns a
 * bound row into one string: the description plus the names of whichever status and payment marks
 * are visible, so each row is checked with a single equality.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.model.Quote;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.ProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest extends AppTest {

    @Test
    public void listsThePlacedOrder() {
        signIn("Eve", "0831115555");
        ProfileActivity profile = QuoteActivityTest.openProfile(new Intent());
        // Saving contact details first is what lets the order click below finish the quote screen
        // without a detour to the profile screen.
        QuoteActivityTest.save(profile, "0831115555", "eve@example.com");
        waitFor(profile::isFinishing);
        MainTabActivity main = BuyGasFragmentTest.mainTab();
        // Builds the quote screen from the intent the main tab produced for 3 bottles; true is the
        // flag the cash-order test passes, and the card tests pass false.
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, BuyGasFragmentTest.quoteFromTab(main, 3, true)).setup().get();
        quote.findViewById(R.id.bOrder).performClick();
        waitFor(quote::isFinishing);

        shadowOf(main).clickMenuItem(R.id.action_order_history);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.rvList);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // 3 bottles at R 930.00 fits the R 310.00 that QuoteActivityTest shows for one bottle: 3 x
        // 310 = 930.
        assertTrue(shows(list, "3 x 9kg bottles\n") && shows(list, "R 930.00") && shows(list, BuyGasFragmentTest.ADDRESS));
    }

    @Test
    public void rowsSpellOutCountsDeliveryAndPaymentType() {
        Gson gson = new Gson();
        // Each JSON object sets only the fields it names, and the expected rows show that
        // quantities left out produce no line.
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(new ArrayList<>(Arrays.asList(
                gson.fromJson("{nineQuantity: 2, fourtyEightQuantity: 1, delivered: true, paymentType: 'card'}", Quote.class),
                gson.fromJson("{nineQuantity: 1, nineTeenQuantity: 3, delivered: false, paymentType: 'cash'}", Quote.class))),
                RuntimeEnvironment.getApplication());

        // A count of 1 uses the singular bottle and any other count the plural, and every line
        // ends in a newline, so the marks appended by row start after "\n".
        assertEquals("2 x 9kg bottles\n1 x 48kg bottle\n delivered card", row(adapter, 0));
        // delivered false shows the pending mark in place of the delivered one.
        assertEquals("1 x 9kg bottle\n3 x 19kg bottles\n pending cash", row(adapter, 1));
    }

    /** The row's description and which of its delivered/pending and card/cash marks are visible. */
    private static String row(OrderHistoryAdapter adapter, int position) {
        // The FrameLayout is only a parent to inflate against, and view type 0 is passed; a new
        // holder per call keeps rows from sharing state.
        OrderHistoryAdapter.ListItemViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;
        // Marks are appended in a fixed order (delivered, pending, card, cash), so a row showing
        // both marks of a pair, or neither, yields a string the asserts reject.
        return BuyGasFragmentTest.text(row, R.id.tvOrderDescription)
                + (visible(row, R.id.llDelivered) ? " delivered" : "") + (visible(row, R.id.llDelivery) ? " pending" : "")
                + (visible(row, R.id.llPaymentTypeCard) ? " card" : "") + (visible(row, R.id.llPaymentTypeCash) ? " cash" : "");
    }

    private static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
