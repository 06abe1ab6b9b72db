/*
 * Response whose only state is ResponseEventBase's exception; the no-argument constructor stores
 * null there.
 */
package za.co.pelnovio.rainbowgas.event;

public class AddDeliveryResponseEvent extends ResponseEventBase {

    public AddDeliveryResponseEvent(Exception ex) {
        super(ex);
    }

    public AddDeliveryResponseEvent() {
        super(null);
    }
}
