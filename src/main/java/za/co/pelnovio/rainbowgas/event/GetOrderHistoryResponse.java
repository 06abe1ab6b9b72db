/*
 * Response holding either an exception or a list of quotes as the order history; each constructor
 * fills only one.
 */
package za.co.pelnovio.rainbowgas.event;

import java.util.List;

import za.co.pelnovio.rainbowgas.model.Quote;

public class GetOrderHistoryResponse extends ResponseEventBase {
    private List<Quote> orders;

    public List<Quote> getOrders() {
        return orders;
    }

    public GetOrderHistoryResponse(Exception ex) {
        super(ex);
    }

    /**
     * The implicit super() leaves the exception null.
     */
    public GetOrderHistoryResponse(List<Quote> orders) {
        this.orders = orders;
    }
}
