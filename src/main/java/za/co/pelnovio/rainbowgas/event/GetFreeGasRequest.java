/*
 * Request carrying a single token string, written to JSON under the key "claimGasToken".
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

public class GetFreeGasRequest {

    @SerializedName("claimGasToken")
    private String claimGasToken;

    public GetFreeGasRequest(String claimGasToken) {
        this.claimGasToken = claimGasToken;
    }
}
