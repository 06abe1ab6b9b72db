package za.co.pelnovio.rainbowgas.model;

/**
 * A bottle size in kg (9, 19 or 48) with its unit price in Rand.
 */
public class GasBottle {
    private int size;
    private double price;

    public int getSize() {
        return size;
    }

    public double getPrice() {
        return price;
    }
}
