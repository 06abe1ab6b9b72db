/*
 * Response with no state of its own; its constructor leaves the base exception null.
 */
package za.co.pelnovio.rainbowgas.event;

public class PayForQuoteResponse extends ResponseEventBase {

    public PayForQuoteResponse() {
    }
}
