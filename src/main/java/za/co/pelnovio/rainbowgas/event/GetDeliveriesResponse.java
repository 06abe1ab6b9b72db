/*
 * Response holding either an exception or a list of deliveries; each constructor fills only one of
 * them, so the other stays null.
 */
package za.co.pelnovio.rainbowgas.event;

import java.util.List;

import za.co.pelnovio.rainbowgas.model.Delivery;

public class GetDeliveriesResponse extends ResponseEventBase {
    private List<Delivery> deliveries;

    public List<Delivery> getDeliveries() {
        return deliveries;
    }

    public GetDeliveriesResponse(Exception ex) {
        super(ex);
    }

    /**
     * The implicit super() leaves the exception null.
     */
    public GetDeliveriesResponse(List<Delivery> deliveries) {
        this.deliveries = deliveries;
    }
}
