package za.co.pelnovio.rainbowgas.model;

/**
 * The signed-in user's profile as GET /me returns it.
 */
public class User {
    private String mobileNumber;
    private String email;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }
}
