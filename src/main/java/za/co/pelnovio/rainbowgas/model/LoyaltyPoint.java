package za.co.pelnovio.rainbowgas.model;

/**
 * Points scored with one code, in tenths of a kg, and when (seconds since the epoch).
 */
public class LoyaltyPoint {
    private int points;
    private int createdAt;

    public int getPoints() {
        return points;
    }

    public int getCreatedAt() {
        return createdAt;
    }
}
