package za.co.pelnovio.rainbowgas.model;

import com.google.gson.annotations.SerializedName;

/**
 * A priced order for bottles to a drop-off place. Dates are in seconds since the epoch.
 */
public class Quote {
    private int id;
    private long estimatedDeliveryDate;
    @SerializedName("destinationDescription")
    private String desintationDescription;
    private int nineQuantity;
    private int nineTeenQuantity;
    private int fourtyEightQuantity;
    private double priceInRand;
    private boolean delivered;
    private String paymentType;

    public int getId() {
        return id;
    }

    public long getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public String getDesintationDescription() {
        return desintationDescription;
    }

    public int getNineQuantity() {
        return nineQuantity;
    }

    public int getNineTeenQuantity() {
        return nineTeenQuantity;
    }

    public int getFourtyEightQuantity() {
        return fourtyEightQuantity;
    }

    public double getPriceInRand() {
        return priceInRand;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
