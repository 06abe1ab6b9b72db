/*
 * Profile update request with a mobile number and an email, serialized under the JSON keys
 * "mobileNumber" and "email".
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileRequest {
    public UpdateProfileRequest(String mobileNumber, String email) {
        this.mobileNumber = mobileNumber;
        this.email = email;
    }

    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("email")

    private String email;
}
