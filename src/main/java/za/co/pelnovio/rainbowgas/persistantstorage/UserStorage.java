package za.co.pelnovio.rainbowgas.persistantstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the session token, the role and this install's id in shared preferences, so they survive
 * restarts of the app.
 */
public class UserStorage {
    private static final String TOKEN = "token";
    private static final String ROLE = "role";
    private static final String UUID_KEY = "uuid";

    private final SharedPreferences preferences;

    public UserStorage(Context context) {
        preferences = context.getSharedPreferences("UserStorage", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences.getString(TOKEN, null);
    }

    public void saveToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    public void removeToken() {
        preferences.edit().remove(TOKEN).apply();
    }

    public String getRole() {
        return preferences.getString(ROLE, null);
    }

    public void saveRole(String role) {
        preferences.edit().putString(ROLE, role).apply();
    }

    public void removeRole() {
        preferences.edit().remove(ROLE).apply();
    }

    /**
     * Made once for this install and kept from then on.
     */
    public String getUUID() {
        String uuid = preferences.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }
}
