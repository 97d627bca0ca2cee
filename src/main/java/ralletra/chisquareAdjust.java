package ralletra;

import RVLS.normDist;
import org.apache.commons.math3.distribution.ChiSquaredDistribution;

/**
 * The density of a skewed population: a chi-square with df degrees of freedom, shifted and scaled
 * to the chosen mean and sd exactly as ChiSimulation.chiSquareGen draws its values, so the curve is
 * the density of what Simulate samples. Axes, title and curve are drawn as in normDist.
 */
public class chisquareAdjust extends normDist {
  ChiSquaredDistribution chi = new ChiSquaredDistribution(4);

  /** 1 is severe (df 4), 2 moderate (df 6), 3 slight (df 10). */
  public void setSkewDegree(int degree) {
    chi = new ChiSquaredDistribution(degree == 1 ? 4 : degree == 2 ? 6 : 10);
  }

  /** Sets the population; its range starts at u, where the density starts, and ends at mean + 4 sd. */
  public void setMeanSd(double mean, double sd) {
    this.mean = mean;
    this.sd = sd;
    lowLimit = shift();
    upLimit = mean + 4 * sd;
    // The chi-square's mode, df - 2, is the density's peak.
    Ymax = density(shift() + scale() * (chi.getDegreesOfFreedom() - 2));
    repaint();
  }

  /** k of chiSquareGen: values are k * chi-square + u. */
  double scale() {
    return sd / Math.sqrt(2 * chi.getDegreesOfFreedom());
  }

  /** u of chiSquareGen, where the density starts. */
  double shift() {
    return mean - sd * Math.sqrt(chi.getDegreesOfFreedom() / 2);
  }

  protected double density(double x) {
    double t = (x - shift()) / scale();
    return t <= 0 ? 0 : chi.density(t) / scale();
  }
}
