/*
 * Checks that posting a NavigationEvent on the default EventBus makes an open screen start the
 * event's target only after a delay. The started intent must carry the event's bundle as extras
 * plus exactly the new-task and clear-top flags, and an open instance of the target must not start
 * itself.
 */
package za.co.pelnovio.rainbowgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.pelnovio.rainbowgas.event.NavigationAction;
import za.co.pelnovio.rainbowgas.event.NavigationEvent;
import za.co.pelnovio.rainbowgas.presentation.buygas.OrderHistoryActivity;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends AppTest {

    @Test
    public void navigationEventOpensItsTargetWithTheBundleAfterTheDelay() {
        // Two screens are open so the test can tell which one reacts: history should start login,
        // and login, being the target, should not.
        Activity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", "0831112222");

        EventBus.getDefault().post(new NavigationEvent(NavigationAction.LOGIN, bundle));
        // Checked right after posting: nothing has started yet, so the start is deferred on the
        // main looper.
        assertNull(shadowOf(history).getNextStartedActivity());
        // Advancing the main looper clock by 250 ms has to be enough to run the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0831112222", next.getStringExtra("mobile"));
        // Compared for equality, so any further flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // the target screen itself does not open another copy
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
