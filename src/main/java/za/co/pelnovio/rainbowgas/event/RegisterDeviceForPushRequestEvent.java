/*
 * Request carrying one immutable token string, set at construction and read through getToken.
 */
package za.co.pelnovio.rainbowgas.event;

public class RegisterDeviceForPushRequestEvent {
    public String getToken() {
        return token;
    }

    private final String token;

    public RegisterDeviceForPushRequestEvent(String token) {
        this.token = token;
    }
}
