/*
 * Empty request object with no fields; it holds no data at all.
 */
package za.co.pelnovio.rainbowgas.event;

public class GetDeliveriesRequest {
    public GetDeliveriesRequest() {
    }
}
