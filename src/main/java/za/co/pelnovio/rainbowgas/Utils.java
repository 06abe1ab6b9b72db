package za.co.pelnovio.rainbowgas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting shared by the screens.
 */
public class Utils {

    /**
     * A Rand amount with two decimals, e.g. 1234.5 gives "R 1,234.50".
     */
    public static String randFormatter(double amount) {
        return String.format(Locale.ENGLISH, "R %,.2f", amount);
    }

    /**
     * A date given in milliseconds since the epoch, e.g. "5 March 2018".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date(millis));
    }
}
