/*
 * Tests how ServiceClient and the gateways turn failed calls into exceptions and alerts. One test
 * makes an admin-only call as a customer, then points a ServiceClient at a local HTTP server that
 * answers 400 on /empty and 503 elsewhere. The other opens a screen with no token, then removes
 * the active network. The class subscribes to IsNetworkAvailableEvent to record the connectivity
 * reports posted.
 */
package za.co.pelnovio.rainbowgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.pelnovio.rainbowgas.event.IsNetworkAvailableEvent;
import za.co.pelnovio.rainbowgas.exception.NoNetworkException;
import za.co.pelnovio.rainbowgas.exception.ValidationException;
import za.co.pelnovio.rainbowgas.presentation.buygas.OrderHistoryActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest extends AppTest {
    /** Background colours of Crouton's Style.INFO and Style.ALERT banners. */
    public static final int INFO = 0xff33b5e5, ALERT = 0xffff4444;

    /**
     * Filled only after the test registers this instance on EventBus, one entry per event in the
     * order posted.
     */
    private final List<Boolean> networkEvents = new ArrayList<>();

    @Subscribe
    public void onMessage(IsNetworkAvailableEvent event) {
        networkEvents.add(event.isNetworkConnectivityAvailable());
    }

    @Test
    public void refusedRequestsBecomeValidationOrIOExceptions() throws Exception {
        signIn("Cas", "0831112222");
        Context context = RuntimeEnvironment.getApplication();
        DependencyFactory factory = DependencyFactory.getInstance(context);
        // The backend refuses this customer on an admin-only call, and the refusal surfaces as a
        // ValidationException carrying the server's message.
        ValidationException refused = assertThrows(ValidationException.class, () -> factory.getProductGateway().getDeliveries());
        assertEquals("Only admins can do this", refused.getMessage());

        // Port 0 lets the system choose a free port, read back through getAddress. A response
        // length of -1 sends the status with no body.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/empty") ? 400 : 503, -1);
            exchange.close();
        });
        other.start();
        try {
            ServiceClient client = new ServiceClient("http://localhost:" + other.getAddress().getPort(), factory.getUserStorage(), context);
            // A 400 with no body becomes a ValidationException with message Unauthorized, while a
            // 503 becomes a plain IOException. The HttpUrl overload of get must treat a 400 the
            // same way, even with a query string.
            assertEquals("Unauthorized", assertThrows(ValidationException.class, () -> client.get("/empty", true)).getMessage());
            assertThrows(IOException.class, () -> client.post("/down", "{}", true));
            assertEquals("Unauthorized", assertThrows(ValidationException.class, () -> client.get(HttpUrl.parse("http://localhost:" + other.getAddress().getPort() + "/empty?x=1"), true)).getMessage());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void missingTokenShowsAnAlertAndNoNetworkFailsBeforeSending() {
        // No signIn here, so there is no stored token and the screen must show the token alert.
        Activity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        waitFor(() -> shows(history, "Token does not exist"));
        assertEquals(ALERT, bannerColor(history, "Token does not exist"));

        ConnectivityManager connectivity = (ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check reports no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Registered only now, so the list holds just the events from the call below.
        EventBus.getDefault().register(this);
        assertThrows(NoNetworkException.class, () -> DependencyFactory.getInstance(history).getProductGateway().getGasBottles());
        // Exactly one event, reporting false, is posted for the refused call.
        assertEquals(List.of(false), networkEvents);
    }

    /** The background colour of the banner showing the text. */
    public static int bannerColor(Activity activity, String text) {
        // Climbs from the matching TextView, starting with the view itself, to the first view with
        // a ColorDrawable background. The text must be on screen, since find returns null
        // otherwise.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The same search as AppTest.shows, but it returns the first matching TextView in depth-first
     * order, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
