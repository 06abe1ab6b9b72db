/*
 * Response holding either an exception or a list of gas bottles; each constructor fills only one,
 * so the other stays null.
 */
package za.co.pelnovio.rainbowgas.event;

import java.util.List;

import za.co.pelnovio.rainbowgas.model.GasBottle;

public class GetGasBottlesResponse extends ResponseEventBase {
    public GetGasBottlesResponse(Exception ex) {
        super(ex);
    }

    public List<GasBottle> getGasBottleList() {
        return gasBottleList;
    }

    List<GasBottle> gasBottleList;

    /**
     * The implicit super() leaves the exception null.
     */
    public GetGasBottlesResponse(List<GasBottle> gasBottleList) {
        this.gasBottleList = gasBottleList;
    }
}
