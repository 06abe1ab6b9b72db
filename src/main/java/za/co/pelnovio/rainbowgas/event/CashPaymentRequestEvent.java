/*
 * Payment request with a single field, the payment type, which the constructor sets to "cash".
 */
package za.co.pelnovio.rainbowgas.event;

public class CashPaymentRequestEvent {

    public String getPaymentType() {
        return paymentType;
    }

    private String paymentType;
    public CashPaymentRequestEvent() {
        paymentType = "cash";
    }
}
