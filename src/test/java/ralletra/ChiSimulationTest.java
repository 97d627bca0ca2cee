/*
 * Drives a ChiSimulation applet only through the listeners registered on its menus, checkboxes and
 * buttons, so each test reaches the same handlers a user's click would. Each test method gets a
 * fresh applet, because JUnit 4 builds a new instance for each one. choose, check and press build
 * the AWT events by hand; simulate starts a run and waits for it to end, while startLongRun
 * returns with the worker still counting. The assertions read the applet's package-visible fields
 * and labels, and title reads normDist's title through reflection.
 */
package ralletra;

import static org.junit.Assert.*;

import RVLS.normDist;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** The applet's jobs, driven through the listeners it registers, as a click would. Needs a display. */
public class ChiSimulationTest {
  ChiSimulation applet = new ChiSimulation();

  /**
   * Choice.select fires no ItemEvent, so every listener is called by hand with the newly selected
   * item, as a user's pick would deliver it.
   */
  void choose(Choice choice, int index) {
    choice.select(index);
    for (ItemListener l : choice.getItemListeners())
      l.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getSelectedItem(), ItemEvent.SELECTED));
  }

  /**
   * setState fires no event either; the event reports SELECTED, so the handler sees the box turned
   * on.
   */
  void check(Checkbox box) {
    box.setState(true);
    for (ItemListener l : box.getItemListeners())
      l.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), ItemEvent.SELECTED));
  }

  void press(Button button) {
    for (ActionListener l : button.getActionListeners())
      l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
  }

  /**
   * Joins whatever press left in applet.thread, so it relies on the press having stored the worker
   * before returning.
   */
  void simulate() throws InterruptedException {
    press(applet.button1);
    applet.thread.join();
  }

  static String title(normDist plot) throws Exception {
    // title has package access in RVLS and this test is in ralletra, so setAccessible is needed to
    // read it.
    java.lang.reflect.Field title = normDist.class.getDeclaredField("title");
    title.setAccessible(true);
    return (String) title.get(plot);
  }

  /** Counts cleared to 0 and no rate shown. */
  void assertCleared() {
    // label13 and label14 are the significant and non-significant counts, whose sum is the run
    // total; label15 is the rate.
    assertEquals("0", applet.label13.getText());
    assertEquals("0", applet.label14.getText());
    assertEquals("", applet.label15.getText());
  }

  /** Both visible plots show one x range and one y top: the widest of the populations' own ranges. */
  void assertSharedScale(normDist p1, normDist p2, double low, double up) {
    assertTrue(p1.isVisible() && p2.isVisible());
    assertEquals(low, p1.getLowLimit(), 1e-9);
    assertEquals(low, p2.getLowLimit(), 1e-9);
    assertEquals(up, p1.getUpLimit(), 1e-9);
    assertEquals(up, p2.getUpLimit(), 1e-9);
    // The shared y top is the larger of the applet's two population peaks, so both curves are
    // drawn against one y scale.
    assertEquals(Math.max(applet.Ymax1, applet.Ymax2), p1.getYmax(), 1e-12);
    assertEquals(p1.getYmax(), p2.getYmax(), 1e-12);
  }

  void assertControlsRestored() {
    // During a run these read Stop, hidden and shown instead.
    assertEquals("Reset", applet.button2.getLabel());
    assertTrue(applet.radioButtonGroupPanel1.isVisible());
    assertFalse(applet.progressBar1.isVisible());
  }

  /** Simulate with the most runs and the largest samples; returns once the worker has counted. */
  Thread startLongRun() throws InterruptedException {
    choose(applet.choice9, 4);
    choose(applet.choice7, 4);
    choose(applet.choice8, 4);
    press(applet.button1);
    // Polls in 1 ms sleeps, about a second at most, until at least one run is counted, so any stop
    // that follows lands mid-run.
    for (int i = 0; i < 1000 && applet.sign + applet.nonsign == 0; i++) Thread.sleep(1);
    return applet.thread;
  }

  /** The worker has ended before finishing, its counts unshown, and the level is back. */
  void assertStopped(Thread worker) throws InterruptedException {
    // Waits at most 5 s, so a worker that ignores the stop fails the isAlive check instead of
    // hanging the test.
    worker.join(5000);
    assertFalse(worker.isAlive());
    assertNull(applet.thread);
    assertTrue(applet.sign + applet.nonsign < 10000);
    assertEquals("0", applet.label13.getText());
    assertControlsRestored();
  }

  @Test
  public void startShowsBothNormalPlotsAndDefaults() throws Exception {
    assertTrue(applet.isVisible());
    assertEquals("Population 1, mean=0, sd=1, normal distribution", title(applet.normDist1));
    assertEquals("Population 2, mean=0, sd=1, normal distribution", title(applet.normDist2));
    assertFalse(applet.chisquareAdjust1.isVisible() || applet.chisquareAdjust2.isVisible());
    // Both populations are mean 0 and sd 1, so each range is mean ± 4 sd, giving -4 to 4.
    assertSharedScale(applet.normDist1, applet.normDist2, -4, 4);
    assertTrue(applet.radioButton1.getState());
    assertFalse(applet.radioButton2.getState());
    assertEquals("Type I Error Rate:", applet.label8.getText());
    assertCleared();
    BufferedImage image = new BufferedImage(300, 160, BufferedImage.TYPE_INT_RGB);
    // paint reads getWidth and getHeight, so the canvas is sized to match the image before it is
    // painted off-screen.
    applet.normDist1.setSize(300, 160);
    applet.normDist1.paint(image.getGraphics());
    assertNotEquals(0, image.getRGB(150, 30), 0); // the curve's peak stands near the top, mid-plot
  }

  @Test
  public void population1SettingsSwitchPlotTitleScaleAndLabel() throws Exception {
    // A non-zero count is set first, so assertCleared proves the menu change reset it.
    applet.label13.setText("9");
    choose(applet.choice1, 2);
    assertEquals("       Power:", applet.label8.getText());
    assertCleared();
    choose(applet.choice3, 3);
    assertTrue(applet.chisquareAdjust1.isVisible());
    assertFalse(applet.normDist1.isVisible());
    assertEquals("Population 1, mean=2, sd=1, severe skew", title(applet.chisquareAdjust1));
    // Severe skew (df 4) at mean 2 and sd 1 starts at 2 - √2 and ends at 6; population 2 spans -4
    // to 4, so the shared axis is -4 to 6.
    assertSharedScale(applet.chisquareAdjust1, applet.normDist2, -4, 6);
    choose(applet.choice2, 1);
    assertEquals("Population 1, mean=2, sd=2, severe skew", title(applet.chisquareAdjust1));
    // sd 2 moves the skewed range to 2 - 2√2 up to 10.
    assertSharedScale(applet.chisquareAdjust1, applet.normDist2, -4, 10);
    choose(applet.choice3, 0);
    assertTrue(applet.normDist1.isVisible());
    assertFalse(applet.chisquareAdjust1.isVisible());
    assertEquals("Population 1, mean=2, sd=2, normal distribution", title(applet.normDist1));
    // The normal range at mean 2 and sd 2 is -6 to 10.
    assertSharedScale(applet.normDist1, applet.normDist2, -6, 10);
    choose(applet.choice1, 0);
    assertEquals("Type I Error Rate:", applet.label8.getText());
  }

  @Test
  public void population2SettingsSwitchPlotTitleScaleAndLabel() throws Exception {
    applet.label13.setText("9");
    choose(applet.choice4, 1);
    assertEquals("       Power:", applet.label8.getText());
    assertCleared();
    choose(applet.choice6, 1);
    assertTrue(applet.chisquareAdjust2.isVisible());
    assertFalse(applet.normDist2.isVisible());
    choose(applet.choice5, 2);
    assertEquals("Population 2, mean=1, sd=3, slight skew", title(applet.chisquareAdjust2));
    // Slight skew (df 10) at mean 1 and sd 3 starts at 1 - 3·√(10/2) and ends at 1 + 12 = 13.
    assertSharedScale(applet.normDist1, applet.chisquareAdjust2, 1 - 3 * Math.sqrt(5), 13);
    choose(applet.choice6, 0);
    assertEquals("Population 2, mean=1, sd=3, normal distribution", title(applet.normDist2));
    // The normal range at mean 1 and sd 3 is -11 to 13.
    assertSharedScale(applet.normDist1, applet.normDist2, -11, 13);
    choose(applet.choice4, 0);
    assertEquals("Type I Error Rate:", applet.label8.getText());
  }

  @Test
  public void sizesRunsAndLevelClearCountsAndAreUsedBySimulate() throws Exception {
    Choice choices[] = {applet.choice7, applet.choice8, applet.choice9};
    for (int i = 0; i < 3; i++) {
      applet.label13.setText("9");
      // Indexes 1, 2 and 3 of choice7, choice8 and choice9 give the group sizes 10 and 15 and the
      // 8000 runs checked after simulate.
      choose(choices[i], i + 1);
      assertCleared();
    }
    applet.label13.setText("9");
    check(applet.radioButton2);
    assertCleared();
    assertFalse(applet.radioButton1.getState());
    simulate();
    assertEquals(10, applet.x[0].length);
    assertEquals(15, applet.x[1].length);
    assertEquals(8000, applet.sign + applet.nonsign);
    // With 8000 runs the expected count is about 80, so a bound of 200 leaves wide room for
    // sampling noise.
    assertTrue(applet.sign < 0.025 * 8000); // at 0.01, equal populations
    check(applet.radioButton1);
    assertFalse(applet.radioButton2.getState());
  }

  @Test
  public void simulateCountsAndAddsUntilASettingChanges() throws Exception {
    press(applet.button1);
    assertEquals("Stop", applet.button2.getLabel());
    assertTrue(applet.progressBar1.isVisible());
    assertFalse(applet.radioButtonGroupPanel1.isVisible());
    // Joined here, not through simulate, so the in-run control states above can be checked first.
    applet.thread.join();
    assertControlsRestored();
    int sign = Integer.parseInt(applet.label13.getText());
    assertEquals(2000, sign + Integer.parseInt(applet.label14.getText()));
    double rate = Double.parseDouble(applet.label15.getText());
    // The tolerance allows the shown rate to be rounded to three decimals.
    assertEquals(sign / 2000.0, rate, 0.0005 + 1e-9);
    // Over 2000 runs the rate's sd is about 0.005, so 0.03 to 0.07 is a band of about four sd
    // around 0.05.
    assertTrue(rate > 0.03 && rate < 0.07);
    simulate();
    // Unchanged settings add to the counts: 2000 + 2000.
    assertEquals(4000, applet.sign + applet.nonsign);
    choose(applet.choice1, 4);
    choose(applet.choice3, 2);
    choose(applet.choice6, 3);
    simulate();
    // The setting changes cleared the counts, so only this run's 2000 remain.
    assertEquals(2000, applet.sign + applet.nonsign);
    // choice1 at index 4 sets a mean far enough from population 2's for power above 0.99, even
    // with both shapes changed.
    assertTrue(Double.parseDouble(applet.label15.getText()) > 0.99);
    Thread worker = startLongRun();
    press(applet.button1); // a second press joins no second worker to the run
    assertSame(worker, applet.thread);
    choose(applet.choice3, 1); // a change mid-run ends it, so no count mixes settings
    assertStopped(worker);
    // The mid-run change cleared the counts, so the stopped run leaves none.
    assertEquals(0, applet.sign + applet.nonsign);
  }

  @Test
  public void stopEndsARunAndRestoresTheLevel() throws Exception {
    Thread worker = startLongRun();
    assertEquals("Stop", applet.button2.getLabel());
    // While a run is active, button2 acts as Stop.
    press(applet.button2);
    assertStopped(worker);
    assertEquals(4, applet.choice9.getSelectedIndex()); // stopped, not reset
  }

  @Test
  public void resetRestoresEveryMenuAndBothNormalPlots() throws Exception {
    // Index 3 in every menu, then the other level and a full run, so Reset has menus, level and
    // counts to undo.
    for (Choice choice : new Choice[] {applet.choice1, applet.choice2, applet.choice3, applet.choice4,
        applet.choice5, applet.choice6, applet.choice7, applet.choice8, applet.choice9})
      choose(choice, 3);
    check(applet.radioButton2);
    simulate();
    // With no run active, button2 acts as Reset.
    press(applet.button2);
    for (Choice choice : new Choice[] {applet.choice1, applet.choice2, applet.choice3, applet.choice4,
        applet.choice5, applet.choice6, applet.choice7, applet.choice8, applet.choice9})
      assertEquals(0, choice.getSelectedIndex());
    assertTrue(applet.radioButton1.getState());
    assertEquals("Type I Error Rate:", applet.label8.getText());
    assertCleared();
    assertFalse(applet.chisquareAdjust1.isVisible() || applet.chisquareAdjust2.isVisible());
    assertEquals("Population 1, mean=0, sd=1, normal distribution", title(applet.normDist1));
    assertEquals("Population 2, mean=0, sd=1, normal distribution", title(applet.normDist2));
    assertSharedScale(applet.normDist1, applet.normDist2, -4, 4);
  }

  @Test
  public void hostStartWaitsForSimulateAndHostStopEndsTheRun() throws Exception {
    applet.start();
    assertNull(applet.thread);
    Thread worker = startLongRun();
    // The applet's stop, which a browser calls on leaving the page, ends the live run as the Stop
    // button does.
    applet.stop();
    assertStopped(worker);
  }

  @Test
  public void chiSquareGenKeepsMeanAndSdAndSkewsRight() {
    // By the checks below, the arguments are count, degrees of freedom, sd and mean: 40000 values,
    // df 4, sd 2, mean 3.
    double values[] = applet.chiSquareGen(40000, 4, 2, 3);
    double sum = 0, squares = 0, least = Double.MAX_VALUE;
    for (double v : values) {
      sum += v;
      least = Math.min(least, v);
    }
    double mean = sum / values.length;
    for (double v : values) squares += (v - mean) * (v - mean);
    java.util.Arrays.sort(values);
    assertEquals(3, mean, 0.05);
    // Divides by n; with 40000 values this barely differs from dividing by n - 1.
    assertEquals(2, Math.sqrt(squares / values.length), 0.05);
    // Each value is k times a non-negative chi-square plus u = 3 - 2·√(4/2), so none falls below
    // u.
    assertTrue(least >= 3 - 2 * Math.sqrt(2));
    // The median of a df 4 chi-square, about 3.36, is below its mean of 4; scaled by k = 2/√8 this
    // puts the median about 0.45 left of the mean.
    assertTrue(values[values.length / 2] < mean - 0.2); // the median lies left of the mean
  }

  @Test
  public void skewedPlotIsTheDensityThatChiSquareGenDraws() {
    chisquareAdjust plot = new chisquareAdjust();
    plot.setSkewDegree(2);
    plot.setMeanSd(1, 2);
    double low = plot.getLowLimit(), step = 0.001, area = 0, first = 0, peak = 0;
    // Moderate skew is df 6, so the range starts at u = 1 - 2·√3 and ends at 1 + 4·2 = 9.
    assertEquals(1 - 2 * Math.sqrt(3), low, 1e-12);
    assertEquals(9, plot.getUpLimit(), 1e-12);
    // Riemann sums with step 0.001 out to 40, nearly 20 sd above the mean, estimate the total
    // area, the mean and the highest density.
    for (double x = low; x < 40; x += step) {
      double d = plot.density(x);
      area += d * step;
      first += x * d * step;
      peak = Math.max(peak, d);
    }
    // An area of 1 and a first moment of 1 show a proper density with the chosen mean.
    assertEquals(1, area, 1e-3);
    assertEquals(1, first, 1e-2);
    // setMeanSd takes Ymax at the mode, df - 2 = 4, which is x = u + 4·2/√12, about -0.15.
    assertEquals(peak, plot.getYmax(), 1e-4);
    // Left of u the density is exactly 0, not merely small.
    assertEquals(0, plot.density(low - 0.1), 0);
  }
}
