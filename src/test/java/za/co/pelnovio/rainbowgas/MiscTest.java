/*
 * Two checks of shared app setup. OrderStatusActivity opens without finishing, and BaseFragment's
 * setFont and setFontBold apply the light and bold Source Sans Pro asset fonts. Building
 * LoginActivity must also leave CrashManager uninitialised.
 */
package za.co.pelnovio.rainbowgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.hockeyapp.android.CrashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

import za.co.pelnovio.rainbowgas.presentation.buygas.OrderStatusActivity;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MiscTest extends AppTest {

    @Test
    public void orderStatusOpensAndFragmentFontsComeFromTheAssets() {
        AppCompatActivity status = Robolectric.buildActivity(OrderStatusActivity.class).setup().get();
        assertFalse(status.isFinishing());

        BaseFragment fragment = new BaseFragment();
        // Added without a view and committed synchronously, so the fragment is attached to the
        // activity before setFont runs.
        status.getSupportFragmentManager().beginTransaction().add(fragment, "fonts").commitNow();
        TextView light = new TextView(status);
        TextView bold = new TextView(status);
        fragment.setFont(light);
        fragment.setFontBold(bold);
        assertEquals("SourceSansPro-Light.otf", fontOf(light));
        assertEquals("SourceSansPro-Bold.otf", fontOf(bold));
    }

    @Test
    public void crashReportingStaysOffWithTheShippedEmptyId() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A zero timestamp means CrashManager was never initialised during the login screen's
        // setup.
        assertEquals(0, CrashManager.getInitializeTimestamp());
    }

    /**
     * Robolectric's ShadowTypeface keeps the description the typeface was created from; its family
     * name is the asset file name.
     */
    private static String fontOf(TextView view) {
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }
}
