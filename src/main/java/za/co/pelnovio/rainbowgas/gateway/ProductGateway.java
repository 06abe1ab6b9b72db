/*
 * Wraps the app's /api/v1 endpoints for loyalty points, gas bottles, quotes, payments and
 * deliveries behind plain Java methods. Request objects are turned into JSON with Gson and sent
 * through the shared ServiceClient, always with true as the last argument. GET calls come back as
 * strings and are parsed into a model object, or into a typed list through a TypeToken. POST calls
 * come back as OkHttp Responses, whose body is either read or closed unread. Nothing is caught
 * here, so every failure reaches the caller; ProductLogic runs these methods on background bus
 * threads and turns failures into response events.
 */
package za.co.pelnovio.rainbowgas.gateway;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import za.co.pelnovio.rainbowgas.ServiceClient;
import za.co.pelnovio.rainbowgas.event.AcceptQuoteRequestEvent;
import za.co.pelnovio.rainbowgas.event.AddDeliveryRequestEvent;
import za.co.pelnovio.rainbowgas.event.CashPaymentRequestEvent;
import za.co.pelnovio.rainbowgas.event.CashPaymentResponseEvent;
import za.co.pelnovio.rainbowgas.event.ClaimFreeGasResponse;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentRequestEvent;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentResponseEvent;
import za.co.pelnovio.rainbowgas.event.GetFreeGasRequest;
import za.co.pelnovio.rainbowgas.event.GetQuoteRequest;
import za.co.pelnovio.rainbowgas.event.SetAsDeliveredRequest;
import za.co.pelnovio.rainbowgas.exception.NoNetworkException;
import za.co.pelnovio.rainbowgas.exception.ValidationException;
import za.co.pelnovio.rainbowgas.model.Delivery;
import za.co.pelnovio.rainbowgas.model.GasBottle;
import za.co.pelnovio.rainbowgas.model.GasClaim;
import za.co.pelnovio.rainbowgas.model.LoyaltyPoint;
import za.co.pelnovio.rainbowgas.model.Payment;
import za.co.pelnovio.rainbowgas.model.Quote;

public class ProductGateway {

    /**
     * The one client every request goes through, set once in the constructor.
     */
    private final ServiceClient serviceClient;

    public ProductGateway(ServiceClient serviceClient) {
        this.serviceClient = serviceClient;
    }

    /**
     * Only the POST matters here, so the reply body is closed unread to release the response's
     * resources.
     */
    public void getFreeGas(GetFreeGasRequest params) throws JSONException, IOException, ValidationException, NoNetworkException {
        serviceClient.post("/api/v1/loyaltyPoints/generate", new Gson().toJson(params), true).body().close();
    }

    /**
     * The reply string is parsed straight into ClaimFreeGasResponse, the same event type
     * ProductLogic then posts unchanged.
     */
    public ClaimFreeGasResponse claimFreeGas() throws JSONException, IOException, ValidationException, NoNetworkException {
        String response = serviceClient.get("/api/v1/loyaltyPoints/claim", true);
        return new Gson().fromJson(response, ClaimFreeGasResponse.class);
    }

    public List<GasClaim> getClaims() throws JSONException, IOException, ValidationException, NoNetworkException {
        String response = serviceClient.get("/api/v1/loyaltyPoints/getclaims", true);
        // The anonymous TypeToken subclass keeps the element type, so Gson builds GasClaim objects
        // instead of generic maps. The same pattern is used in each list method below. An empty
        // reply gives null rather than an empty list.
        Type collectionType = new TypeToken<ArrayList<GasClaim>>() {
        }.getType();
        return new Gson().fromJson(response, collectionType);
    }

    /**
     * The list comes back in server order; ProductLogic sorts it newest first.
     */
    public List<LoyaltyPoint> getFreeGasPoints() throws JSONException, IOException, ValidationException, NoNetworkException {
        String response = serviceClient.get("/api/v1/loyaltyPoints", true);
        Type collectionType = new TypeToken<ArrayList<LoyaltyPoint>>() {
        }.getType();
        return new Gson().fromJson(response, collectionType);
    }

