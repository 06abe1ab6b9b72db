/*
 * Registration data made up of an access token, first and last name, platform id and mobile
 * number, each stored exactly as passed to the constructor.
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    public RegisterRequest(String facebookToken, String firstName, String lastName, String platformId, String mobileNumber) {
        this.facebookToken = facebookToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.platformId = platformId;
        this.mobileNumber = mobileNumber;
    }

    /**
     * This token field goes out under the key "access_token", while the unannotated fields use
     * Gson's default key, the field name itself.
     */
    @SerializedName("access_token")

    String facebookToken;
    String firstName;
    String lastName;
    private String platformId;
    @SerializedName("mobileNumber")
    private String mobileNumber;
}
