/*
 * Drives LoginActivity through the Facebook button using the stub LoginManager, which signs in at
 * once, and checks what the sign-in leaves behind. typeAndSignIn sets the Facebook names, types
 * the mobile number and taps the button. Success stores the role and a token the server links to
 * the typed number, then opens the main tabs. An empty number is refused with the server's
 * message, and nothing is stored.
 */
package za.co.pelnovio.rainbowgas.presentation.loginandreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.facebook.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.DependencyFactory;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.ServiceClientTest;
import za.co.pelnovio.rainbowgas.persistantstorage.UserStorage;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void signsInWithTheTypedNumberAndStoresTokenAndRole() throws Exception {
        LoginActivity login = typeAndSignIn(ADMIN_MOBILE);
        waitFor(login::isFinishing);

        UserStorage storage = DependencyFactory.getInstance(login).getUserStorage();
        // The admin number signs in with the admin role.
        assertEquals("admin", storage.getRole());
        // the stored token is the server's session for the typed number
        assertEquals(ADMIN_MOBILE, DependencyFactory.getInstance(login).getProfileGateway().getMe().getMobileNumber());
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignupShowsTheServerMessageAndStays() {
        LoginActivity login = typeAndSignIn("");
        waitFor(() -> shows(login, "Mobile number is required"));

        // The refusal appears in the INFO banner colour defined in ServiceClientTest.
        assertEquals(ServiceClientTest.INFO, ServiceClientTest.bannerColor(login, "Mobile number is required"));
        assertFalse(login.isFinishing());
        // With no token stored and no screen started, the user stays on the sign-in screen.
        assertNull(DependencyFactory.getInstance(login).getUserStorage().getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static LoginActivity typeAndSignIn(String mobile) {
        // The stub keeps no profile until one is set, so the first and last names are supplied
        // here before signing in.
        Profile.setCurrentProfile(new Profile("Lee", "Tester"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        // With the stub LoginManager, this tap issues a token and reports success at once, without
        // opening any other screen.
        login.findViewById(R.id.bFacebookLogin).performClick();
        return login;
    }
}
