/*
 * Checks anova's F on groups of equal and unequal size, Utility.format under a comma-decimal
 * default locale, and the range and peak that normDist derives from setMean and setSd.
 */
package RVLS;

import static org.junit.Assert.*;

import java.util.Locale;
import org.junit.Test;

public class RVLSTest {
  @Test
  public void anovaFOfGroupsOfEqualAndUnequalSize() {
    anova a = new anova();
    a.setData(new double[][] {{1, 2, 3}, {4, 5, 6}});
    // Grand mean 3.5 and group means 2 and 5 give a between sum of 13.5 over 1 df and a within sum
    // of 4 over 4 df.
    assertEquals(13.5, a.getF(), 1e-12);
    a.setData(new double[][] {{1, 2, 3}, {5, 7}});
    // Means 2 and 6 around 3.6 give between 19.2 and within 4 over 3 df.
    assertEquals(14.4, a.getF(), 1e-12);
  }

  @Test
  public void formatRoundsToExactDecimalsWithAPointInAnyLocale() {
    Locale before = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals("0.050", Utility.format(0.0496, 3));
      assertEquals("1.000", Utility.format(1, 3));
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test
  public void normalPlotPeakIsItsDensityAtTheMean() {
    normDist plot = new normDist();
    plot.setMean(1);
    plot.setSd(2);
    assertEquals(-7, plot.getLowLimit(), 1e-12);
    assertEquals(1 / (2 * Math.sqrt(2 * Math.PI)), plot.getYmax(), 1e-12);
    assertEquals(plot.getYmax(), plot.density(1), 1e-12);
  }
}
