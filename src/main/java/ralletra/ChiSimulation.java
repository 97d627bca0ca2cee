/*
 * Simulates the two-sample F test from a one-way ANOVA. It estimates how often the test rejects
 * when samples come from two populations that are either normal or skewed. The dropdowns set each
 * population's mean, sd and skew, which are redrawn on shared axes, plus the two sample sizes and
 * the number of trials. Simulate runs a worker thread (run) that draws samples, computes F through
 * the anova bean and compares it with an F critical value. The significant and not-significant
 * counts then feed the reported rate. Any change to a setting goes through clear(), which stops a
 * running worker and zeroes the counts, so a rate never mixes trials from different settings.
 */
package ralletra;

import RVLS.Utility;
import RVLS.anova;
import RVLS.normDist;

import VisualNumerics.math.Statistics;

import java.applet.Applet;
import java.util.Random;

/**
 * The applet is its own Runnable, so the worker thread started in start() executes run() on this
 * instance and reads its controls and counters directly.
 */
public class ChiSimulation extends Applet implements Runnable{
  /**
   * Computes the F statistic for each simulated pair of samples; run() hands it the data through
   * setData and reads getF.
   */
  anova anova1;
  symantec.itools.awt.RadioButtonGroupPanel radioButtonGroupPanel1;
  java.awt.Checkbox radioButton2;
  java.awt.Checkbox radioButton1;
  java.awt.Label label16;
  symantec.itools.awt.util.ProgressBar progressBar1;
  java.awt.Label label15;
  java.awt.Label label14;
  java.awt.Label label13;
  java.awt.Label label5;
  java.awt.Button button2;
  java.awt.Label label8;
  java.awt.Button button1;
  java.awt.Choice choice9;
  symantec.itools.awt.WrappingLabel wrappingLabel1;
  java.awt.Choice choice7;
  normDist normDist2;
  chisquareAdjust chisquareAdjust2;
  normDist normDist1;
  chisquareAdjust chisquareAdjust1;
  java.awt.Choice choice3;
  java.awt.Choice choice2;
  java.awt.Choice choice1;
  java.awt.Label label3;
  java.awt.Label label2;
  java.awt.Choice choice4;
  java.awt.Choice choice5;
  java.awt.Choice choice6;
  java.awt.Choice choice8;
  symantec.itools.awt.WrappingLabel wrappingLabel3;
  java.awt.Label label6;
  java.awt.Label label7;
  java.awt.Label label9;
  java.awt.Label label10;
  java.awt.Label label4;
  java.awt.Label label1;
  java.awt.Label label11;
  java.awt.Label label12;
  
  /**
   * Each population plot's own x-range and peak height as last computed; both plots are then given
   * the union range and the larger peak so the two curves share scales.
   */
  double upLimit1;
  double upLimit2;
  double lowLimit1;
  double lowLimit2;
  double Ymax1;
  double Ymax2;
  /**
   * Data for one trial: row 0 is the population 1 sample and row 1 the population 2 sample.
   */
  double x[][];

