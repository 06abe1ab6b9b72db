/*
 * Response for a free-gas claim carrying a gas claim and a list of loyalty points alongside the
 * inherited exception.
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import za.co.pelnovio.rainbowgas.model.GasClaim;
import za.co.pelnovio.rainbowgas.model.LoyaltyPoint;

public class ClaimFreeGasResponse extends ResponseEventBase {
    public List<LoyaltyPoint> getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public GasClaim getGasClaim() {
        return gasClaim;
    }

    @SerializedName("gasClaim")
    private GasClaim gasClaim;

    /**
     * The JSON key is "points", not the field name "loyaltyPoints".
     */
    @SerializedName("points")
    private List<LoyaltyPoint> loyaltyPoints;

    /**
     * The only constructor sets just the exception, so gasClaim and loyaltyPoints start out null.
     */
    public ClaimFreeGasResponse(Exception ex) {
        super(ex);
    }
}
