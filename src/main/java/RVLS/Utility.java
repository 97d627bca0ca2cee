package RVLS;

import java.util.Locale;

public class Utility {
  /** The value rounded to that many decimals, written with a point whatever the machine's locale. */
  public static String format(double value, int decimals) {
    return String.format(Locale.ROOT, "%." + decimals + "f", value);
  }
}
