/*
 * Checked exception that only passes a message string to Exception.
 */
package za.co.pelnovio.rainbowgas.exception;

public class ObjectNotFoundException extends Exception {
    public ObjectNotFoundException(String msg){
        super(msg);
    }
}
