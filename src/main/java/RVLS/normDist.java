package RVLS;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The density curve of a normal population over an x axis with labelled ticks, a title above it
 * and, if asked, a y axis with its scale. new normDist() is mean 0, sd 1. setMean and setSd set the
 * population's own range; setLimits and setYmax then set the axes that the plot shows.
 */
public class normDist extends Canvas {
  protected double mean = 0, sd = 1;
  protected double lowLimit, upLimit, Ymax;
  int divisions = 8;
  String title = "";
  boolean yaxis = false;

  public normDist() {
    setFont(new Font("Dialog", Font.PLAIN, 10));
    normalRange();
  }

  public void setMean(double mean) {
    this.mean = mean;
    normalRange();
  }

  public void setSd(double sd) {
    this.sd = sd;
    normalRange();
  }

  private void normalRange() {
    lowLimit = mean - 4 * sd;
    upLimit = mean + 4 * sd;
    Ymax = 1 / (sd * Math.sqrt(2 * Math.PI));
    repaint();
  }

  /** The population's density at x. */
  protected double density(double x) {
    double z = (x - mean) / sd;
    return Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
  }

  public double getLowLimit() {
    return lowLimit;
  }

  public double getUpLimit() {
    return upLimit;
  }

  public double getYmax() {
    return Ymax;
  }

  /** The x axis shown: from low to up in n divisions, each tick labelled. */
  public void setLimits(double low, double up, int n) {
    lowLimit = low;
    upLimit = up;
    divisions = n;
    repaint();
  }

  public void setYmax(double y) {
    Ymax = y;
    repaint();
  }

  public void setTitle(String title) {
    this.title = title;
    repaint();
  }

  public void setYaxis(boolean yaxis) {
    this.yaxis = yaxis;
    repaint();
  }

  public void paint(Graphics g) {
    int left = yaxis ? 40 : 10, right = getWidth() - 15, top = 20, bottom = getHeight() - 20;
    g.drawString(title, (getWidth() - g.getFontMetrics().stringWidth(title)) / 2, 12);
    g.drawLine(left, bottom, right, bottom);
    for (int i = 0; i <= divisions; i++) {
      int px = left + (right - left) * i / divisions;
      String tick = Utility.format(lowLimit + (upLimit - lowLimit) * i / divisions, 1);
      g.drawLine(px, bottom, px, bottom + 3);
      g.drawString(tick, px - g.getFontMetrics().stringWidth(tick) / 2, bottom + 15);
    }
    if (yaxis) {
      g.drawLine(left, bottom, left, top);
      for (int i = 0; i <= 2; i++) {
        int py = bottom - (bottom - top) * i / 2;
        String tick = Utility.format(Ymax * i / 2, 2);
        g.drawLine(left - 3, py, left, py);
        g.drawString(tick, left - 5 - g.getFontMetrics().stringWidth(tick), py + 4);
      }
    }
    int xs[] = new int[right - left + 1], ys[] = new int[xs.length];
    for (int i = 0; i < xs.length; i++) {
      xs[i] = left + i;
      double y = density(lowLimit + (upLimit - lowLimit) * i / (xs.length - 1));
      ys[i] = bottom - (int) Math.round(y / Ymax * (bottom - top));
    }
    g.drawPolyline(xs, ys, xs.length);
  }
}
