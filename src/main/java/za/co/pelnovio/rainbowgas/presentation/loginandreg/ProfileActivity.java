/*
 * Loads the user's mobile number and email into two fields and sends edits back, talking to the
 * rest of the app only through EventBus. onCreate posts a GetUserRequest, and tapping Save posts
 * an UpdateProfileRequest. The matching responses reach the two onMessage handlers on the main
 * thread. Each path sets the loading state on flProfile before posting and clears it in its
 * handler, so the form leaves the loading state only when a response arrives.
 */
package za.co.pelnovio.rainbowgas.presentation.loginandreg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.GetUserRequest;
import za.co.pelnovio.rainbowgas.event.GetUserResponse;
import za.co.pelnovio.rainbowgas.event.UpdateProfileRequest;
import za.co.pelnovio.rainbowgas.event.UpdateProfileResponse;
import za.co.pelnovio.rainbowgas.model.User;

/**
 * Lets the user fill in a mobile number and an email. It loads the current values and finishes
 * with RESULT_OK once they are saved.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Used as the view passed to setLoading; its id, R.id.flProfile, is the container id both
     * handlers pass to hasErrors.
     */
    private FrameLayout flProfile;
    private EditText etMobileNumber;
    private EditText etEmail;
    private Button bSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setUpToolbar("Your details", true);

        flProfile = (FrameLayout) findViewById(R.id.flProfile);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etEmail = (EditText) findViewById(R.id.etEmail);

        bSave = (Button) findViewById(R.id.bSave);
        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is set before posting so it is already on when the response is handled.
                // Both fields are read at click time, so whatever is typed then is what gets sent.
                setLoading(true, flProfile);
                EventBus.getDefault().post(new UpdateProfileRequest(etMobileNumber.getText().toString(), etEmail.getText().toString()));
            }
        });

        // The form starts in the loading state and stays in it until the GetUserResponse handler
        // clears it.
        setLoading(true, flProfile);
        EventBus.getDefault().post(new GetUserRequest());
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so it can touch the views directly.
     * Loading is cleared before the error check so it ends whether or not the response carries an
     * error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetUserResponse response) {
        setLoading(false, flProfile);
        if (!hasErrors(response, R.id.flProfile)) {
            User user = response.getUser();
            // A response with no user leaves both fields as they were.
            if (user != null) {
                etMobileNumber.setText(user.getMobileNumber());
                etEmail.setText(user.getEmail());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateProfileResponse response) {
        setLoading(false, flProfile);
        // Only an error-free response closes the screen. On an error the activity stays open with
        // the entered values, so Save can be tapped again.
        if (!hasErrors(response, R.id.flProfile)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
