package za.co.pelnovio.rainbowgas.event;

/**
 * Used to log user out of the app
 */
public class LogoutEvent {
    /**
     * Carries no data; the event type itself is the whole signal.
     */
    public LogoutEvent() {
    }
}