    /**
     * Same typed-list parsing as getClaims, for the bottle catalogue.
     */
    public List<GasBottle> getGasBottles() throws JSONException, IOException, ValidationException, NoNetworkException {
        String response = serviceClient.get("/api/v1/bottles", true);
        Type collectionType = new TypeToken<ArrayList<GasBottle>>() {
        }.getType();
        return new Gson().fromJson(response, collectionType);
    }

    /**
     * A POST returns a Response rather than a string, so the body is read into text first;
     * string() also closes the body.
     */
    public Quote getQuote(GetQuoteRequest quoteRequest) throws JSONException, IOException, ValidationException, NoNetworkException {
        Response response = serviceClient.post("/api/v1/quotes", new Gson().toJson(quoteRequest), true);
        String s = response.body().string();
        return new Gson().fromJson(s, Quote.class);
    }

    /**
     * Same path that getQuote POSTs to, but as a GET, which returns a list of quotes instead of a
     * single one.
     */
    public List<Quote> getOrderHistory() throws JSONException, IOException, ValidationException, NoNetworkException {
        String response = serviceClient.get("/api/v1/quotes", true);
        Type collectionType = new TypeToken<ArrayList<Quote>>() {
        }.getType();
        return new Gson().fromJson(response, collectionType);
    }

    /**
     * Same path that addDelivery POSTs to, read here as a list.
     */
    public List<Delivery> getDeliveries() throws JSONException, IOException, ValidationException, NoNetworkException {
        String response = serviceClient.get("/api/v1/deliveries", true);
        Type collectionType = new TypeToken<ArrayList<Delivery>>() {
        }.getType();
        return new Gson().fromJson(response, collectionType);
    }

    /**
     * Card payment: the reply's header and body together become a CreditCardPaymentResponseEvent.
     */
    public CreditCardPaymentResponseEvent payForQuote(CreditCardPaymentRequestEvent event) throws JSONException, IOException, ValidationException, NoNetworkException {
        Response payments = serviceClient.post("/api/v1/payments", new Gson().toJson(event), true);
        // Only whether the header is present counts, not its value. A header sent with any value,
        // even an empty one, gives true; a missing header gives false.
        String redirectUrlResponseHeader = payments.header("redirect-required");
        boolean redirectRequired = redirectUrlResponseHeader != null;
        // The whole body text is taken as the redirect URL, even when no redirect header came
        // back.
        String redirectUrl = payments.body().string();
        return new CreditCardPaymentResponseEvent(redirectRequired, redirectUrl);
    }

    /**
     * Same endpoint as the card overload. Java picks this overload from the static type
     * CashPaymentRequestEvent. The reply is discarded and an empty response event is returned.
     */
    public CashPaymentResponseEvent payForQuote(CashPaymentRequestEvent event) throws JSONException, IOException, ValidationException, NoNetworkException {
        serviceClient.post("/api/v1/payments", new Gson().toJson(event), true).body().close();
        return new CashPaymentResponseEvent();
    }

    public Payment getPaymentForQuote(int quoteId) throws JSONException, IOException, ValidationException, NoNetworkException {
        // The id is appended to the path, so quote 42 becomes /api/v1/payments/quotes/42.
        String s = serviceClient.get("/api/v1/payments/quotes/" + String.valueOf(quoteId), true);
        return new Gson().fromJson(s, Payment.class);
    }

    public void setAsDelivered(SetAsDeliveredRequest setAsDeliveredRequest) throws JSONException, IOException, ValidationException, NoNetworkException {
        // Reply body closed unread; success means only that no exception was thrown.
        serviceClient.post("/api/v1/quotes/delivered", new Gson().toJson(setAsDeliveredRequest), true).body().close();
    }

    public void setQuoteAccepted(AcceptQuoteRequestEvent acceptQuoteRequestEvent) throws JSONException, IOException, ValidationException, NoNetworkException {
        // Same fire-and-close pattern as setAsDelivered.
        serviceClient.post("/api/v1/quotes/accept", new Gson().toJson(acceptQuoteRequestEvent), true).body().close();
    }

    public void addDelivery(AddDeliveryRequestEvent addDeliveryRequestEvent) throws JSONException, IOException, ValidationException, NoNetworkException {
        // Same fire-and-close pattern, posting to the path that getDeliveries reads.
        serviceClient.post("/api/v1/deliveries", new Gson().toJson(addDeliveryRequestEvent), true).body().close();
    }

}
