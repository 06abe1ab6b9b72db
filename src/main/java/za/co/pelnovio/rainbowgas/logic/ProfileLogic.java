/*
 * Handles login state, sign-up, profile updates, push and device registration, and fetching the
 * current user, as listeners on the default EventBus. It shares UserStorage with ProfileGateway.
 * Sign-up saves the returned token and role, logout removes them, and isUserLoggedIn reads the
 * token together with the Facebook access token. Logout runs on the main thread; every other
 * handler runs async and calls the gateway. Device registration is the one async handler that
 * posts no response event.
 */
package za.co.pelnovio.rainbowgas.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.event.GetUserRequest;
import za.co.pelnovio.rainbowgas.event.GetUserResponse;
import za.co.pelnovio.rainbowgas.event.LogoutEvent;
import za.co.pelnovio.rainbowgas.event.RegisterDeviceForPushRequestEvent;
import za.co.pelnovio.rainbowgas.event.RegisterDeviceForPushResponseEvent;
import za.co.pelnovio.rainbowgas.event.RegisterDeviceRequestEvent;
import za.co.pelnovio.rainbowgas.event.RegisterRequest;
import za.co.pelnovio.rainbowgas.event.RegisterResponse;
import za.co.pelnovio.rainbowgas.event.UpdateProfileRequest;
import za.co.pelnovio.rainbowgas.event.UpdateProfileResponse;
import za.co.pelnovio.rainbowgas.gateway.ProfileGateway;
import za.co.pelnovio.rainbowgas.model.User;
import za.co.pelnovio.rainbowgas.persistantstorage.UserStorage;

public class ProfileLogic {

    private final UserStorage userStorage;
    private final ProfileGateway profileGateway;
    /**
     * Used only to look up this app's package version.
     */
    private final Context context;

    public ProfileLogic(UserStorage userStorage, ProfileGateway profileGateway, Context context) {
        this.userStorage = userStorage;
        this.profileGateway = profileGateway;
        this.context = context;
    }

    /**
     * Same guarded registration as ProductLogic: calling it again does nothing.
     */
    public void startListening() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both a stored server token and a current Facebook access token are required; if either is
     * missing the result is false.
     */
    public boolean isUserLoggedIn() {
        return userStorage.getToken() != null && AccessToken.getCurrentAccessToken() != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LogoutEvent logoutEvent) {
        userStorage.removeToken();
        userStorage.removeRole();

        // Facebook's logOut clears the current access token, so isUserLoggedIn returns false
        // afterwards even if the storage clear had not happened.
        LoginManager.getInstance().logOut();

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(RegisterRequest params) {
        try {
            RegisterResponse response = profileGateway.registerUser(params);
            // The token and role are saved before the event is posted, so RegisterResponse
            // subscribers can already read them. A null header value is saved as null.
            userStorage.saveToken(response.getToken());
            userStorage.saveRole(response.getRole());
            EventBus.getDefault().post(response);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure nothing is saved, and the response carries the exception instead.
            EventBus.getDefault().post(new RegisterResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(UpdateProfileRequest updateProfileRequest) {
        try {
            // The gateway's response object is posted directly.
            UpdateProfileResponse r = profileGateway.updateProfile(updateProfileRequest);
            EventBus.getDefault().post(r);
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new UpdateProfileResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(RegisterDeviceForPushRequestEvent registerDeviceForPushRequestEvent) {
        try {
            // The platform is fixed as android and the push tag is the stored device UUID. The
            // returned Response is dropped. The success event is posted even when the gateway
            // returns null after swallowing a JSONException.
            profileGateway.registerPush("android", registerDeviceForPushRequestEvent.getToken(), userStorage.getUUID());
            EventBus.getDefault().post(new RegisterDeviceForPushResponseEvent());
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new RegisterDeviceForPushResponseEvent(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(RegisterDeviceRequestEvent registerDeviceRequestEvent) {
        try {
            PackageInfo pInfo = null;
            try {
                // Reads this app's own package info; the inner catch only logs.
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = pInfo.versionName;

            // A missing versionName falls back to 1.0.
            profileGateway.registerDevice("android", version != null ? version : "1.0", userStorage.getUUID());
        } catch (Exception e) {
            // Errors are only logged; this handler posts no event on success or failure.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetUserRequest getUserRequest) {
        try {
            User me = profileGateway.getMe();
            // The fetched User, or the caught exception, is wrapped in a GetUserResponse.
            EventBus.getDefault().post(new GetUserResponse(me));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GetUserResponse(e));
        }
    }

}
