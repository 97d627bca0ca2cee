// Stand-in for the outside library's RadioButtonGroupPanel: the Checkboxes added to it form one
// CheckboxGroup, and it draws a border in the chosen colour.
package symantec.itools.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;
import java.beans.PropertyVetoException;

public class RadioButtonGroupPanel extends Panel {
  private final CheckboxGroup group = new CheckboxGroup();
  private int selected = -1;
  private Color borderColor = Color.black;

  /** Checks the button with this index in the order they are added, now or when it is added. */
  public void setSelectedRadioButtonIndex(int index) throws PropertyVetoException {
    selected = index;
    checkSelected();
  }

  private void checkSelected() {
    int i = 0;
    for (Component c : getComponents())
      if (c instanceof Checkbox && i++ == selected) ((Checkbox) c).setState(true);
  }

  public void setBorderColor(Color color) throws PropertyVetoException {
    borderColor = color;
    repaint();
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    if (comp instanceof Checkbox) {
      ((Checkbox) comp).setCheckboxGroup(group);
      checkSelected();
    }
  }

  public void paint(Graphics g) {
    g.setColor(borderColor);
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }
}
