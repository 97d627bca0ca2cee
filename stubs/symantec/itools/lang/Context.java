// Stand-in for the outside library's Context, which the applet hands itself to: it keeps the applet.
package symantec.itools.lang;

import java.applet.Applet;

public class Context {
  static Applet applet;

  public static void setApplet(Applet applet) {
    Context.applet = applet;
  }
}
