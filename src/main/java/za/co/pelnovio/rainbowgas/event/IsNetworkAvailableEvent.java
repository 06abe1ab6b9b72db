/*
 * Event carrying one flag that says whether network connectivity is available; the flag is set at
 * construction and is package-visible rather than final.
 */
package za.co.pelnovio.rainbowgas.event;

public class IsNetworkAvailableEvent {
    boolean isNetworkConnectivityAvailable;

    public IsNetworkAvailableEvent(boolean isNetworkConnectivityAvailable) {
        this.isNetworkConnectivityAvailable = isNetworkConnectivityAvailable;
    }

    public boolean isNetworkConnectivityAvailable() {
        return isNetworkConnectivityAvailable;
    }
}
