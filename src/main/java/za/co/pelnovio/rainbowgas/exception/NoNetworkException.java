/*
 * Checked exception with no message, declared by every ProductGateway method.
 */
package za.co.pelnovio.rainbowgas.exception;

public class NoNetworkException extends Exception {

}
