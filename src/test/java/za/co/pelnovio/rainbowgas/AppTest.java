/*
 * Base class for the Robolectric tests. Before each test it clears the dependency container, the
 * default EventBus, the Facebook token and profile, and any pending Crouton banners, then starts a
 * BackendServer given a one-element set holding ADMIN_MOBILE. After each test it stops that
 * server. Subclasses sign in with signIn, poll with waitFor while the main looper runs queued
 * work, and look for rendered text with shows.
 */
package za.co.pelnovio.rainbowgas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import za.co.pelnovio.rainbowgas.backend.BackendServer;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

/**
 * Runs each test against a fresh stand-in backend where service_url points, with the app's
 * process-wide singletons reset as a new process would have them.
 */
public abstract class AppTest {
    protected static final String ADMIN_MOBILE = "0820000001";

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Nulling these private static fields through reflection makes EventBus.getDefault build a
        // new bus without the previous test's subscribers. DependencyFactory's container field is
        // cleared the same way.
        setStatic(DependencyFactory.class, "container", null);
        setStatic(EventBus.class, "defaultInstance", null);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        Crouton.cancelAllCroutons();
        // The port is fixed, so stopBackend has to run after each test or the next start could not
        // bind it.
        server = new BackendServer(18080, Collections.singleton(ADMIN_MOBILE));
        server.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Only for static fields: Field.set ignores the null receiver for a static field and throws
     * NullPointerException for an instance field.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Lets the background handlers talk to the backend and the main looper deliver their answers.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls at most 200 times with a 25 ms sleep between checks, about 5000 ms of sleeping,
        // before failing with "timed out". Each round runs everything queued on the main looper
        // before testing the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Signs in through the login screen with the given mobile number and waits for the token.
     */
    protected static void signIn(String firstName, String mobileNumber) {
        // The current Facebook profile is set before the login screen is built. Its last name is
        // always Tester, so a user signed in as Ada later shows as Ada Tester.
        Profile.setCurrentProfile(new Profile(firstName, "Tester"));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.etMobileNumber)).setText(mobileNumber);
        login.get().findViewById(R.id.bFacebookLogin).performClick();
        // Login counts as done once the activity is finishing. Destroying it ends its lifecycle
        // before the caller builds the next screen.
        waitFor(() -> login.get().isFinishing());
        login.destroy();
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. Visibility is never
     * checked, so hidden views count too.
     */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
