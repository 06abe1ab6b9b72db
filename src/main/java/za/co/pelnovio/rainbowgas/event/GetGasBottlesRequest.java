/*
 * Empty request type with no fields and only the default constructor.
 */
package za.co.pelnovio.rainbowgas.event;

public class GetGasBottlesRequest {
}
