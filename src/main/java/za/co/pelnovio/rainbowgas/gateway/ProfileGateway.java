/*
 * Sends sign-up, profile-update, push and device registration, and current-user requests through
 * ServiceClient. Sign-up reads the access token and role from response headers; ProfileLogic then
 * saves them in UserStorage. The push and device calls read that same storage to choose the client
 * flag: true only when a token is stored. Those two build their bodies as JSONObjects and hand the
 * raw Response back. The other methods serialise request objects with Gson.
 */
package za.co.pelnovio.rainbowgas.gateway;

import android.os.Build;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.pelnovio.rainbowgas.ServiceClient;
import za.co.pelnovio.rainbowgas.event.RegisterRequest;
import za.co.pelnovio.rainbowgas.event.RegisterResponse;
import za.co.pelnovio.rainbowgas.event.UpdateProfileRequest;
import za.co.pelnovio.rainbowgas.event.UpdateProfileResponse;
import za.co.pelnovio.rainbowgas.exception.NoNetworkException;
import za.co.pelnovio.rainbowgas.exception.ValidationException;
import za.co.pelnovio.rainbowgas.model.User;
import za.co.pelnovio.rainbowgas.persistantstorage.UserStorage;

public class ProfileGateway {

    private final ServiceClient serviceClient;
    /**
     * Consulted only to check whether a token is stored.
     */
    private final UserStorage userStorage;

    public ProfileGateway(ServiceClient serviceClient, UserStorage userStorage) {
        this.serviceClient = serviceClient;
        this.userStorage = userStorage;
    }

    public RegisterResponse registerUser(RegisterRequest params) throws JSONException, IOException, ValidationException, NoNetworkException {
        // Unlike every other call here, sign-up passes false as the flag.
        Response post = serviceClient.post("/signup", new Gson().toJson(params), false);
        // Both values come from headers, not the body. Either is null when the header is missing.
        String token = post.header("x-access-token");
        String role = post.header("role");
        // Only the headers are needed, so the body is closed after they are read.
        post.body().close();
        return new RegisterResponse(token, role);
    }

    /**
     * Updates the profile via /profile and ignores the reply.
     */
    public UpdateProfileResponse updateProfile(UpdateProfileRequest updateProfileRequest) throws JSONException, IOException, ValidationException, NoNetworkException {
        serviceClient.post("/profile", new Gson().toJson(updateProfileRequest), true).body().close();
        return new UpdateProfileResponse();
    }

    /**
     * Builds a JSON body from the push token and the device UUID. A JSONException while building
     * or posting is printed and swallowed, and the method returns null instead of throwing.
     */
    public Response registerPush(String platform, String token, String uuid) throws Exception {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("pushToken", token);
            json.put("pushTag", uuid);
            // With no stored token the request is still sent, with false as the flag.
            return serviceClient.post("/profile/pushRegistration", json, userStorage.getToken() != null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the device model and OS release string from android.os.Build to the caller's values. It
     * handles JSONException the same way registerPush does.
     */
    public Response registerDevice(String platform, String appVersion, String uuid) throws Exception {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("appVersion", appVersion);
            json.put("deviceModel", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceGuid", uuid);
            return serviceClient.post("/profile/install", json, userStorage.getToken() != null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public User getMe() throws Exception {
        // GET /me, parsed into a User with Gson.
        String response = serviceClient.get("/me", true);
        return new Gson().fromJson(response, User.class);
    }
}