  public ChiSimulation()
  {
    //{{INIT_CONTROLS
    symantec.itools.lang.Context.setApplet( this );
    // With no layout manager, every component is placed by the absolute setBounds calls that
    // follow.
    setLayout(null);
    setVisible(false);
    setSize(630,480);
    setBackground(java.awt.Color.white);
    anova1 = new anova();
    radioButtonGroupPanel1 = new symantec.itools.awt.RadioButtonGroupPanel();
    try{
      radioButtonGroupPanel1.setSelectedRadioButtonIndex(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    try{
      radioButtonGroupPanel1.setBorderColor(java.awt.Color.white);
    } catch (java.beans.PropertyVetoException e) {
    }
    radioButtonGroupPanel1.setLayout(null);
    // The significance-level panel sits where the progress bar appears; button1_ActionPerformed
    // and stop() swap their visibility.
    radioButtonGroupPanel1.setBounds(17,418,259,30);
    add(radioButtonGroupPanel1);
    radioButton2 = new java.awt.Checkbox("0.01");
    radioButton2.setBounds(174,3,50,17);
    radioButtonGroupPanel1.add(radioButton2);
    radioButton1 = new java.awt.Checkbox("0.05");
    radioButton1.setBounds(113,3,50,15);
    radioButtonGroupPanel1.add(radioButton1);
    radioButton1.setState(true);
    label16 = new java.awt.Label("Significance Level:");
    label16.setBounds(1,2,110,19);
    radioButtonGroupPanel1.add(label16);
    progressBar1 = new symantec.itools.awt.util.ProgressBar();
    progressBar1.setVisible(false);
    progressBar1.setBounds(17,426,259,17);
    progressBar1.setForeground(java.awt.Color.black);
    add(progressBar1);
    label15 = new java.awt.Label("",java.awt.Label.RIGHT);
    label15.setBounds(414,420,50,17);
    add(label15);
    label14 = new java.awt.Label("0",java.awt.Label.RIGHT);
    label14.setBounds(404,396,60,17);
    add(label14);
    label13 = new java.awt.Label("0",java.awt.Label.RIGHT);
    label13.setBounds(404,372,60,17);
    add(label13);
    label5 = new java.awt.Label("Simulation times:");
    label5.setBounds(15,374,110,20);
    add(label5);
    button2 = new java.awt.Button();
    button2.setLabel("Reset");
    button2.setBounds(508,392,100,20);
    button2.setBackground(java.awt.Color.white);
    add(button2);
    label8 = new java.awt.Label("Type I Error Rate:");
    label8.setBounds(300,421,120,15);
    add(label8);
    button1 = new java.awt.Button();
    button1.setLabel("Simulate");
    button1.setBounds(153,395,100,20);
    button1.setBackground(java.awt.Color.white);
    add(button1);
    // Trial count: run() maps index i to i*2000+2000, so the items 2000 to 10000 match the values
    // actually used.
    choice9 = new java.awt.Choice();
    choice9.addItem("2000");
    choice9.addItem("4000");
    choice9.addItem("6000");
    choice9.addItem("8000");
    choice9.addItem("10000");
    add(choice9);
    choice9.setBounds(17,396,100,30);
    choice9.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice9.setBackground(java.awt.Color.white);
    wrappingLabel1 = new symantec.itools.awt.WrappingLabel();
    try{
      wrappingLabel1.setText("Sampe size for population 2:");
    } catch (java.beans.PropertyVetoException e) {
    }
    try{
      wrappingLabel1.setAlignStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    wrappingLabel1.setBounds(500,241,97,34);
    add(wrappingLabel1);
    // Sample size for population 1: run() uses index*5+5, giving 5 to 25.
    choice7 = new java.awt.Choice();
    choice7.addItem("5");
    choice7.addItem("10");
    choice7.addItem("15");
    choice7.addItem("20");
    choice7.addItem("25");
    add(choice7);
    choice7.setBounds(515,100,100,20);
    choice7.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice7.setBackground(java.awt.Color.white);
    // The normal plot and the skewed plot for each population share the same bounds, and the
    // population*_change methods keep exactly one of them visible.
    normDist2 = new normDist();
    normDist2.setBounds(200,201,300,160);
    add(normDist2);
    chisquareAdjust2 = new chisquareAdjust();
    chisquareAdjust2.setVisible(false);
    chisquareAdjust2.setBounds(200,201,300,160);
    add(chisquareAdjust2);
    normDist1 = new normDist();
    normDist1.setBounds(200,30,300,160);
    add(normDist1);
    chisquareAdjust1 = new chisquareAdjust();
    chisquareAdjust1.setVisible(false);
    chisquareAdjust1.setBounds(200,30,300,160);
    add(chisquareAdjust1);
    // Skew for population 1: index 0 draws normal data, and 1, 2 and 3 draw chi-square based data
    // with 10, 6 and 4 degrees of freedom in run().
    choice3 = new java.awt.Choice();
    choice3.addItem("None");
    choice3.addItem("Slight");
    choice3.addItem("Moderate");
    choice3.addItem("Severe");
    add(choice3);
    choice3.setBounds(40,160,81,20);
    choice3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice3.setBackground(java.awt.Color.white);
    // The sd is index+1 (1 to 5), both for the plots and for the simulation.
    choice2 = new java.awt.Choice();
    choice2.addItem("1");
    choice2.addItem("2");
    choice2.addItem("3");
    choice2.addItem("4");
    choice2.addItem("5");
    add(choice2);
    choice2.setBounds(40,115,60,20);
    choice2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice2.setBackground(java.awt.Color.white);
    // The mean is the selected index itself (0 to 4).
    choice1 = new java.awt.Choice();
    choice1.addItem("0");
    choice1.addItem("1");
    choice1.addItem("2");
    choice1.addItem("3");
    choice1.addItem("4");
    add(choice1);
    choice1.setBounds(40,70,60,20);
    choice1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice1.setBackground(java.awt.Color.white);
    label3 = new java.awt.Label("Skewness:");
    label3.setBounds(40,311,80,20);
    add(label3);
    label2 = new java.awt.Label("Population 2 parameters:");
    label2.setBounds(20,201,160,20);
    label2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    add(label2);
    choice4 = new java.awt.Choice();
    choice4.addItem("0");
    choice4.addItem("1");
    choice4.addItem("2");
    choice4.addItem("3");
    choice4.addItem("4");
    add(choice4);
    choice4.setBounds(40,241,60,20);
    choice4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice4.setBackground(java.awt.Color.white);
    choice5 = new java.awt.Choice();
    choice5.addItem("1");
    choice5.addItem("2");
    choice5.addItem("3");
    choice5.addItem("4");
    choice5.addItem("5");
    add(choice5);
    choice5.setBounds(40,286,60,21);
    choice5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice5.setBackground(java.awt.Color.white);
    choice6 = new java.awt.Choice();
    choice6.addItem("None");
    choice6.addItem("Slight");
    choice6.addItem("Moderate");
    choice6.addItem("Severe");
    add(choice6);
    choice6.setBounds(40,331,81,21);
    choice6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice6.setBackground(java.awt.Color.white);
    choice8 = new java.awt.Choice();
    choice8.addItem("5");
    choice8.addItem("10");
    choice8.addItem("15");
    choice8.addItem("20");
    choice8.addItem("25");
    add(choice8);
    choice8.setBounds(515,281,100,20);
    choice8.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
    choice8.setBackground(java.awt.Color.white);
    wrappingLabel3 = new symantec.itools.awt.WrappingLabel();
    try{
      wrappingLabel3.setText("Sampe size for population 1:");
    } catch (java.beans.PropertyVetoException e) {
    }
    try{
      wrappingLabel3.setAlignStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    wrappingLabel3.setBounds(500,60,97,34);
    add(wrappingLabel3);
    label6 = new java.awt.Label("Significant:");
    label6.setBounds(300,373,100,15);
    add(label6);
    label7 = new java.awt.Label("Not significant:");
    label7.setBounds(300,397,100,15);
    add(label7);
    label9 = new java.awt.Label("Mean: ");
    label9.setBounds(40,221,60,20);
    add(label9);
    label10 = new java.awt.Label("Sd: ");
    label10.setBounds(40,266,60,20);
    add(label10);
    label4 = new java.awt.Label("Population 1 parameters:");
    label4.setBounds(20,30,160,20);
    label4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    add(label4);
    label1 = new java.awt.Label("Mean: ");
    label1.setBounds(40,50,60,20);
    add(label1);
    label11 = new java.awt.Label("Sd: ");
    label11.setBounds(40,95,60,20);
    add(label11);
    label12 = new java.awt.Label("Skewness:");
    label12.setBounds(40,140,80,20);
    add(label12);
    //}}

	//{{REGISTER_LISTENERS
	SymItem lSymItem = new SymItem();
	choice1.addItemListener(lSymItem);
	choice2.addItemListener(lSymItem);
	choice3.addItemListener(lSymItem);
	choice4.addItemListener(lSymItem);
	choice5.addItemListener(lSymItem);
	choice6.addItemListener(lSymItem);
	SymAction lSymAction = new SymAction();
	button1.addActionListener(lSymAction);
	button2.addActionListener(lSymAction);
	choice7.addItemListener(lSymItem);
	choice8.addItemListener(lSymItem);
	radioButton2.addItemListener(lSymItem);
	radioButton1.addItemListener(lSymItem);
	choice9.addItemListener(lSymItem);
	//}}
	
	chisquareAdjust1.setYaxis(true);
	chisquareAdjust2.setYaxis(true);
	normDist1.setYaxis(true);
	normDist2.setYaxis(true);
	normDist1.setTitle("Population 1, mean=0, sd=1, normal distribution");
	normDist2.setTitle("Population 2, mean=0, sd=1, normal distribution");
	// The starting ranges come from the default normal plots, so the first population*_change can
	// combine them before either population has been set.
	upLimit1=normDist1.getUpLimit();
	upLimit2=normDist2.getUpLimit();
	lowLimit1=normDist1.getLowLimit();
	lowLimit2=normDist2.getLowLimit();
	Ymax1=normDist1.getYmax();
	Ymax2=normDist2.getYmax();
	rg=new Random();
	// The applet host never shows the applet, so it shows itself once built.
	setVisible(true);
  }

  /**
   * Running totals of trials with F at or above the critical value and below it. clear() zeroes
   * them, but run() does not, so pressing Simulate again without changing a setting adds to the
   * previous totals.
   */
  int sign=0,nonsign=0;
  /**
   * One generator is shared by the normal draws in run() and by chiSquareGen.
   */
  Random rg;
  /**
   * Set by each Simulate press and cleared by stop(). start() is also called by the applet host,
   * and this flag keeps it from launching a run before Simulate or after the host's stop().
   */
  boolean ready=false;
  Thread thread;

  /**
   * Dispatches item events to the handler of the matching control; every handler calls clear()
   * first.
   */
  class SymItem implements java.awt.event.ItemListener
  {
    public void itemStateChanged(java.awt.event.ItemEvent event)
    {
      Object object = event.getSource();
      if (object == choice1)
	choice1_ItemStateChanged(event);
      else if (object == choice2)
	choice2_ItemStateChanged(event);
      else if (object == choice3)
	choice3_ItemStateChanged(event);
      else if (object == choice4)
	choice4_ItemStateChanged(event);
      else if (object == choice5)
	choice5_ItemStateChanged(event);
      else if (object == choice6)
	choice6_ItemStateChanged(event);
	else if (object == choice7)
	choice7_ItemStateChanged(event);
	else if (object == choice8)
	choice8_ItemStateChanged(event);
	else if (object == radioButton2)
	radioButton2_ItemStateChanged(event);
	else if (object == radioButton1)
	radioButton1_ItemStateChanged(event);
	else if (object == choice9)
	choice9_ItemStateChanged(event);
    }
  }

  //=======================================================
  // Handle the populations setting
  void population1_change()
  {
    // Reads population 1's settings. It shows the plot type that matches the skew choice,
    // recomputes that plot's own range and peak, and then rescales both population plots to the
    // combined range.
    int mean = choice1.getSelectedIndex();
    int sd = (choice2.getSelectedIndex()+1);
        // Skew "None" (index 0) uses the normal plot; the chisquareAdjust plot is hidden only when
        // a switch is needed.
        if (choice3.getSelectedIndex()==0) {
	  if (!normDist1.isVisible()) {
	    chisquareAdjust1.setVisible(false);
	    normDist1.setVisible(true);
	  }
          normDist1.setMean(mean);
          normDist1.setSd(sd);
          lowLimit1=normDist1.getLowLimit();
          upLimit1=normDist1.getUpLimit();
          Ymax1=normDist1.getYmax();
          // Uses the smaller low limit and larger up limit of the two populations. For example,
          // with population 1 at mean 0 and population 2 at mean 4, the shared axis spans both
          // curves.
          normDist1.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
          normDist1.setYmax(Math.max(Ymax1,Ymax2));
          // Population 2's visible plot must get the same range, and its skew choice decides which
          // of its two plots that is.
          if (choice6.getSelectedIndex()==0)
          {
            normDist2.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
            normDist2.setYmax(Math.max(Ymax1,Ymax2));
          } else {
            chisquareAdjust2.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
            chisquareAdjust2.setYmax(Math.max(Ymax1,Ymax2));
          }
          normDist1.setTitle("Population 1, mean="+mean+", sd="+sd+", normal distribution");
    	}
    else {
          if (!chisquareAdjust1.isVisible()) {
            chisquareAdjust1.setVisible(true);
	    		    normDist1.setVisible(false);
          }
          if (choice3.getSelectedIndex()==3) {
            chisquareAdjust1.setTitle("Population 1, mean="+mean+", sd="+sd+", severe skew");
          }
          else if ((choice3.getSelectedIndex()==2)){
            chisquareAdjust1.setTitle("Population 1, mean="+mean+", sd="+sd+", moderate skew");
          } 
          else if ((choice3.getSelectedIndex()==1)) {
            chisquareAdjust1.setTitle("Population 1, mean="+mean+", sd="+sd+", slight skew");
          }
          // Skew indexes 1, 2 and 3 are passed as degrees 3, 2 and 1. The degree must be set
          // before setMeanSd, and the limits are read only after both calls.
          chisquareAdjust1.setSkewDegree(4-choice3.getSelectedIndex());
          chisquareAdjust1.setMeanSd(mean,sd);
          lowLimit1=chisquareAdjust1.getLowLimit();
          upLimit1=chisquareAdjust1.getUpLimit();
          Ymax1=chisquareAdjust1.getYmax();
          chisquareAdjust1.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
          chisquareAdjust1.setYmax(Math.max(Ymax1,Ymax2));
          if (choice6.getSelectedIndex()==0)
          {
            normDist2.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
            normDist2.setYmax(Math.max(Ymax1,Ymax2));
          } else {
            chisquareAdjust2.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
            chisquareAdjust2.setYmax(Math.max(Ymax1,Ymax2));
          }
    	}
  }
  
  /**
   * Mirror of population1_change for population 2. It uses choice4 to choice6 and rescales
   * population 1's visible plot to the combined range.
   */
  void population2_change()
  {
    int mean = choice4.getSelectedIndex();
    int sd = (choice5.getSelectedIndex()+1);
    if (choice6.getSelectedIndex()==0)
    {
    	if (!normDist2.isVisible()) {
    	  chisquareAdjust2.setVisible(false);
    	  normDist2.setVisible(true);
    	}
      normDist2.setMean(mean);
      normDist2.setSd(sd);
      lowLimit2=normDist2.getLowLimit();
      upLimit2=normDist2.getUpLimit();
      Ymax2=normDist2.getYmax();
      normDist2.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
      normDist2.setYmax(Math.max(Ymax1,Ymax2));
      // Picks whichever population 1 plot is currently shown, using choice3, so the plot receiving
      // the shared limits is the one that is visible.
      if (choice3.getSelectedIndex()==0)
      {
        normDist1.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
        normDist1.setYmax(Math.max(Ymax1,Ymax2));
      } else {
        chisquareAdjust1.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
        chisquareAdjust1.setYmax(Math.max(Ymax1,Ymax2));
      }
      normDist2.setTitle("Population 2, mean="+mean+", sd="+sd+", normal distribution");
    }
    else {  	
    	if (!chisquareAdjust2.isVisible()) {
          chisquareAdjust2.setVisible(true);
          normDist2.setVisible(false);
        }
        if (choice6.getSelectedIndex()==3) {
          chisquareAdjust2.setTitle("Population 2, mean="+mean+", sd="+sd+", severe skew");
        }
        else if ((choice6.getSelectedIndex()==2)){
          chisquareAdjust2.setTitle("Population 2, mean="+mean+", sd="+sd+", moderate skew");
        } 
        else if ((choice6.getSelectedIndex()==1)) {
          chisquareAdjust2.setTitle("Population 2, mean="+mean+", sd="+sd+", slight skew");
        }
        chisquareAdjust2.setSkewDegree(4-choice6.getSelectedIndex());
        chisquareAdjust2.setMeanSd(mean,sd);
        lowLimit2=chisquareAdjust2.getLowLimit();
        upLimit2=chisquareAdjust2.getUpLimit();
        Ymax2=chisquareAdjust2.getYmax();
        chisquareAdjust2.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
        chisquareAdjust2.setYmax(Math.max(Ymax1,Ymax2));
        if (choice3.getSelectedIndex()==0)
        {
          normDist1.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
          normDist1.setYmax(Math.max(Ymax1,Ymax2));
        } else {
          chisquareAdjust1.setLimits(Math.min(lowLimit1,lowLimit2),Math.max(upLimit1,upLimit2),8);
          chisquareAdjust1.setYmax(Math.max(Ymax1,Ymax2));
        }
     }
  }
  
  void choice1_ItemStateChanged(java.awt.event.ItemEvent event) 
  {
    // Clearing first stops any running trial, so the worker never keeps sampling under settings
    // the user has left.
    clear();
    if ((choice1.getSelectedIndex()!=choice4.getSelectedIndex())&(label8.getText().equals("Type I Error Rate:")))
       label8.setText("       Power:");
     if ((choice1.getSelectedIndex()==choice4.getSelectedIndex())&(label8.getText().equals("       Power:")))
       label8.setText("Type I Error Rate:");
    population1_change();
  }
  
  void choice2_ItemStateChanged(java.awt.event.ItemEvent event) 
  {
	clear();
    population1_change(); 
  }
  
  void choice3_ItemStateChanged(java.awt.event.ItemEvent event) 
  {
    clear();
    population1_change();
  }
  
  void choice4_ItemStateChanged(java.awt.event.ItemEvent event) 
  {
    clear();
    if ((choice1.getSelectedIndex()!=choice4.getSelectedIndex())&(label8.getText().equals("Type I Error Rate:")))
       label8.setText("       Power:");
     if ((choice1.getSelectedIndex()==choice4.getSelectedIndex())&(label8.getText().equals("       Power:")))
       label8.setText("Type I Error Rate:");
    population2_change();
  }
  
  void choice5_ItemStateChanged(java.awt.event.ItemEvent event) 
  {
    clear();
    population2_change(); 
  }
  
  void choice6_ItemStateChanged(java.awt.event.ItemEvent event) 
  {
    clear();
    population2_change();
  }
  
  class SymAction implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      if (object == button1)
	button1_ActionPerformed(event);
      else if (object == button2)
	button2_ActionPerformed(event);
    }
  }

  /**
   * Hides the significance panel so the level cannot change mid-run, shows the progress bar in its
   * place and turns Reset into Stop before launching the worker.
   */
  void button1_ActionPerformed(java.awt.event.ActionEvent event)
  {
    ready=true;
    radioButtonGroupPanel1.setVisible(false);
    progressBar1.setVisible(true);
    button2.setLabel("Stop");
    start();
  }
  
  public void start() 
  {
    // A new thread is created only after a Simulate press and only when no worker is alive, so a
    // second press during a run does not start a parallel run.
    if(ready && (thread == null || !thread.isAlive())) {
    thread = new Thread(this);
    thread.start();
	}
  }
  
  /**
   * Also called by the applet host when the page is left, and by clear() when a setting changes.
   * It waits for the worker to end and restores the controls that button1_ActionPerformed swapped out.
   */
  public void stop() 
  {
    if(thread != null) {
	  // Halts the worker at once, and the join waits until it has fully ended before the controls
	  // are restored. A worker that finished on its own passes through here as well, since thread
	  // is left non-null after run() returns.
	  thread.stop();	
	  try { thread.join(); } catch(InterruptedException e){}
      ready=false;
      thread = null;
      button2.setLabel("Reset");
      progressBar1.setVisible(false);
      radioButtonGroupPanel1.setVisible(true);
    }  
  }

  /**
   * Worker loop: it reads every setting once at the start, runs nSims trials and then writes the
   * counts and the rejection rate to the labels.
   */
  public void run() 
  {
    // Index-to-value mappings: for example, index 2 in choice7 gives sample size 15, and index 4
    // in choice9 gives 10000 trials.
    int size1=choice7.getSelectedIndex()*5+5;
    int size2=choice8.getSelectedIndex()*5+5;
    int nSims=choice9.getSelectedIndex()*2000+2000;
    double mean1=choice1.getSelectedIndex();
    double sd1=choice2.getSelectedIndex()+1;
    double mean2=choice4.getSelectedIndex();
    double sd2=choice5.getSelectedIndex()+1;
    double cv=0;
    // Critical F for the upper 5% or 1% tail with 1 and n1+n2-2 degrees of freedom; two samples of
    // 5 give 1 and 8. If neither box is checked, cv stays 0 and every trial counts as significant.
    if (radioButton1.getState()) cv=Statistics.inverseFCdf(0.95,1,size1+size2-2);
    else if (radioButton2.getState()) cv=Statistics.inverseFCdf(0.99,1,size1+size2-2);
    double y1[]=new double[size1];
    double y2[]=new double[size2];
    for (int ii=0;ii<nSims;ii++) {
       // Every 25 trials the worker pauses 1 ms, which lets the AWT thread repaint, and updates
       // the bar. For example, at trial 1000 of 2000, v = 50.
       if ((ii+1)%25==0) {
       try{
          Thread.sleep(1);
        }catch(Exception e){}
        int v=(int)Math.rint((float)(ii+1) / nSims * 100);
            try {
              progressBar1.setValue(v);
            } catch(Exception exception){
            }
       }
	   x=new double[2][1];
       // Normal data is written into the existing array, while the skewed branches replace y1 with
       // a new array from chiSquareGen. The same draw mapping as the plots is used: slight is 10
       // df, moderate 6 df and severe 4 df.
       if (choice3.getSelectedIndex()==0) for (int i=0;i<size1;i++) y1[i]=rg.nextGaussian()*sd1+mean1;
       else if (choice3.getSelectedIndex()==1) y1=chiSquareGen(size1,10,sd1,mean1);
       else if (choice3.getSelectedIndex()==2) y1=chiSquareGen(size1,6,sd1,mean1);
       else if (choice3.getSelectedIndex()==3) y1=chiSquareGen(size1,4,sd1,mean1);
       if (choice6.getSelectedIndex()==0) for (int i=0;i<size2;i++) y2[i]=rg.nextGaussian()*sd2+mean2;
       else if (choice6.getSelectedIndex()==1) y2=chiSquareGen(size2,10,sd2,mean2);
       else if (choice6.getSelectedIndex()==2) y2=chiSquareGen(size2,6,sd2,mean2);
       else if (choice6.getSelectedIndex()==3) y2=chiSquareGen(size2,4,sd2,mean2);
       // The arrays from this trial replace the placeholder rows just allocated, and anova1 then
       // receives the two-group data.
       x[0]=y1;
       x[1]=y2;
       anova1.setData(x);
       // A trial rejects when F equals or exceeds the critical value.
       if (anova1.getF()>=cv) sign+=1;
       else nonsign+=1;
    }
    label13.setText(""+sign+"");
    label14.setText(""+nonsign+"");
    // The rate is rejections over all trials counted so far, to three decimals; the denominator is
    // at least 2000 after any completed run.
    label15.setText(Utility.format((double)sign/(sign+nonsign),3));
    progressBar1.setVisible(false);
    radioButtonGroupPanel1.setVisible(true);
    button2.setLabel("Reset");
  }
  
  /**
   * Draws size values from a chi-square distribution with df degrees of freedom, shifted and
   * scaled to the requested mean and sd. Each value is built as a sum of df squared standard
   * normals.
   */
  public double[] chiSquareGen(int size,int df,double sd,double mean) 
  {
    double chi[]=new double[size];
    // A chi-square with df degrees has mean df and variance 2*df, so multiplying by sd/sqrt(2*df)
    // gives spread sd. For df=4 and sd=1, k = 1/sqrt(8), about 0.354.
    double k=sd/Math.sqrt(2*df);
    // The shift equals mean - k*df, which moves the scaled mean k*df back to mean. For df=4, sd=1
    // and mean=0, u is about -1.414.
    double u=mean-sd*Math.sqrt(df/2.0);
    double x=0;
    for (int ii=0;ii<size;ii++) {
      x=0;
      // x is reset for each value, then accumulates df squared normal draws.
      for (int i=0;i<df;i++) x+=Math.pow(rg.nextGaussian(),2);
      chi[ii]=k*x+u;
    }
    return chi;
  }
  
  /**
   * The button's current label decides its role: Stop only halts the worker, while Reset also
   * clears the counts and restores all defaults.
   */
  void button2_ActionPerformed(java.awt.event.ActionEvent event)
  {
    if (button2.getLabel().equals("Reset")) {
      clear();
      reset();
    }
    else stop();  
  }
  
  /**
   * Stops any worker first so it cannot update the counters after they are zeroed, then blanks the
   * rate label.
   */
  public void clear() {
    stop();
    sign=0;
    nonsign=0;
    label13.setText(""+sign+"");
    label14.setText(""+nonsign+"");
    label15.setText("");
  }
  
  /**
   * Restores every control to its first item and the 0.05 level. select() is called directly, and
   * then both plots are recomputed explicitly from the restored settings.
   */
  public void reset()
  {
    choice1.select(0);
	choice2.select(0);
	choice3.select(0);
	choice4.select(0);
	choice5.select(0);
	choice6.select(0);
	label8.setText("Type I Error Rate:");
	choice7.select(0);
	choice8.select(0);
	choice9.select(0);
	radioButton1.setState(true);
	population1_change();
	population2_change();	
  }
  /**
   * Sample sizes, trial count and level affect only the simulation, not the plots, so these
   * handlers just clear the results.
   */
  void choice7_ItemStateChanged(java.awt.event.ItemEvent event) {
    clear();
  }

  void choice8_ItemStateChanged(java.awt.event.ItemEvent event) {
    clear();
  }  

  void choice9_ItemStateChanged(java.awt.event.ItemEvent event) {
    clear();
  }
  
  void radioButton2_ItemStateChanged(java.awt.event.ItemEvent event) {
    clear();
  }

  void radioButton1_ItemStateChanged(java.awt.event.ItemEvent event) {
    clear();
  }
}
