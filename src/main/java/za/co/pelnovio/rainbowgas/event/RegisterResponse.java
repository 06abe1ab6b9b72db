/*
 * Registration response holding a token and a role, or an exception. No constructor here sets
 * mobileNumber, so it stays null.
 */
package za.co.pelnovio.rainbowgas.event;

public class RegisterResponse extends ResponseEventBase {

    public String getMobileNumber() {
        return this.mobileNumber;

    }

    public RegisterResponse(Exception ex) {
        super(ex);
    }

    public String getToken() {
        return token;
    }

    public String getRole() {
        return role;
    }

    private String mobileNumber;
    private String token;
    private String role;

    /**
     * The implicit super() leaves the exception null.
     */
    public RegisterResponse(String token, String role) {
        this.token = token;
        this.role = role;
    }
}
