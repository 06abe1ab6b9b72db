/*
 * Checked exception carrying a message, declared by every ProductGateway method.
 */
package za.co.pelnovio.rainbowgas.exception;

public class ValidationException extends Exception {
    public ValidationException(String msg) {
        super(msg);
    }
}
