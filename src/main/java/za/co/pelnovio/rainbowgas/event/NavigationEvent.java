package za.co.pelnovio.rainbowgas.event;

import android.os.Bundle;

/**
 * Event for passing around a message that the app should go to a specific activity
 */
public class NavigationEvent {
    private final NavigationAction navigationAction;
    private final Bundle bundle;

    /**
     * Has no extras, so getBundle returns null and receivers must handle that.
     */
    public NavigationEvent(NavigationAction navigationAction) {
        this.navigationAction = navigationAction;
        this.bundle = null;
    }

    /**
     * The bundle reference is stored as given.
     */
    public NavigationEvent(NavigationAction navigationAction, Bundle bundle) {
        this.navigationAction = navigationAction;
        this.bundle = bundle;
    }

    public NavigationAction getNavigationAction() {
        return navigationAction;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
