/*
 * Request carrying one int id, set once at construction and read through getId.
 */
package za.co.pelnovio.rainbowgas.event;

public class SetAsDeliveredRequest {
    public int getId() {
        return id;
    }

    private final int id;

    public SetAsDeliveredRequest(int id) {
        this.id = id;
    }
}
