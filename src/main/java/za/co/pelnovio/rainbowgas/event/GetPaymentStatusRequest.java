/*
 * Request naming the quote whose payment status is wanted, serialized under the JSON key
 * "quoteId".
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

public class GetPaymentStatusRequest {
    @SerializedName("quoteId")
    int quoteId;

    public GetPaymentStatusRequest(int quoteId) {
        this.quoteId = quoteId;
    }

    public int getQuoteId() {
        return quoteId;
    }
}
