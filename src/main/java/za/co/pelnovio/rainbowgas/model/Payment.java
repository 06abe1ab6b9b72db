package za.co.pelnovio.rainbowgas.model;

/**
 * The payment of a quote; status is "paid" once the money is in.
 */
public class Payment {
    private String status;

    public String getStatus() {
        return status;
    }
}
