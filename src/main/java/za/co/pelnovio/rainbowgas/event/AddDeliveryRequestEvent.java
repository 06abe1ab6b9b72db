/*
 * Request data for a new delivery: three integer counts, a drop-off location, a free-text
 * description and an optional date. Each field's Gson annotation fixes its JSON key to the Java
 * field name, so renaming a field in code does not change the serialized payload.
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

import za.co.pelnovio.rainbowgas.model.DropoffLocation;

public class AddDeliveryRequestEvent {
    /**
     * Values are stored as given with no checks, so negative counts or a null location pass
     * straight into the request.
     */
    public AddDeliveryRequestEvent(int nineCount, int nineTeenCount, int fourtyEightCount, DropoffLocation dropOffLocation, String destinationDescription, Integer deliveryDate) {
        this.nineCount = nineCount;
        this.nineTeenCount = nineTeenCount;
        this.fourtyEightCount = fourtyEightCount;
        this.dropOffLocation = dropOffLocation;
        this.destinationDescription = destinationDescription;
        this.deliveryDate = deliveryDate;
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
    /**
     * The date is a boxed Integer, so it may be null, and Gson then leaves the key out of the JSON
     * by default.
     */
    @SerializedName("deliveryDate")
    Integer deliveryDate;
}
