/*
 * Response carrying either an exception or a Payment. Each constructor calls super explicitly and
 * sets the payment field, so the error form always has a null payment.
 */
package za.co.pelnovio.rainbowgas.event;

import com.google.gson.annotations.SerializedName;

import za.co.pelnovio.rainbowgas.model.Payment;

public class GetPaymentStatusResponse extends ResponseEventBase {
    public GetPaymentStatusResponse(Exception ex) {
        super(ex);
        payment = null;
    }

    public GetPaymentStatusResponse(Payment payment) {
        super(null);
        this.payment = payment;
    }

    @SerializedName("payment")

    private Payment payment;

    public Payment getPayment() {
        return payment;
    }
}
