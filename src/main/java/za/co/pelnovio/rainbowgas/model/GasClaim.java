package za.co.pelnovio.rainbowgas.model;

/**
 * A claim of free gas: its reference number, when it was made (seconds) and the points it used.
 */
public class GasClaim {
    private String referenceNumber;
    private int createdAt;
    private int points;

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public int getPoints() {
        return points;
    }
}
