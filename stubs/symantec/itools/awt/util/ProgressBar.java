// Stand-in for the outside library's ProgressBar: a box filled to the percent set, in the
// foreground colour.
package symantec.itools.awt.util;

import java.awt.Canvas;
import java.awt.Graphics;

public class ProgressBar extends Canvas {
  private int value = 0;

  public void setValue(int value) {
    this.value = value;
    repaint();
  }

  public void paint(Graphics g) {
    g.setColor(getForeground());
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    g.fillRect(0, 0, (getWidth() - 1) * value / 100, getHeight() - 1);
  }
}
