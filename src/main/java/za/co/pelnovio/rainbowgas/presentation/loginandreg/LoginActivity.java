package za.co.pelnovio.rainbowgas.presentation.loginandreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseActivity;
import za.co.pelnovio.rainbowgas.MainTabActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.RegisterRequest;
import za.co.pelnovio.rainbowgas.event.RegisterResponse;

/**
 * Signs in with Facebook, then registers with the server using the Facebook token, the profile's
 * names and the mobile number typed here. Once registered, the home screen decides where to go.
 */
public class LoginActivity extends BaseActivity {
    private CallbackManager callbackManager;
    private RelativeLayout rlLogin;
    private EditText etMobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        rlLogin = (RelativeLayout) findViewById(R.id.rlLogin);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                register(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Crouton.showText(LoginActivity.this, error.getLocalizedMessage(), Style.ALERT, R.id.rlLogin);
            }
        });

        Button bFacebookLogin = (Button) findViewById(R.id.bFacebookLogin);
        bFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    /**
     * The loading state set here is cleared in the RegisterResponse handler.
     */
    private void register(AccessToken accessToken) {
        setLoading(true, rlLogin);
        Profile profile = Profile.getCurrentProfile();
        EventBus.getDefault().post(new RegisterRequest(accessToken.getToken(),
                profile != null ? profile.getFirstName() : null,
                profile != null ? profile.getLastName() : null,
                accessToken.getUserId(),
                etMobileNumber.getText().toString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RegisterResponse response) {
        setLoading(false, rlLogin);
        if (!hasErrors(response, R.id.rlLogin)) {
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        }
    }
}
