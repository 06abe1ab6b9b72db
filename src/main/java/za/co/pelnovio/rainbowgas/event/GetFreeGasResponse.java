/*
 * Response with only the inherited exception; the no-argument form leaves it null.
 */
package za.co.pelnovio.rainbowgas.event;

public class GetFreeGasResponse extends ResponseEventBase {

    public GetFreeGasResponse(Exception ex) {
        super(ex);
    }

    public GetFreeGasResponse() {

    }
}
