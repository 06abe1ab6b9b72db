/*
 * Connects request events on the default EventBus to ProductGateway calls and posts the matching
 * response events back. Each handler runs in ThreadMode.ASYNC, makes one gateway call, and posts
 * either a response carrying the result or one built from the caught exception. Subscribers
 * therefore get a reply on both success and failure. startListening must run before any request is
 * handled, and stopListening ends that. Beyond forwarding, the only logic is sorting loyalty
 * points, setting the card redirect URL, and the static free-gas calculation.
 */
package za.co.pelnovio.rainbowgas.logic;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.event.AcceptQuoteRequestEvent;
import za.co.pelnovio.rainbowgas.event.AcceptQuoteResponseEvent;
import za.co.pelnovio.rainbowgas.event.AddDeliveryRequestEvent;
import za.co.pelnovio.rainbowgas.event.AddDeliveryResponseEvent;
import za.co.pelnovio.rainbowgas.event.CashPaymentRequestEvent;
import za.co.pelnovio.rainbowgas.event.CashPaymentResponseEvent;
import za.co.pelnovio.rainbowgas.event.ClaimFreeGasRequest;
import za.co.pelnovio.rainbowgas.event.ClaimFreeGasResponse;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentRequestEvent;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentResponseEvent;
import za.co.pelnovio.rainbowgas.event.GetClaimsRequest;
import za.co.pelnovio.rainbowgas.event.GetClaimsResponse;
import za.co.pelnovio.rainbowgas.event.GetDeliveriesRequest;
import za.co.pelnovio.rainbowgas.event.GetDeliveriesResponse;
import za.co.pelnovio.rainbowgas.event.GetFreeGasRequest;
import za.co.pelnovio.rainbowgas.event.GetFreeGasResponse;
import za.co.pelnovio.rainbowgas.event.GetGasBottlesRequest;
import za.co.pelnovio.rainbowgas.event.GetGasBottlesResponse;
import za.co.pelnovio.rainbowgas.event.GetLoyaltyPointsRequest;
import za.co.pelnovio.rainbowgas.event.GetLoyaltyPointsResponse;
import za.co.pelnovio.rainbowgas.event.GetOrderHistoryRequest;
import za.co.pelnovio.rainbowgas.event.GetOrderHistoryResponse;
import za.co.pelnovio.rainbowgas.event.GetPaymentStatusRequest;
import za.co.pelnovio.rainbowgas.event.GetPaymentStatusResponse;
import za.co.pelnovio.rainbowgas.event.GetQuoteRequest;
import za.co.pelnovio.rainbowgas.event.GetQuoteResponse;
import za.co.pelnovio.rainbowgas.event.SetAsDeliveredRequest;
import za.co.pelnovio.rainbowgas.event.SetAsDeliveredResponse;
import za.co.pelnovio.rainbowgas.gateway.ProductGateway;
import za.co.pelnovio.rainbowgas.model.Delivery;
import za.co.pelnovio.rainbowgas.model.GasBottle;
import za.co.pelnovio.rainbowgas.model.GasClaim;
import za.co.pelnovio.rainbowgas.model.LoyaltyPoint;
import za.co.pelnovio.rainbowgas.model.Payment;
import za.co.pelnovio.rainbowgas.model.Quote;

public class ProductLogic {

    /**
     * Supplied once through the constructor and used by every handler.
     */
    private ProductGateway productGateway;

    public ProductLogic(ProductGateway productGateway) {
        this.productGateway = productGateway;
    }

