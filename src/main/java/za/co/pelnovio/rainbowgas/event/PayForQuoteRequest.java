package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

/**
 * Request event that contains the ID of the quote which will be paid for.
 */
public class PayForQuoteRequest {
    public PayForQuoteRequest(int quoteId) {
        this.quoteId = quoteId;
    }
    /**
     * Written under the JSON key "quoteId". No getter is provided.
     */
    @SerializedName("quoteId")
    int quoteId;
}
