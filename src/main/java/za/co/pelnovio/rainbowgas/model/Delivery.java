package za.co.pelnovio.rainbowgas.model;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery to make: the client, how to reach them and where to go.
 */
public class Delivery {
    private int id;
    private double latitude;
    private double longitude;
    @SerializedName("destinationDescription")
    private String desintationDescription;
    private String mobileNumber;
    private String name;
    private String email;

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDesintationDescription() {
        return desintationDescription;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
