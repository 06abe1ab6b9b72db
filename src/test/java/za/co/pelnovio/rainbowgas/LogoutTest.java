/*
 * Checks logout from the main screen's menu, once with each of the two tabs selected. Afterwards
 * the stored token and role must be null, the Facebook access token cleared, and both the main
 * screen and a second open screen finishing, with LoginActivity started.
 */
package za.co.pelnovio.rainbowgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.pelnovio.rainbowgas.persistantstorage.UserStorage;
import za.co.pelnovio.rainbowgas.presentation.buygas.OrderHistoryActivity;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTest {

    /** Logging out from either tab's menu signs out and closes every open screen. */
    @Test
    public void logoutFromEitherTabClearsTheSessionAndReturnsToLogin() {
        for (int tab = 0; tab < 2; tab++) {
            // Sign-in repeats on each pass because the previous pass logged out. The backend and
            // singletons are reset only between test methods, not between passes.
            signIn("Cas", "0831112222");
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(tab, false);
            Activity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
            // Drains the starts main made during setup, so the checks below see only what logout
            // starts.
            while (shadowOf(main).getNextStartedActivity() != null) { }

            assertTrue(shadowOf(main).clickMenuItem(R.id.action_logout));

            UserStorage storage = DependencyFactory.getInstance(main).getUserStorage();
            assertNull(storage.getToken());
            assertNull(storage.getRole());
            assertNull(AccessToken.getCurrentAccessToken());
            for (Activity screen : new Activity[] {main, history}) {
                assertTrue(screen.isFinishing());
                // Both iterations read from main's queue, so main must have recorded two
                // LoginActivity starts.
                assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
