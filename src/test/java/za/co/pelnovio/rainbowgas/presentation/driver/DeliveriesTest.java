/*
 * Checks the driver's delivery list from both sides of an order. customerOrders plays a customer's
 * phone by posting the app's request events on the default EventBus and reading the replies, which
 * leaves one cash order for a single 9 kg bottle. The admin test then opens the deliveries screen
 * and taps the row with real touch events to get the options dialog. It checks the navigate, call
 * and delivered buttons in turn. A customer opening the same screen is refused.
 */
package za.co.pelnovio.rainbowgas.presentation.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import za.co.pelnovio.rainbowgas.AppTest;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.AcceptQuoteRequestEvent;
import za.co.pelnovio.rainbowgas.event.GetQuoteRequest;
import za.co.pelnovio.rainbowgas.event.GetQuoteResponse;
import za.co.pelnovio.rainbowgas.event.ResponseEventBase;
import za.co.pelnovio.rainbowgas.event.UpdateProfileRequest;
import za.co.pelnovio.rainbowgas.model.DropoffLocation;

@RunWith(RobolectricTestRunner.class)
public class DeliveriesTest extends AppTest {
    private static final String CUSTOMER = "0831112222";

    /**
     * Collects every response posted on the bus while registered; the list is copy-on-write
     * because responses may be added from whatever thread posts them while waitFor reads it.
     */
    public static class Replies {
        final List<ResponseEventBase> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(ResponseEventBase response) {
            got.add(response);
        }
    }

    /** Posts a request the way the app's screens do and waits for its answer. */
    private static ResponseEventBase ask(Object request) {
        Replies replies = new Replies();
        // A fresh subscriber is registered before posting so the reply cannot be missed, and
        // unregistering afterwards stops it collecting later replies; the first reply is returned,
        // whatever its type.
        EventBus.getDefault().register(replies);
        EventBus.getDefault().post(request);
        waitFor(() -> !replies.got.isEmpty());
        EventBus.getDefault().unregister(replies);
        return replies.got.get(0);
    }

    /** A customer on another phone orders one 9 kg bottle for cash and accepts the quote. */
    private static void customerOrders() throws Exception {
        signIn("Cas", CUSTOMER);
        // This email is what the delivery dialog later shows under the customer's name.
        ask(new UpdateProfileRequest(CUSTOMER, "cas@example.com"));
        // Quantities 1, 0, 0 order one 9 kg bottle; the location and address are what the
        // navigation intent in the test encodes.
        GetQuoteResponse quote = (GetQuoteResponse) ask(new GetQuoteRequest(1, 0, 0,
                new DropoffLocation(-26.1, 28.0), "12 Main Rd", "cash", "android"));
        ask(new AcceptQuoteRequestEvent(quote.getQuote().getId()));
        // Clearing the stub LoginManager's singleton makes the next signIn use a new instance, and
        // with it a new random user id, so the admin is a different Facebook user from this
        // customer.
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps a row as a finger does and waits out the double-tap timeout. */
    private static MaterialDialog tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // Takes the centre of the row in the list's coordinates, since the row's left and top are
        // relative to its parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events, 50 ms apart at the same point, form a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is confirmed only after the double-tap timeout passes with no second tap,
        // so the main looper's clock is moved past it (plus 50 ms) before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingADeliveryOffersNavigateCallAndDelivered() throws Exception {
        customerOrders();
        // Signing in with the admin number is what grants access to the list.
        signIn("Ada", ADMIN_MOBILE);
        DeliveriesActivity deliveries = Robolectric.buildActivity(DeliveriesActivity.class).setup().get();
        RecyclerView list = deliveries.findViewById(R.id.rvDeliveries);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(true, shows(list.getChildAt(0), "Cas Tester") && shows(list.getChildAt(0), "12 Main Rd"));

        MaterialDialog options = tap(list.getChildAt(0));
        assertEquals("Cas Tester\ncas@example.com",
                ((TextView) options.getCustomView().findViewById(R.id.tvRecipientDetails)).getText().toString());
        options.getCustomView().findViewById(R.id.bNavigate).performClick();
        Intent maps = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Coordinates are written with six decimals and the address is URL-encoded, so -26.1
        // becomes -26.100000 and each space becomes %20.
        assertEquals("http://maps.google.com/maps?daddr=-26.100000,28.000000 (12%20Main%20Rd)", maps.getDataString());

        tap(list.getChildAt(0)).getCustomView().findViewById(R.id.bPhoneClient).performClick();
        Intent call = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the customer's mobile number with ACTION_CALL, not through the
        // dialler.
        assertEquals("tel:" + CUSTOMER, call.getDataString());

        tap(list.getChildAt(0)).getCustomView().findViewById(R.id.bMarkAsDelivered).performClick();
        // Marking the order delivered removes it from the list once the answer arrives.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(shows(deliveries, "Cas Tester"));
    }

    @Test
    public void customersAreRefusedTheDeliveries() {
        signIn("Cas", CUSTOMER);
        DeliveriesActivity deliveries = Robolectric.buildActivity(DeliveriesActivity.class).setup().get();
        // A non-admin number gets this banner in place of the list.
        waitFor(() -> shows(deliveries, "Only admins can do this"));
    }
}
