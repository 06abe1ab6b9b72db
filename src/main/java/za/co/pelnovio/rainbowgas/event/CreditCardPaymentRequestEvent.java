/*
 * Card payment request holding card number, expiry, CVV and the id of the quote being paid, plus a
 * payment type and a redirect URL. The four-argument constructor sets the type to "card", while
 * the redirect URL is supplied afterwards through its setter.
 */
package za.co.pelnovio.rainbowgas.event;

public class CreditCardPaymentRequestEvent {

    public String getPaymentType() {
        return paymentType;
    }

    public int getQuoteId() {
        return quoteId;
    }

    private String paymentType;

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }


    private int quoteId;
    private String redirectUrl;

    /**
     * Parameter order is expiry, CVV, card number, then quote id, which differs from the field
     * order, so callers must match it exactly.
     */
    public CreditCardPaymentRequestEvent(String cardExpiryNumber, String CVV, String cardNumber, int quoteId) {
        this.cardExpiryNumber = cardExpiryNumber;
        this.CVV = CVV;
        this.cardNumber = cardNumber;
        this.quoteId = quoteId;
        paymentType = "card";
    }

    public String getCardNumber() {
        return cardNumber;
    }

    String cardNumber;


    /**
     * This form leaves every field at its default: all strings null, including the payment type,
     * and quoteId 0.
     */
    public CreditCardPaymentRequestEvent() {

    }

    public String getCardExpiryNumber() {
        return cardExpiryNumber;
    }

    private String cardExpiryNumber;

    public String getCVV() {
        return CVV;
    }

    private String CVV;
}
