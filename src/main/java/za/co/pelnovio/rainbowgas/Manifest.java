/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package za.co.pelnovio.rainbowgas;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="za.co.pelnovio.rainbowgas.permission.C2D_MESSAGE";
  }
}
