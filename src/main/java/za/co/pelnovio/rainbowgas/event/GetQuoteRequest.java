/*
 * Quote request with three integer counts, a drop-off location, a description, a payment type and
 * a request origin, each bound by Gson to a JSON key equal to its field name. It shares the count,
 * location and description fields with AddDeliveryRequestEvent, adds payment type and origin, and
 * has no delivery date.
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

import za.co.pelnovio.rainbowgas.model.DropoffLocation;

public class GetQuoteRequest {
    /**
     * All seven values are stored as given with no checks, so negative counts or null strings pass
     * through unchanged.
     */
    public GetQuoteRequest(int nineCount, int nineTeenCount, int fourtyEightCount, DropoffLocation dropOffLocation, String destinationDescription, String paymentType, String requestOrigin) {
        this.nineCount = nineCount;
        this.nineTeenCount = nineTeenCount;
        this.fourtyEightCount = fourtyEightCount;
        this.dropOffLocation = dropOffLocation;
        this.destinationDescription = destinationDescription;
        this.paymentType = paymentType;
        this.requestOrigin = requestOrigin;
    }

    @SerializedName("nineCount")
    int nineCount;
    @SerializedName("nineTeenCount")
    int nineTeenCount;
    @SerializedName("fourtyEightCount")
    int fourtyEightCount;
    @SerializedName("dropOffLocation")
    DropoffLocation dropOffLocation;
    @SerializedName("destinationDescription")
    String destinationDescription;
    @SerializedName("paymentType")
    String paymentType;
    @SerializedName("requestOrigin")
    String requestOrigin;
}
