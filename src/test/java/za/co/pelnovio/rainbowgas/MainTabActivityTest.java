/*
 * Covers where MainTabActivity routes a launcher start. With no sign-in it finishes and starts
 * LoginActivity, an admin sign-in sends it to DeliveriesActivity, and a customer stays on the two
 * tabs. The first test also prints the screen reached and its visible texts. It then waits until
 * the backend's device record has a push token and checks the platform and app version.
 */
package za.co.pelnovio.rainbowgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.pelnovio.rainbowgas.presentation.driver.DeliveriesActivity;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTest {

    /**
     * The README's start command: launches the app as the launcher would and reports the screen
     * it reaches.
     */
    @Test
    public void startsAtTheLoginScreenAndRegistersTheDevice() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcherIntent()).setup().get();

        // No one is signed in, since AppTest cleared the access token and profile, so the app must
        // send the user to login and close itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Building LoginActivity from the recorded intent gives it whatever extras MainTabActivity
        // put there.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("Screen reached: " + login.getClass().getSimpleName());
        // trim drops the space that follows the last bracketed entry.
        System.out.println("It shows: " + visibleTexts(login.getWindow().getDecorView()).trim());

        // Device registration completes in the background, so the test polls until the first
        // device the server stored has a pushToken field. Only the first value of the map is
        // inspected.
        waitFor(() -> !server.getDevices().isEmpty() && server.getDevices().values().iterator().next().has("pushToken"));
        JsonObject device = server.getDevices().values().iterator().next();
        assertEquals("android", device.get("platform").getAsString());
        assertEquals("1.0", device.get("appVersion").getAsString());
    }

    @Test
    public void sendsAdminsToTheirDeliveries() {
        signIn("Ada", ADMIN_MOBILE);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcherIntent()).setup().get();

        assertEquals(DeliveriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void keepsCustomersOnTheTwoTabs() {
        signIn("Cas", "0831112222");
        // Cas signs in with a number other than ADMIN_MOBILE, so this start takes the customer
        // path.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcherIntent()).setup().get();

        assertFalse(main.isFinishing());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Bottle Exchange", tabs.getTabAt(0).getText().toString());
        assertEquals("Free Gas", tabs.getTabAt(1).getText().toString());
    }

    /**
     * The intent a home-screen launcher sends: ACTION_MAIN with CATEGORY_LAUNCHER.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Collects the text of shown TextViews in tree order, each as [text] followed by a space. An
     * empty TextView gives its hint instead, or nothing if it has no hint. For example, an empty
     * field with hint Name gives "[Name] ".
     */
    private static String visibleTexts(android.view.View view) {
        String texts = "";
        if (view instanceof android.widget.TextView && view.isShown()) {
            CharSequence text = ((android.widget.TextView) view).getText();
            CharSequence hint = ((android.widget.TextView) view).getHint();
            texts += text.length() > 0 ? "[" + text + "] " : hint != null ? "[" + hint + "] " : "";
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts += visibleTexts(group.getChildAt(i));
            }
        }
        return texts;
    }
}
