/*
 * Response with only the inherited exception; the no-argument form leaves it null.
 */
package za.co.pelnovio.rainbowgas.event;

public class SetAsDeliveredResponse extends ResponseEventBase {

    public SetAsDeliveredResponse(Exception ex) {
        super(ex);
    }

    public SetAsDeliveredResponse() {

    }
}