    /**
     * The isRegistered guard makes repeated calls harmless. Registering the same subscriber twice
     * makes EventBus throw.
     */
    public void startListening() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After this, requests posted on the default bus are no longer handled by this instance, so it
     * sends no more responses.
     */
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC runs each handler on the bus's background thread pool. The blocking network call
     * therefore stays off the posting thread, and handlers may run at the same time.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetFreeGasRequest params) {
        try {
            // The request event is itself the body posted to the server; success gives an empty
            // response event.
            productGateway.getFreeGas(params);
            EventBus.getDefault().post(new GetFreeGasResponse());
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GetFreeGasResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(ClaimFreeGasRequest claimFreeGasRequest) {
        try {
            // The gateway already returns the response event type, so it is posted as is.
            ClaimFreeGasResponse claimFreeGasResponse = productGateway.claimFreeGas();
            EventBus.getDefault().post(claimFreeGasResponse);
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ClaimFreeGasResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetClaimsRequest getClaimsRequest) {
        try {
            // Failures, including a bad reply, become a GetClaimsResponse that carries the
            // exception.
            List<GasClaim> claims = productGateway.getClaims();
            EventBus.getDefault().post(new GetClaimsResponse(claims));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GetClaimsResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetLoyaltyPointsRequest getLoyaltyPointsRequest) {
        try {
            List<LoyaltyPoint> loyaltyPoints = productGateway.getFreeGasPoints();
            // Sorts newest first by subtracting b's createdAt from a's. With a = 100 and b = 250
            // the result is 150, which is positive, so b comes before a. A null list from an empty
            // reply throws here and goes down the error path.
            Collections.sort(loyaltyPoints, new Comparator<LoyaltyPoint>() {
                public int compare(LoyaltyPoint a, LoyaltyPoint b) {
                    return b.getCreatedAt() - a.getCreatedAt();
                }
            });
            EventBus.getDefault().post(new GetLoyaltyPointsResponse(loyaltyPoints));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GetLoyaltyPointsResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetGasBottlesRequest getGasBottlesRequest) {
        try {
            // Plain forward: the bottle list is posted unchanged.
            List<GasBottle> gasBottles = productGateway.getGasBottles();
            EventBus.getDefault().post(new GetGasBottlesResponse(gasBottles));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GetGasBottlesResponse(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetQuoteRequest getQuoteRequest) {
        try {
            // The whole request event is serialised as the quote request body.
            Quote quote = productGateway.getQuote(getQuoteRequest);
            EventBus.getDefault().post(new GetQuoteResponse(quote));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GetQuoteResponse(e));
        }
    }

    /**
     * Adds up every entry's points and divides by 10 in double arithmetic. For points of 25 and 8
     * the result is 33 / 10 = 3.3. An empty list gives 0.0. It is static and does not touch the
     * bus or the gateway.
     */
    public static double calculateFreeGas(List<LoyaltyPoint> loyaltyPoints) {
        double total = 0;

        for (LoyaltyPoint c : loyaltyPoints) {
            total += c.getPoints();
        }

        return total / 10;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(CreditCardPaymentRequestEvent requestEvent) {
        try {
            // Overwrites any redirect URL the caller set with a fixed value. This happens before
            // the call so that the value is in the serialised body.
            requestEvent.setRedirectUrl("orders://rainbowgas");
            CreditCardPaymentResponseEvent creditCardPaymentResponseEvent = productGateway.payForQuote(requestEvent);
            EventBus.getDefault().post(creditCardPaymentResponseEvent);
        } catch (Exception e) {
            EventBus.getDefault().post(new CreditCardPaymentResponseEvent(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(CashPaymentRequestEvent requestEvent) {
        try {
            // Resolves to the cash overload of payForQuote because of the static parameter type.
            CashPaymentResponseEvent cashPaymentResponseEvent = productGateway.payForQuote(requestEvent);
            EventBus.getDefault().post(cashPaymentResponseEvent);
        } catch (Exception e) {
            EventBus.getDefault().post(new CashPaymentResponseEvent(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetPaymentStatusRequest getPaymentStatusRequest) {
        try {
            // Only the quote id is taken from the request.
            Payment paymentForQuote = productGateway.getPaymentForQuote(getPaymentStatusRequest.getQuoteId());
            EventBus.getDefault().post(new GetPaymentStatusResponse(paymentForQuote));
        } catch (Exception e) {
            EventBus.getDefault().post(new GetPaymentStatusResponse(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(SetAsDeliveredRequest setAsDeliveredRequest) {
        try {
            // Success response is empty; it only signals that no exception occurred.
            productGateway.setAsDelivered(setAsDeliveredRequest);
            EventBus.getDefault().post(new SetAsDeliveredResponse());
        } catch (Exception e) {
            EventBus.getDefault().post(new SetAsDeliveredResponse(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(AcceptQuoteRequestEvent acceptQuoteRequestEvent) {
        try {
            // Same empty-success pattern as setAsDelivered.
            productGateway.setQuoteAccepted(acceptQuoteRequestEvent);
            EventBus.getDefault().post(new AcceptQuoteResponseEvent());
        } catch (Exception e) {
            EventBus.getDefault().post(new AcceptQuoteResponseEvent(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetOrderHistoryRequest getOrderHistoryRequest) {
        try {
            // Posts all quotes returned by the GET on /api/v1/quotes.
            List<Quote> orderHistory = productGateway.getOrderHistory();
            EventBus.getDefault().post(new GetOrderHistoryResponse(orderHistory));
        } catch (Exception e) {
            EventBus.getDefault().post(new GetOrderHistoryResponse(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GetDeliveriesRequest getDeliveriesRequest) {
        try {
            // Deliveries are forwarded unsorted.
            List<Delivery> deliveries = productGateway.getDeliveries();
            EventBus.getDefault().post(new GetDeliveriesResponse(deliveries));
        } catch (Exception e) {
            EventBus.getDefault().post(new GetDeliveriesResponse(e));
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(AddDeliveryRequestEvent addDeliveryRequestEvent) {
        try {
            // Same empty-success pattern as the other POST-only handlers.
            productGateway.addDelivery(addDeliveryRequestEvent);
            EventBus.getDefault().post(new AddDeliveryResponseEvent());
        } catch (Exception e) {
            EventBus.getDefault().post(new AddDeliveryResponseEvent(e));
            e.printStackTrace();
        }
    }
}
