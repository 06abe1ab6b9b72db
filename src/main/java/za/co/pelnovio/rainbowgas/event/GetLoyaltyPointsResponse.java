/*
 * Response holding either an exception or a list of loyalty points; each constructor fills only
 * one, so the other stays null.
 */
package za.co.pelnovio.rainbowgas.event;

import java.util.List;

import za.co.pelnovio.rainbowgas.model.LoyaltyPoint;

public class GetLoyaltyPointsResponse extends ResponseEventBase {
    private List<LoyaltyPoint> points;

    public List<LoyaltyPoint> getPoints() {
        return points;
    }

    public GetLoyaltyPointsResponse(Exception ex) {
        super(ex);
    }

    /**
     * The implicit super() leaves the exception null.
     */
    public GetLoyaltyPointsResponse(List<LoyaltyPoint> points) {
        this.points = points;
    }
}
