package za.co.pelnovio.rainbowgas.model;

/**
 * Coordinates of a drop-off place, sent with quote and delivery requests.
 */
public class DropoffLocation {
    private double latitude;
    private double longitude;

    public DropoffLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
