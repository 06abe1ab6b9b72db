/*
 * Response holding either an exception or a list of gas claims; each constructor fills only one of
 * them, so the other stays null.
 */
package za.co.pelnovio.rainbowgas.event;

import java.util.List;

import za.co.pelnovio.rainbowgas.model.GasClaim;

public class GetClaimsResponse extends ResponseEventBase {
    private List<GasClaim> gasClaims;

    public List<GasClaim> getGasClaims() {
        return gasClaims;
    }

    public GetClaimsResponse(Exception ex) {
        super(ex);
    }

    /**
     * The implicit super() leaves the exception null.
     */
    public GetClaimsResponse(List<GasClaim> gasClaims) {
        this.gasClaims = gasClaims;
    }
}
