/*
 * Common base for every response, holding one exception that either constructor or setException
 * may assign. The no-argument form stores null.
 */
package za.co.pelnovio.rainbowgas.event;

public class ResponseEventBase {
    private Exception ex;

    public ResponseEventBase(Exception ex) {
        this.ex = ex;
    }

    public ResponseEventBase() {
        this.ex = null;
    }

    public Exception getException() {
        return ex;
    }

    public void setException(Exception ex) {
        this.ex = ex;
    }
}
