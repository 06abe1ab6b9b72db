/*
 * Card payment response that carries either an exception or a redirect flag together with an HTML
 * string.
 */
package za.co.pelnovio.rainbowgas.event;

public class CreditCardPaymentResponseEvent extends ResponseEventBase {
    public String getHtmlString() {
        return htmlString;
    }

    public boolean isRequiredRedirect() {
        return requiredRedirect;
    }

    private final boolean requiredRedirect;

    private final String htmlString;

    /**
     * Both fields are final and must be assigned here too, so the error form sets the flag to
     * false and the HTML to null.
     */
    public CreditCardPaymentResponseEvent(Exception ex) {
        super(ex);
        requiredRedirect = false;
        htmlString = null;
    }

    /**
     * The implicit super() call runs the base no-argument constructor, leaving the exception null.
     */
    public CreditCardPaymentResponseEvent(boolean requiredRedirect, String htmlString) {
        this.requiredRedirect = requiredRedirect;
        this.htmlString = htmlString;
    }
}
