/*
 * Response whose only state is ResponseEventBase's exception; the no-argument constructor stores
 * null there.
 */
package za.co.pelnovio.rainbowgas.event;

public class AcceptQuoteResponseEvent extends ResponseEventBase {

    public AcceptQuoteResponseEvent(Exception ex) {
        super(ex);
    }

    public AcceptQuoteResponseEvent() {
        super(null);
    }
}
