/*
 * Base for the app's screens: onCreate makes sure the shared dependency singleton has its logic
 * objects listening, then registers the screen on the default EventBus, and onDestroy unregisters
 * it. While registered, a screen answers LogoutEvent by replacing itself with the login screen and
 * NavigationEvent by starting the requested screen after a short delay. Subclasses get helpers to
 * show a centred spinner, set the toolbar title and up arrow, and turn a response event's
 * exception into an on-screen message.
 */
package za.co.pelnovio.rainbowgas;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import net.hockeyapp.android.CrashManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.event.LogoutEvent;
import za.co.pelnovio.rainbowgas.event.NavigationAction;
import za.co.pelnovio.rainbowgas.event.NavigationEvent;
import za.co.pelnovio.rainbowgas.event.ResponseEventBase;
import za.co.pelnovio.rainbowgas.exception.ValidationException;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

public abstract class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_PIN = 321;

    protected EventBus eventBus;

    /**
     * Spinner last added by setLoading, kept so the next call can take it out again.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DependencyFactory dependencyFactory = DependencyFactory.getInstance(getApplicationContext());

        // Runs on every screen creation; the factory hands back the same logic instances each
        // time, so startListening is called on those same objects again.
        dependencyFactory.startListeningLogic();

        eventBus = EventBus.getDefault();

        // EventBus refuses a second registration of the same subscriber, so the check keeps this
        // instance from being registered twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Shows or hides a large indeterminate spinner of 100 by 100 pixels in viewGroup. Each call
     * first removes the spinner from the previous call, so setLoading(true) twice on one group
     * still leaves one spinner, and setLoading(false) leaves none.
     */
    protected void setLoading(boolean isLoading, ViewGroup viewGroup) {
        viewGroup.removeView(progressBar);

        if (isLoading) {
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            // RelativeLayout needs its own params to centre a child; any other group is given
            // FrameLayout params with centre gravity.
            if (viewGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(100, 100);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                viewGroup.addView(progressBar, rlParams);
            } else {
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(100, 100);
                flParams.gravity = Gravity.CENTER;

                viewGroup.addView(progressBar, flParams);
            }
        }
    }

    /**
     * Shows the title in the layout's toolbar (id toolbar holding tvToolbarTitle), with an up
     * arrow that closes the screen when showHomeAsUp is true.
     */
    protected void setUpToolbar(String title, boolean showHomeAsUp) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tvToolbarTitle)).setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        getSupportActionBar().setDisplayShowHomeEnabled(showHomeAsUp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setUpToolbar arrives as android.R.id.home and simply closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Crash reporting is registered on each resume, but only when the hockeyapp_id resource
        // holds some text.
        if (!getResources().getString(R.string.hockeyapp_id).equals("")) {
            checkForCrashes();
        }
    }

    private void checkForCrashes() {
        CrashManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every registered screen receives this event, and each one finishes and starts the login
     * screen in a new task that clears the old one, so a single login screen is left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LogoutEvent event) {
        logout();
    }

    private void logout() {
        finish();

        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(NavigationEvent ne) {
        // Every registered screen receives this event; only those whose class differs from the
        // target start it, so the target does not open a copy of itself.
        if (getClass() != ne.getNavigationAction().getActivityClass()) {
            final Intent i;

            final NavigationAction navigationAction = ne.getNavigationAction();

            i = new Intent(this, navigationAction.getActivityClass());

            if (ne.getBundle() != null) {
                i.putExtras(ne.getBundle());
            }

            // CLEAR_TOP closes the screens above an existing instance of the target in its task
            // instead of stacking another copy on top.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Handler handler = new Handler();

            // The start is posted 200 ms later on a Handler of the main thread instead of being
            // made inside the event callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(i);
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so a destroyed screen no longer receives events.
        eventBus.unregister(this);
    }

    /**
     * Returns true whenever the event carries any exception and false only when it has none. A
     * ValidationException shows as an informational Crouton and an IOException as an alert, both
     * in the view with id viewStub; other exception types still return true but show nothing.
     */
    protected boolean hasErrors(ResponseEventBase e, int viewStub) {
        if (e.getException() != null) {
            if (e.getException() instanceof ValidationException) {
                Crouton.showText(this, e.getException().getLocalizedMessage(), Style.INFO, viewStub);
            } else if (e.getException() instanceof IOException) {
                Crouton.showText(this, e.getException().getLocalizedMessage(), Style.ALERT, viewStub);
            }
            return true;
        } else {
            return false;
        }
    }
}
