// Stand-in for the outside library's Statistics: the inverse F distribution function, handed on to
// commons-math3.
package VisualNumerics.math;

import org.apache.commons.math3.distribution.FDistribution;

public class Statistics {
  public static double inverseFCdf(double p, double df1, double df2) {
    return new FDistribution(df1, df2).inverseCumulativeProbability(p);
  }
}
