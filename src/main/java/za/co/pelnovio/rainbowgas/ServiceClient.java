/*
 * Sends JSON HTTP requests to one base URL with OkHttp and turns failures into exceptions. Each
 * call first checks connectivity, posting IsNetworkAvailableEvent(false) and throwing
 * NoNetworkException when offline, or IsNetworkAvailableEvent(true) otherwise. It then adds an
 * Accept-Language header and, for authenticated calls, the stored token as x-access-token. Calls
 * run synchronously through execute(), so they must be made off the main thread. A 4xx status
 * becomes a ValidationException with the server's message; any other status outside 200 to 299
 * becomes an IOException.
 */
package za.co.pelnovio.rainbowgas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.pelnovio.rainbowgas.event.IsNetworkAvailableEvent;
import za.co.pelnovio.rainbowgas.exception.NoNetworkException;
import za.co.pelnovio.rainbowgas.exception.ValidationException;
import za.co.pelnovio.rainbowgas.persistantstorage.UserStorage;

public class ServiceClient {
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType FORMURLENCODED
            = MediaType.parse("application/x-www-form-urlencoded");
    private final OkHttpClient client = new OkHttpClient();
    private final UserStorage userStorage;
    private final Context context;

    private final String baseUrl;

    public ServiceClient(String baseUrl, UserStorage userStorage, Context context) {
        this.baseUrl = baseUrl;
        this.userStorage = userStorage;
        this.context = context;
    }

    public String get(String url, boolean isAuthenticated) throws IOException, ValidationException, NoNetworkException {
        if (!isNetworkAvailable(context)) {
            EventBus.getDefault().post(new IsNetworkAvailableEvent(false));

            throw new NoNetworkException();
        } else {
            EventBus.getDefault().post(new IsNetworkAvailableEvent(true));

            // url is joined to baseUrl by plain concatenation, so a base ending in "/api" with url
            // "/orders" requests ".../api/orders".
            Request.Builder builder = new Request.Builder().url(baseUrl + url).addHeader("Accept-Language", Locale.getDefault().getLanguage());

            if (isAuthenticated) {
                String token = userStorage.getToken();

                // An authenticated call with no stored token fails before any request is sent.
                if (token == null) {
                    throw new IOException("Token does not exist");
                }

                builder.addHeader("x-access-token", token);
            }

            Request request = builder.build();

            Response response = client.newCall(request).execute();

            // For example 404 takes the first branch and becomes a ValidationException; 500 takes
            // the second, closes the body and throws an IOException with the status message; 200
            // falls through.
            if (response.code() >= 400 && response.code() < 500) {
                throw checkValidationErrors(response);
            } else if (response.code() < 200 || response.code() >= 300) {
                response.body().close();
                throw new IOException(response.message());
            }

            // get reads and returns the whole body as a string, which also closes it.
            return response.body().string();
        }
    }

    /**
     * For example a full url with path /orders and query page=2 passes "/orders?page=2"; without a
     * query only "/orders" is passed.
     */
    String get(HttpUrl url, boolean isAuthenticated) throws IOException, ValidationException, NoNetworkException {
        // get(String) puts baseUrl in front, so only the path and query of the complete url go on.
        return get(url.encodedPath() + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery()), isAuthenticated);
    }

    public Response post(String url, String json, boolean isAuthenticated) throws IOException, ValidationException, NoNetworkException {
        if (!isNetworkAvailable(context)) {
            EventBus.getDefault().post(new IsNetworkAvailableEvent(false));

            throw new NoNetworkException();
        } else {
            EventBus.getDefault().post(new IsNetworkAvailableEvent(true));

            RequestBody body = RequestBody.create(JSON, json);

            Request.Builder builder = new Request.Builder().url(baseUrl + url).addHeader("Accept-Language", Locale.getDefault().getLanguage()).post(body);

            if (isAuthenticated) {
                String token = userStorage.getToken();

                if (token == null) {
                    throw new IOException("Token does not exist");
                }

                builder.addHeader("x-access-token", token);
            }

            Request request = builder.build();

            Response response = client.newCall(request).execute();

            if (response.code() >= 400 && response.code() < 500) {
                throw checkValidationErrors(response);
            } else if (response.code() < 200 || response.code() >= 300) {
                response.body().close();
                throw new IOException(response.message());
            }

            // Unlike get, the response comes back with its body unread, so the caller must read or
            // close it.
            return response;
        }
    }

    public Response patch(String url, String json, boolean isAuthenticated) throws IOException, ValidationException, NoNetworkException {
        if (!isNetworkAvailable(context)) {
            EventBus.getDefault().post(new IsNetworkAvailableEvent(false));

            throw new NoNetworkException();
        } else {
            EventBus.getDefault().post(new IsNetworkAvailableEvent(true));

            RequestBody body = RequestBody.create(JSON, json);

            Request.Builder builder = new Request.Builder().url(baseUrl + url).addHeader("Accept-Language", Locale.getDefault().getLanguage()).patch(body);

            if (isAuthenticated) {
                String token = userStorage.getToken();

                if (token == null) {
                    throw new IOException("Token does not exist");
                }

                builder.addHeader("x-access-token", token);
            }

            Request request = builder.build();

            Response response = client.newCall(request).execute();

            if (response.code() >= 400 && response.code() < 500) {
                throw checkValidationErrors(response);
            } else if (response.code() < 200 || response.code() >= 300) {
                response.body().close();
                throw new IOException(response.message());
            }

            // Same checks as post, sent as PATCH; the caller likewise owns the returned body.
            return response;
        }
    }

    public Response post(String url, JSONObject json, boolean isAuthenticated) throws IOException, ValidationException, NoNetworkException {
        return post(url, json.toString(), isAuthenticated);
    }

    /**
     * Builds, but does not throw, the exception that its callers throw. It reads the whole error
     * body as JSON and takes its message field; if the body is not JSON or has no message field,
     * the JSONException is caught and "Unauthorized" is used, whatever the actual 4xx code was.
     */
    private ValidationException checkValidationErrors(Response response) throws ValidationException, IOException {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());

            return new ValidationException(jsonObject.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ValidationException("Unauthorized");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as available, so a request can still fail later with an
        // IOException from execute.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
