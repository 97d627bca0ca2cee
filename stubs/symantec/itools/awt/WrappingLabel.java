// Stand-in for the outside library's WrappingLabel: draws its text wrapped at spaces to its width,
// aligned left (0), centred (1) or right (2).
package symantec.itools.awt;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class WrappingLabel extends Canvas {
  private String text = "";
  private int alignStyle = 0;

  public void setText(String text) throws PropertyVetoException {
    this.text = text;
    repaint();
  }

  public void setAlignStyle(int alignStyle) throws PropertyVetoException {
    this.alignStyle = alignStyle;
    repaint();
  }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    int y = fm.getAscent();
    String line = "";
    for (String word : text.split(" ")) {
      String longer = line.isEmpty() ? word : line + " " + word;
      if (!line.isEmpty() && fm.stringWidth(longer) > getWidth()) {
        drawLine(g, fm, line, y);
        y += fm.getHeight();
        line = word;
      } else line = longer;
    }
    drawLine(g, fm, line, y);
  }

  private void drawLine(Graphics g, FontMetrics fm, String line, int y) {
    g.drawString(line, (getWidth() - fm.stringWidth(line)) * alignStyle / 2, y);
  }
}
