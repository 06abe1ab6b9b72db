/*
 * Response whose only state is ResponseEventBase's exception; the no-argument constructor stores
 * null there.
 */
package za.co.pelnovio.rainbowgas.event;

public class CashPaymentResponseEvent extends ResponseEventBase {

    public CashPaymentResponseEvent(Exception ex) {
        super(ex);
    }

    public CashPaymentResponseEvent() {
        super(null);
    }
}
