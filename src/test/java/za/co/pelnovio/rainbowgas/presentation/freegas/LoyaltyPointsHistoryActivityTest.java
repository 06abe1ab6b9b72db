/*
 * Makes one claim from two 4.8kg scans (9.6kg, leaving 0.6kg), then opens the loyalty history from
 * the menu with the second tab selected and checks that it lists exactly that claim with its RG
 * reference.
 */
package za.co.pelnovio.rainbowgas.presentation.freegas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyPointsHistoryActivityTest extends AppTest {

    @Test
    public void listsTheClaimMade() {
        MainTabActivity main = FreeGasFragmentTest.openFreeGas();
        FreeGasFragmentTest.scanAndWait(main, "48KG-HIST01", "4.8kg");
        FreeGasFragmentTest.scanAndWait(main, "48KG-HIST02", "9.6kg");
        main.findViewById(R.id.bClaim).performClick();
        waitFor(() -> FreeGasFragmentTest.kgs(main).equals("0.6kg"));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(main).clickMenuItem(R.id.action_loyalty);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoyaltyPointsHistoryActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the started intent, so the history activity is built from it by
        // hand.
        LoyaltyPointsHistoryActivity history = Robolectric.buildActivity(LoyaltyPointsHistoryActivity.class, next).setup().get();
        RecyclerView list = history.findViewById(R.id.rvList);
        waitFor(() -> list.getChildCount() == 1);
        String reference = ((TextView) list.getChildAt(0).findViewById(R.id.tvGasClaimReferenceNumber)).getText().toString();
        // The row shows the reference in the same RG plus six characters form as the claim dialog,
        // after a "Reference number : " prefix.
        assertTrue(reference, reference.matches("Reference number : RG[A-Z0-9]{6}"));
        // 9kg is the amount of the single claim made above.
        assertTrue(shows(list.getChildAt(0), "9kg"));
    }
}
