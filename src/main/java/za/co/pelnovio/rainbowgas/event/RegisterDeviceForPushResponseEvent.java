/*
 * Response whose only state is ResponseEventBase's exception; the no-argument constructor stores
 * null there.
 */
package za.co.pelnovio.rainbowgas.event;

public class RegisterDeviceForPushResponseEvent extends ResponseEventBase {

    public RegisterDeviceForPushResponseEvent(Exception ex) {
        super(ex);
    }

    public RegisterDeviceForPushResponseEvent() {
        super(null);
    }
}
