/*
 * Response whose only state is the inherited exception; the no-argument form stores null.
 */
package za.co.pelnovio.rainbowgas.event;

public class UpdateProfileResponse extends ResponseEventBase {

    public UpdateProfileResponse(Exception ex) {
        super(ex);
    }

    public UpdateProfileResponse() {
        super(null);
    }
}
