package za.co.pelnovio.rainbowgas.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's backend server. All state is kept in memory; it is meant for tests
 * and local runs, not for production use.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int[] BOTTLE_SIZES = {9, 19, 48};
    private static final double[] BOTTLE_PRICES = {310.0, 640.0, 1550.0};
    private static final double DEPOT_LATITUDE = -26.2041;
    private static final double DEPOT_LONGITUDE = 28.0473;
    private static final double DELIVERY_RADIUS_KM = 50.0;
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final double THREE_D_SECURE_THRESHOLD = 1000.0;
    private static final int CLAIM_POINTS = 90;
    private static final String THREE_D_SECURE_PATH = "/api/v1/payments/3dsecure/";
    private static final String PAYMENT_QUOTE_PATH = "/api/v1/payments/quotes/";
    private static final Pattern CLAIM_CODE = Pattern.compile("(9|19|48)KG-[A-Za-z0-9]+", Pattern.CASE_INSENSITIVE);
    private static final String REFERENCE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final int port;
    private final Set<String> adminMobileNumbers = new HashSet<>();
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> usersByPlatformId = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Integer, Quote> quotes = new LinkedHashMap<>();
    private final Map<String, Integer> threeDSecureSecrets = new HashMap<>();
    private final Set<String> usedClaimCodes = new HashSet<>();
    private final Set<String> claimReferences = new HashSet<>();
    private int nextQuoteId = 1;
    private long acceptSequence = 0;

    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(int port, Set<String> adminMobileNumbers) {
        this.port = port;
        for (String number : adminMobileNumbers) {
            this.adminMobileNumbers.add(number.trim());
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The devices registered through /profile/install and /profile/pushRegistration, keyed by guid. */
    public Map<String, JsonObject> getDevices() {
        synchronized (lock) {
            Map<String, JsonObject> copy = new LinkedHashMap<>();
            for (Map.Entry<String, JsonObject> entry : devices.entrySet()) {
                copy.put(entry.getKey(), entry.getValue().deepCopy());
            }
            return copy;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Set<String> admins = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            admins.add(args[i]);
        }
        new BackendServer(port, admins).start();
        System.out.println("Backend listening on http://localhost:" + port);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) {
        try {
            Response response;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (lock) {
                    response = route(exchange, body);
                }
            } catch (ApiException e) {
                response = error(e.status, e.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                    | NumberFormatException | ClassCastException e) {
                response = error(400, "Bad request");
            } catch (RuntimeException e) {
                response = error(500, "Internal server error");
            }
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 0) {
                exchange.getResponseHeaders().set("Content-Type", response.contentType);
            }
            exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            // the client went away; nothing more to do
        } finally {
            exchange.close();
        }
    }

    private Response route(HttpExchange exchange, String body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        String token = exchange.getRequestHeaders().getFirst("x-access-token");
        User user = null;
        if (token != null && sessions.containsKey(token)) {
            user = usersByPlatformId.get(sessions.get(token));
        }

        if (post && path.equals("/signup")) {
            return signup(parse(body));
        }
        if (post && path.equals("/profile/install")) {
            return recordDevice(user, parse(body), "deviceGuid");
        }
        if (post && path.equals("/profile/pushRegistration")) {
            return recordDevice(user, parse(body), "pushTag");
        }
        if (get && path.startsWith(THREE_D_SECURE_PATH)) {
            return confirmThreeDSecure(path.substring(THREE_D_SECURE_PATH.length()));
        }
        if (user == null) {
            throw new ApiException(401, "Unauthorized");
        }
        switch (method + " " + path) {
            case "GET /me":
                return json(obj("mobileNumber", user.mobileNumber, "email", user.email,
                        "firstName", user.firstName, "lastName", user.lastName));
            case "POST /profile":
                return updateProfile(user, parse(body));
            case "GET /api/v1/bottles":
                return json(bottles());
            case "POST /api/v1/quotes":
                return createQuote(user, parse(body));
            case "GET /api/v1/quotes":
                return json(orderHistory(user));
            case "POST /api/v1/quotes/accept":
                return acceptQuote(user, parse(body));
            case "POST /api/v1/quotes/delivered":
                return markDelivered(user, parse(body));
            case "POST /api/v1/payments":
                return pay(user, parse(body));
            case "GET /api/v1/deliveries":
                return listDeliveries(user);
            case "POST /api/v1/deliveries":
                return addDelivery(user, parse(body));
            case "POST /api/v1/loyaltyPoints/generate":
                return generatePoints(user, parse(body));
            case "GET /api/v1/loyaltyPoints":
                return json(pointsJson(user));
            case "GET /api/v1/loyaltyPoints/claim":
                return claim(user);
            case "GET /api/v1/loyaltyPoints/getclaims":
                return json(claimsJson(user));
            default:
                break;
        }
        if (get && path.startsWith(PAYMENT_QUOTE_PATH)) {
            return paymentStatus(user, path.substring(PAYMENT_QUOTE_PATH.length()));
        }
        throw new ApiException(404, "Not found");
    }

    // ---- users and devices ----

    private Response signup(JsonObject body) {
        String accessToken = string(body, "access_token");
        String platformId = string(body, "platformId");
        if (isBlank(accessToken) || isBlank(platformId)) {
            throw new ApiException(400, "Facebook sign-in is required");
        }
        String mobileNumber = string(body, "mobileNumber");
        if (isBlank(mobileNumber)) {
            throw new ApiException(400, "Mobile number is required");
        }
        User user = usersByPlatformId.get(platformId);
        if (user == null) {
            user = new User(platformId);
            usersByPlatformId.put(platformId, user);
        }
        user.firstName = string(body, "firstName");
        user.lastName = string(body, "lastName");
        user.mobileNumber = mobileNumber.trim();
        String token = randomHex(16);
        sessions.put(token, platformId);
        Response response = json(new JsonObject());
        response.headers.put("x-access-token", token);
        response.headers.put("role", isAdmin(user) ? "admin" : "customer");
        return response;
    }

    private Response updateProfile(User user, JsonObject body) {
        String mobileNumber = string(body, "mobileNumber");
        if (isBlank(mobileNumber)) {
            throw new ApiException(400, "Mobile number is required");
        }
        String email = string(body, "email");
        int at = email == null ? -1 : email.trim().indexOf('@');
        if (at <= 0 || at >= email.trim().length() - 1) {
            throw new ApiException(400, "Email address is not valid");
        }
        user.mobileNumber = mobileNumber.trim();
        user.email = email.trim();
        return json(new JsonObject());
    }

    /** Records an install or push registration for the device whose guid is in the named field. */
    private Response recordDevice(User user, JsonObject fields, String guidField) {
        String guid = string(fields, guidField);
        if (isBlank(guid)) {
            throw new ApiException(400, "Device id is required");
        }
        JsonObject device = devices.computeIfAbsent(guid, key -> new JsonObject());
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            device.add(field.getKey(), field.getValue().deepCopy());
        }
        device.addProperty("deviceGuid", guid);
        if (user != null) {
            device.addProperty("platformId", user.platformId);
        }
        return json(new JsonObject());
    }

    private boolean isAdmin(User user) {
        return user.mobileNumber != null && adminMobileNumbers.contains(user.mobileNumber.trim());
    }

    // ---- bottles and quotes ----

    private JsonArray bottles() {
        JsonArray array = new JsonArray();
        for (int i = 0; i < BOTTLE_SIZES.length; i++) {
            array.add(obj("size", BOTTLE_SIZES[i], "price", BOTTLE_PRICES[i]));
        }
        return array;
    }

    /** Validates the bottle counts and drop-off location shared by quotes and deliveries. */
    private Quote newQuote(User owner, JsonObject body) {
        Quote quote = new Quote();
        quote.nineQuantity = integer(body, "nineCount", 0);
        quote.nineTeenQuantity = integer(body, "nineTeenCount", 0);
        quote.fourtyEightQuantity = integer(body, "fourtyEightCount", 0);
        if (quote.nineQuantity < 0 || quote.nineTeenQuantity < 0 || quote.fourtyEightQuantity < 0
                || quote.nineQuantity + quote.nineTeenQuantity + quote.fourtyEightQuantity == 0) {
            throw new ApiException(400, "Select number of GAS bottles");
        }
        JsonElement location = body.get("dropOffLocation");
        if (location == null || !location.isJsonObject() || isNull(location.getAsJsonObject(), "latitude")
                || isNull(location.getAsJsonObject(), "longitude")) {
            throw new ApiException(400, "Choose a dropoff destination");
        }
        quote.latitude = location.getAsJsonObject().get("latitude").getAsDouble();
        quote.longitude = location.getAsJsonObject().get("longitude").getAsDouble();
        quote.destinationDescription = string(body, "destinationDescription");
        quote.ownerPlatformId = owner.platformId;
        quote.priceInRand = quote.nineQuantity * BOTTLE_PRICES[0] + quote.nineTeenQuantity * BOTTLE_PRICES[1]
                + quote.fourtyEightQuantity * BOTTLE_PRICES[2];
        return quote;
    }

    private void checkDistance(Quote quote) {
        double dLat = Math.toRadians(quote.latitude - DEPOT_LATITUDE);
        double dLon = Math.toRadians(quote.longitude - DEPOT_LONGITUDE);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(DEPOT_LATITUDE)) * Math.cos(Math.toRadians(quote.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double distance = 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        if (distance > DELIVERY_RADIUS_KM) {
            throw new ApiException(400, "Distance too far from depot");
        }
    }

    private void store(Quote quote) {
        quote.id = nextQuoteId++;
        quotes.put(quote.id, quote);
    }

    private Response createQuote(User user, JsonObject body) {
        Quote quote = newQuote(user, body);
        String paymentType = string(body, "paymentType");
        if (!"card".equals(paymentType) && !"cash".equals(paymentType)) {
            throw new ApiException(400, "Unknown payment type");
        }
        checkDistance(quote);
        quote.paymentType = paymentType;
        quote.estimatedDeliveryDate = nowSeconds() + 2 * 24 * 60 * 60;
        store(quote);
        return json(quoteJson(quote));
    }

    private JsonArray orderHistory(User user) {
        List<Quote> history = new ArrayList<>();
        for (Quote quote : quotes.values()) {
            if (quote.accepted && quote.ownerPlatformId.equals(user.platformId)) {
                history.add(quote);
            }
        }
        Collections.reverse(history);
        JsonArray array = new JsonArray();
        for (Quote quote : history) {
            array.add(quoteJson(quote));
        }
        return array;
    }

    private Response acceptQuote(User user, JsonObject body) {
        Quote quote = ownQuote(user, integer(body, "id", -1));
        if (quote == null) {
            throw new ApiException(404, "Quote not found");
        }
        quote.accepted = true;
        quote.acceptedSequence = ++acceptSequence;
        return json(new JsonObject());
    }

    private Response markDelivered(User user, JsonObject body) {
        requireAdmin(user);
        Quote quote = quotes.get(integer(body, "id", -1));
        if (quote == null) {
            throw new ApiException(404, "Quote not found");
        }
        quote.delivered = true;
        return json(new JsonObject());
    }

    private Quote ownQuote(User user, int id) {
        Quote quote = quotes.get(id);
        return quote != null && quote.ownerPlatformId.equals(user.platformId) ? quote : null;
    }

    private JsonObject quoteJson(Quote quote) {
        return obj("id", quote.id, "estimatedDeliveryDate", quote.estimatedDeliveryDate,
                "destinationDescription", quote.destinationDescription, "nineQuantity", quote.nineQuantity,
                "nineTeenQuantity", quote.nineTeenQuantity, "fourtyEightQuantity", quote.fourtyEightQuantity,
                "priceInRand", quote.priceInRand, "delivered", quote.delivered, "paymentType", quote.paymentType);
    }

    // ---- payments ----

    private Response pay(User user, JsonObject body) {
        String paymentType = string(body, "paymentType");
        if ("cash".equals(paymentType)) {
            Quote latest = null;
            for (Quote quote : quotes.values()) {
                if (quote.accepted && quote.paymentStatus == null && quote.ownerPlatformId.equals(user.platformId)
                        && (latest == null || quote.acceptedSequence > latest.acceptedSequence)) {
                    latest = quote;
                }
            }
            if (latest == null) {
                throw new ApiException(400, "No accepted quote to pay");
            }
            latest.paymentMethod = "cash";
            latest.paymentStatus = "pending";
            return json(new JsonObject());
        }
        if (!"card".equals(paymentType)) {
            throw new ApiException(400, "Unknown payment type");
        }
        Quote quote = ownQuote(user, integer(body, "quoteId", -1));
        if (quote == null || !quote.accepted) {
            throw new ApiException(404, "Quote not found");
        }
        String cardNumber = string(body, "cardNumber");
        cardNumber = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (!cardNumber.matches("\\d{12,19}") || !passesLuhn(cardNumber)) {
            throw new ApiException(400, "Card number is not valid");
        }
        String expiry = string(body, "cardExpiryNumber");
        if (expiry == null || !expiry.matches("(0[1-9]|1[0-2])\\d{4}")) {
            throw new ApiException(400, "Card expiry is not valid");
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        YearMonth expiresAt = YearMonth.of(Integer.parseInt(expiry.substring(2)), month);
        if (expiresAt.isBefore(YearMonth.now(ZoneOffset.UTC))) {
            throw new ApiException(400, "Card has expired");
        }
        String cvv = string(body, "CVV");
        if (cvv == null || !cvv.matches("\\d{3,4}")) {
            throw new ApiException(400, "CVV is not valid");
        }
        quote.paymentMethod = "card";
        if (quote.priceInRand < THREE_D_SECURE_THRESHOLD) {
            quote.paymentStatus = "paid";
            return json(new JsonObject());
        }
        quote.paymentStatus = "pending";
        String secret = randomHex(16);
        threeDSecureSecrets.put(secret, quote.id);
        String link = "http://localhost:" + server.getAddress().getPort() + THREE_D_SECURE_PATH + secret;
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>3-D Secure</title></head><body>"
                + "<h1>3-D Secure</h1><p>Amount: R " + String.format(Locale.ROOT, "%.2f", quote.priceInRand) + "</p>"
                + "<p><a href=\"" + link + "\">Confirm payment</a></p></body></html>";
        Response response = new Response(200, "text/html; charset=utf-8", page);
        response.headers.put("redirect-required", "true");
        return response;
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private Response confirmThreeDSecure(String secret) {
        Integer quoteId = threeDSecureSecrets.remove(secret);
        if (quoteId == null) {
            throw new ApiException(404, "Payment not found");
        }
        quotes.get(quoteId).paymentStatus = "paid";
        Response response = new Response(302, "application/json", "");
        response.headers.put("Location", "http://apprainbowgas/");
        return response;
    }

    private Response paymentStatus(User user, String id) {
        Quote quote = null;
        if (id.matches("\\d{1,9}")) {
            quote = ownQuote(user, Integer.parseInt(id));
        }
        if (quote == null || quote.paymentStatus == null) {
            throw new ApiException(404, "Payment not found");
        }
        return json(obj("quoteId", quote.id, "paymentType", quote.paymentMethod, "status", quote.paymentStatus));
    }

    // ---- deliveries ----

    private Response listDeliveries(User user) {
        requireAdmin(user);
        List<Quote> open = new ArrayList<>();
        for (Quote quote : quotes.values()) {
            if (quote.accepted && !quote.delivered) {
                open.add(quote);
            }
        }
        open.sort(Comparator.comparingLong((Quote quote) -> quote.estimatedDeliveryDate)
                .thenComparingInt(quote -> quote.id));
        JsonArray array = new JsonArray();
        for (Quote quote : open) {
            User owner = usersByPlatformId.get(quote.ownerPlatformId);
            array.add(obj("id", quote.id, "latitude", quote.latitude, "longitude", quote.longitude,
                    "destinationDescription", quote.destinationDescription, "mobileNumber", owner.mobileNumber,
                    "name", owner.firstName + " " + owner.lastName, "email", owner.email,
                    "nineQuantity", quote.nineQuantity, "nineTeenQuantity", quote.nineTeenQuantity,
                    "fourtyEightQuantity", quote.fourtyEightQuantity, "deliveryDate", quote.estimatedDeliveryDate));
        }
        return json(array);
    }

    private Response addDelivery(User user, JsonObject body) {
        requireAdmin(user);
        Quote quote = newQuote(user, body);
        checkDistance(quote);
        if (isNull(body, "deliveryDate")) {
            throw new ApiException(400, "Choose a delivery date");
        }
        quote.estimatedDeliveryDate = body.get("deliveryDate").getAsLong();
        quote.paymentType = "cash";
        quote.accepted = true;
        quote.acceptedSequence = ++acceptSequence;
        store(quote);
        return json(new JsonObject());
    }

    private void requireAdmin(User user) {
        if (!isAdmin(user)) {
            throw new ApiException(403, "Only admins can do this");
        }
    }

    // ---- loyalty points ----

    private Response generatePoints(User user, JsonObject body) {
        String code = string(body, "claimGasToken");
        Matcher matcher = CLAIM_CODE.matcher(code == null ? "" : code.trim());
        if (!matcher.matches()) {
            throw new ApiException(400, "This code is not valid");
        }
        if (!usedClaimCodes.add(code.trim().toUpperCase(Locale.ROOT))) {
            throw new ApiException(400, "This code has already been used");
        }
        user.points.add(new PointsEntry(Integer.parseInt(matcher.group(1)), nowSeconds()));
        return json(new JsonObject());
    }

    private JsonArray pointsJson(User user) {
        JsonArray array = new JsonArray();
        for (PointsEntry entry : user.points) {
            array.add(obj("points", entry.points, "createdAt", entry.createdAt));
        }
        return array;
    }

    private Response claim(User user) {
        int total = 0;
        for (PointsEntry entry : user.points) {
            total += entry.points;
        }
        if (total < CLAIM_POINTS) {
            throw new ApiException(400, "You need at least 9Kg of free gas to claim");
        }
        int remaining = CLAIM_POINTS;
        while (remaining > 0) {
            PointsEntry oldest = user.points.get(0);
            int used = Math.min(remaining, oldest.points);
            oldest.points -= used;
            remaining -= used;
            if (oldest.points == 0) {
                user.points.remove(0);
            }
        }
        String reference;
        do {
            StringBuilder builder = new StringBuilder("RG");
            for (int i = 0; i < 6; i++) {
                builder.append(REFERENCE_CHARS.charAt(random.nextInt(REFERENCE_CHARS.length())));
            }
            reference = builder.toString();
        } while (!claimReferences.add(reference));
        JsonObject gasClaim = obj("referenceNumber", reference, "createdAt", nowSeconds(), "points", CLAIM_POINTS);
        user.claims.add(gasClaim);
        return json(obj("gasClaim", gasClaim.deepCopy(), "points", pointsJson(user)));
    }

    private JsonArray claimsJson(User user) {
        JsonArray array = new JsonArray();
        for (int i = user.claims.size() - 1; i >= 0; i--) {
            array.add(user.claims.get(i).deepCopy());
        }
        return array;
    }

    // ---- helpers ----

    private static JsonObject parse(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(body);
        if (!element.isJsonObject()) {
            throw new ApiException(400, "Bad request");
        }
        return element.getAsJsonObject();
    }

    private static boolean isNull(JsonObject object, String name) {
        return !object.has(name) || object.get(name).isJsonNull();
    }

    private static String string(JsonObject object, String name) {
        return isNull(object, name) ? null : object.get(name).getAsString();
    }

    private static int integer(JsonObject object, String name, int fallback) {
        return isNull(object, name) ? fallback : object.get(name).getAsInt();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static Response json(JsonElement body) {
        return new Response(200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static Response error(int status, String message) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(obj("message", message)));
    }

    /** Builds a JSON object from name/value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.add((String) pairs[i], pairs[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(pairs[i + 1]));
        }
        return json;
    }

    private static final class Response {
        final int status;
        final String contentType, body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class User {
        final String platformId;
        String firstName, lastName, mobileNumber, email;
        final List<PointsEntry> points = new ArrayList<>();
        final List<JsonObject> claims = new ArrayList<>();

        User(String platformId) {
            this.platformId = platformId;
        }
    }

    private static final class PointsEntry {
        int points;
        final long createdAt;

        PointsEntry(int points, long createdAt) {
            this.points = points;
            this.createdAt = createdAt;
        }
    }

    private static final class Quote {
        int id;
        String ownerPlatformId;
        int nineQuantity, nineTeenQuantity, fourtyEightQuantity;
        String destinationDescription;
        double latitude, longitude, priceInRand;
        long estimatedDeliveryDate;
        String paymentType;
        boolean accepted, delivered;
        long acceptedSequence;
        /** null, "pending" or "paid"; paymentMethod is the type of the payment made. */
        String paymentStatus, paymentMethod;
    }
}
