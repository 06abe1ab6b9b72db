/*
 * Response holding either an exception or a single user; each constructor fills only one, so the
 * other stays null.
 */
package za.co.pelnovio.rainbowgas.event;

import za.co.pelnovio.rainbowgas.model.User;

public class GetUserResponse extends ResponseEventBase {

    private User user;

    public GetUserResponse(Exception ex) {
        super(ex);
    }

    public User getUser() {
        return user;
    }

    /**
     * The implicit super() leaves the exception null.
     */
    public GetUserResponse(User user) {

        this.user = user;
    }
}
