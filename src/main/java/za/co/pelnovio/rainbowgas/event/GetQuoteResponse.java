/*
 * Response holding either an exception or a single quote; each constructor fills only one, so the
 * other stays null.
 */
package za.co.pelnovio.rainbowgas.event;

import za.co.pelnovio.rainbowgas.model.Quote;

public class GetQuoteResponse extends ResponseEventBase {

    private Quote quote;

    public GetQuoteResponse(Exception ex) {
        super(ex);
    }

    public Quote getQuote() {
        return quote;
    }

    /**
     * The implicit super() leaves the exception null.
     */
    public GetQuoteResponse(Quote quote) {

        this.quote = quote;
    }
}
