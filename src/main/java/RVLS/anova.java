package RVLS;

/**
 * One-way analysis of variance. x[g] holds the values of group g; the groups may differ in length.
 */
public class anova {
  double x[][];

  public void setData(double x[][]) {
    this.x = x;
  }

  /** F = (SS between / (k - 1)) / (SS within / (N - k)), k groups and N values in all. */
  public double getF() {
    int n = 0;
    double sum = 0;
    for (double group[] : x) {
      for (double v : group) sum += v;
      n += group.length;
    }
    double grandMean = sum / n, between = 0, within = 0;
    for (double group[] : x) {
      double mean = 0;
      for (double v : group) mean += v / group.length;
      between += group.length * (mean - grandMean) * (mean - grandMean);
      for (double v : group) within += (v - mean) * (v - mean);
    }
    return (between / (x.length - 1)) / (within / (n - x.length));
  }
}
