package Processors;

import Appleseed.AnimatedSheetDialog;
import Appleseed.AppleseedFrame;
import Appleseed.Appleseed_2;
import Appleseed.DocumentSizeFilter;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;

import OLServices.OChannel;
import OLServices.ODataSet;
import OLServices.OLDataAssistantParams;
import OLServices.OMeasurement;
import OLServices.OMeasurementH21;
import OLServices.OnsetSystem;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

public class OProcessorEnergy extends OProcessor
{
    ////////////////////////////////////////////////////////////////////////////////
    //class variable

    // Use this to read and access all I18n resource bundle information
    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle ("Processors/Processors");

    // set the version of the processor here
    public static String PROC_VERSION = "1.8"; //format is major_rev.minor_rev
    public static String MIN_HOBOWARE_VERSION = "2.7.0";

    /**
     * Also the DA id written by extractAndSave and the name passed to loadParameterSets.
     */
    public static final String QUERY_NAME = "kwh";

    String helpFilePath = "";
 ////////////////////////////////////////////////////////////////////////////////

    OChannel    channel;

    public Preferences   m_EnergyPrefs;
    private String prefsNodeName = "Energy";

   	// Help icons
	public static ImageIcon HELP_PNG = new ImageIcon( Toolkit.getDefaultToolkit().getImage(
		OProcessorEnergy.class.getResource( "images/help.png") ) );
	public static ImageIcon HELP_HOVER_PNG = new ImageIcon( Toolkit.getDefaultToolkit().getImage(
		OProcessorEnergy.class.getResource( "images/help-hover.png") ) );
	public static ImageIcon HELP_PRESSED_PNG = new ImageIcon( Toolkit.getDefaultToolkit().getImage(
		OProcessorEnergy.class.getResource( "images/help-pressed.png") ) );

    /** Creates a new instance of Processor. */
    ////////////////////////////////////////////////////////////////////////////////
    public OProcessorEnergy()
    {
        super();
        // Both constructors set the same fields, so they must be kept in step.
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;

        m_bSubSecondSupport = true;
    }

    public OProcessorEnergy(AppleseedFrame data)
    {
        super(data);
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;

        m_bSubSecondSupport = true;
    }
    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>initObject</code> is used by Appleseed to give Processors information
     *  about the current environment.
     *
     *  @param appleseedFrame   This is the current <code>AppleseedFrame</code> object.
     */
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void initObject (AppleseedFrame appleseedFrame, boolean loadingFromDisk)
    {
        super.initObject (appleseedFrame, loadingFromDisk);

        // register channel 15 as a required dependency that must be enabled
        try
        {
            // The three dependency lists are filled in lockstep, one entry each for channel 15: it
            // must be enabled and it is required.
            getChannelDepList ().add (new Integer (15));
            getChannelDepMustBeEnabled ().add (new Boolean (true));
            getChannelDepRequired ().add (new Boolean (true));

            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Dep: Counts");
        }
        catch (NullPointerException npe)
        {
            // A null list is logged and skipped, so the rest of the initialisation still runs.
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("!!! Null Pointer Exception !!!");
        }

        // The short and long descriptions use the same bundle text.
        m_strShortDesc  = processorsBundle.getString ("kwh.assistant");
        m_strLongDesc  = processorsBundle.getString ("kwh.assistant");

        //init preferences node
        m_EnergyPrefs = appleseedFrame.getPreferences().node(prefsNodeName);
        
        // install the local help system
        helpFilePath = installHelpSystem( QUERY_NAME, "kWh_Help_v" + getVersion().replaceAll( "\\.", "_" ) );
		// The help folder name embeds the version with its dots replaced; replaceAll takes a
		// regular expression, hence the escaped dot. For example, "1.8" gives kWh_Help_v1_8, and
		// kwh.htm is looked up inside that folder.
		helpFilePath = helpFilePath + File.separator + "kwh.htm";
    }
    ////////////////////////////////////////////////////////////////////////////////
    protected String getQUERY_NAME() { return(QUERY_NAME); }

    ////////////////////////////////////////////////////////////////////////////////
    public boolean isProcessorUsable(ODataSet dataSet)
    {
        // After the base checks, the processor is usable only if at least one dependency channel
        // passes the filters in extractAvailableChannels.
        if (!super.isProcessorUsable (dataSet))
        {
            return false;
        }

        // Dependency ids are copied out of the list into an int array for the matcher.
        int[]  iDeps = new int[getChannelDepList ().size ()];
        for (int i = 0; i < getChannelDepList ().size(); i++)
        {
            iDeps [i] = ((Integer) getChannelDepList ().get (i)).intValue ();
        }

        if (extractAvailableChannels (dataSet, iDeps).size() > 0)
        {
            return(true);
        }
        else
        {
            return(false);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // This processor is available even if pre- data series does not exist in the logger
    ////////////////////////////////////////////////////////////////////////////////
    public boolean isProcessorUsableAtLaunch ()
    {
        return(true);
    }

    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>extractAvailableChannels</code> is used optimize <code>ODataSet</code> access.
     *  By setting this up on a per-processor basis, each processor only
     *  has to iterate though the channel array 1 time during <code>isProcessorUsable</code>.
     *
     *  @param dataSet      This is the <code>ODataSet</code> object that <code>Appleseed</code>is considering running this processor on.
     *  @param iDeps        This is array of each channel upon which the <code>Processor</code> depends.
     *
     *  @return ArrayList The available channels are returned in this <code>ArrayList</code>.
     */
    ////////////////////////////////////////////////////////////////////////////////
    public ArrayList  extractAvailableChannels (ODataSet dataSet, int[] iDeps)
    {
        ArrayList alFinal = new ArrayList ();
        ArrayList alChannels = dataSet.getChannels ();

        OChannel   ch = null;
        for (int i = 0; i < alChannels.size(); i++)
        {
            ch = (OChannel) alChannels.get(i);
            for (int g = 0; g < iDeps.length; g++)
            {
                // A channel qualifies only when its identifier is a dependency, it is not
                // linear-scaled, its measurement is OMeasurementH21, and its part number starts
                // with S-UCA or S-UCC.
                if (ch.getChanIdentifier() == iDeps[g])
                {
                    if (!ch.isLinearScaled () && ch.getObjMeasurement() instanceof OMeasurementH21)
                    {
                        OMeasurementH21 objMeasurement = (OMeasurementH21) ch.getObjMeasurement ();

                        // A null part number is rejected before startsWith is called.
                        if (objMeasurement.getPartNumber() != null &&
                            (objMeasurement.getPartNumber().startsWith("S-UCA") ||
                            objMeasurement.getPartNumber().startsWith("S-UCC")))
                        {
                            alFinal.add (ch);
                            // break leaves only the dependency loop. Each channel is added at most
                            // once while the outer scan continues.
                            break;
                        }
                    }
                }
            }
        }

        return (alFinal);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // description text for the processor, with the version number inserted
    ////////////////////////////////////////////////////////////////////////////////
    public String getDescription ()
    {
    	// m_bVersion is passed as the first format argument of the bundle text.
        return (MessageFormat.format(processorsBundle.getString ("kwha.desc"), m_bVersion));
    }

    ////////////////////////////////////////////////////////////////////////////////
    public ImageIcon getIcon ()
    {
        ImageIcon im = null;
        Toolkit    tk = Toolkit.getDefaultToolkit ();
        java.awt.Image image = tk.getImage (OProcessorEnergy.class.getResource ("images/Power4.png"));

        // be sure to get the scaling right for the image.
        image = image.getScaledInstance (48, 48, java.awt.Image.SCALE_SMOOTH);
        im = new ImageIcon (image);

        return (im);
    }
    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>applyUserSelections</code> has nothing to apply for this <code>Processor</code>.
     */
    ////////////////////////////////////////////////////////////////////////////////
    public void applyUserSelections ()
    {
    }

    ////////////////////////////////////////////////////////////////////////////////
    public boolean loadDialogPreSetData (ODialog currentODialog, int selectedParamSet)
    {
        // -1 means no parameter set is selected. The dialog is left untouched and false is
        // returned.
        if (selectedParamSet == -1)
        {
            return false;
        }
        else
        {
            // The caller must pass the EnergyDialog built by showDisplay, or this cast fails.
            EnergyDialog dialog = (EnergyDialog) currentODialog;
            if (getDAParams() != null &&
                getDAParams().size() != 0)
            {
	            // retrieve the OLDataAssistantParams fro the selected sets
	            OLDataAssistantParams olDA_Params = (OLDataAssistantParams) getDAParams().get(selectedParamSet);
	            // Marks which saved set is being edited. The branch without saved sets resets this
	            // to -1.
	            setWorkingParamSetID(olDA_Params.getUniqueID());

	            // find the original series name and logger serial number from the selected set
	            String originalName = (String) olDA_Params.getDARawSeries();
	            String rawSN = olDA_Params.getSerialNumber();

	            // use the original name and serial number to find the current channel number for this logger
	            for (int i=0; i<dialog.channels.size(); i++)
	            {
	                // The first channel whose prop, serial number and sub-sensor number all match
	                // is selected. If none matches, the combo keeps its current selection and that
	                // channel is used below.
	                OChannel chan = (OChannel) dialog.channels.get(i);
	                String className = chan.getObjMeasurement().getClass().toString();

	                // The instanceof test comes before the casts in this && chain, so channels of
	                // other measurement types are skipped before any cast. A sub-serial number
	                // that is not an integer makes parseInt throw.
	                if (chan.getObjMeasurement().getProp().equals(originalName) &&
	                    chan.getObjMeasurement() instanceof OMeasurementH21 &&
	                    (((OMeasurementH21) chan.getObjMeasurement()).getSerialNumber().equals(rawSN)) &&
	                    (((OMeasurementH21) chan.getObjMeasurement()).getSubSensorNumber() == Integer.parseInt(olDA_Params.getSubSerialNumber())))
	                {
	                    dialog.pulseComboBox.setSelectedIndex(i);
	                    break;
	                }
	            }

	            // remember the selected source channel
	            channel = (OChannel) dialog.channels.get(dialog.pulseComboBox.getSelectedIndex());

	            // set the transducer type, transducer ct (if any)
	            // and scaling factor, if any
	            String daPreParams = (String) olDA_Params.getDA_Params().get(0);
	            // StringTokenizer drops empty fields, so a blank field in the saved string, such
	            // as an empty transducer name or currency, moves every later token forward by one
	            // position.
	            StringTokenizer tokens = new StringTokenizer(daPreParams, "|");

	            // token 0 is transducer type
	            int transducerType = Integer.parseInt(tokens.nextToken());

	            // token 1 is scaling factor
	            double scalingFactor = Double.parseDouble(tokens.nextToken());

	            // token 2 is transducer specific
	            switch(transducerType)
	            {
	                case 0:
	                    dialog.wattNodeRadio.setSelected(true);
	                    dialog.wattNodeCombo.setSelectedItem(tokens.nextToken());
	                    break;
	                case 1:
	                    dialog.verisRadio.setSelected(true);
	                    dialog.verisCombo.setSelectedItem(tokens.nextToken());
	                    // Autoboxed to Double, so this selects an item only if one equal to this
	                    // Double is present.
	                    dialog.verisFactorCombo.setSelectedItem(Double.parseDouble(tokens.nextToken()));
	                    break;
	                // Any type other than 0 and 1 carries a scaling value followed by a units
	                // name.
	                default:
	                    dialog.otherRadio.setSelected(true);
	                    dialog.scalingFactorField.setValue(Double.parseDouble(tokens.nextToken()));
	                    dialog.customUnitsCombo.setSelectedItem(tokens.nextToken());
	                    break;
	            }

	            // token 3 is required CT size
	            double ctSize = Double.parseDouble(tokens.nextToken());
	            dialog.ctSizeField.setValue(ctSize);

	            // token 4 is a boolean whether to create the Energy output or not
	            Boolean selection = Boolean.parseBoolean(tokens.nextToken());
	            // Boolean.parseBoolean treats anything but "true" (ignoring case) as false.
	            dialog.energyCheckBox.setSelected(selection);
	            if (selection.booleanValue())
	            {
	                // if the "Create Energy" box was checked, its name is the first of the three saved series names
	                dialog.energyNameField.setText((String) olDA_Params.getNewSeriesName().get(0));
	            }

	            // token 5 is a boolean whether to create the power output or not
	            selection = Boolean.parseBoolean(tokens.nextToken());
	            dialog.powerCheckBox.setSelected(selection);
	            if (selection.booleanValue())
	            {
	                // if the "Create power" box was checked, its name is the second of the three saved series names
	                dialog.powerNameField.setText((String) olDA_Params.getNewSeriesName().get(1));
	            }

	            // token 6 is a boolean whether to create the Cost output or not
	            selection = Boolean.parseBoolean(tokens.nextToken());
	            dialog.costCheckBox.setSelected(selection);
	            if (selection.booleanValue())
	            {
	                // if the "Create cost" box was checked, the kwh and $ are next, and its name is the third saved series name
	                double kWh = Double.parseDouble(tokens.nextToken());
	                double cost = Double.parseDouble(tokens.nextToken());
	                dialog.costKwhSpinner.setValue(kWh);
	                dialog.costValueField.setValue(cost);
	                dialog.currencyLabel.setText(tokens.nextToken());
	                dialog.costNameField.setText((String) olDA_Params.getNewSeriesName().get(2));
	            }

	            dialog.userNotesArea.setText(olDA_Params.getNewSeriesNotes());

	            dialog.updateRadioButtonState();

	            return true;
            }
            else
            {
                // With no saved sets, the working set id is cleared and the dialog is filled
                // through applyPrefs. True is still returned.
                setWorkingParamSetID(-1L);
                dialog.applyPrefs();

                return true;
            }

        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    private boolean buildSeriesChannels(EnergyDialog dialog, ODataSet dataSet)
    {
        // Builds up to three series (energy, power, cost) from the channel field and appends each
        // one to the data set. channel must be set before this runs. Always returns true.
        boolean success = false;
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndPlot() - building series");

        ArrayList alInfo = new ArrayList();
        ArrayList alInfo_Cost = null;

        // first channel shenanigans to get all the commonly needed variables
        double[] rawData = new double[channel.getSampleCount()];
        // Copies getSampleCount() values, so the source sensor data must hold at least that many
        // samples.
        System.arraycopy(channel.getSensorData(), 0, rawData, 0, channel.getSampleCount());
        double mult = dialog.getScaleFactor();
        // get the shortest interval time for this series
        double interSeconds = channel.getIntervalItem(0).getLogIntervalSeconds(); // everybody needs at least one interval item
        // The spacing falls back to the first two timestamps, which are in milliseconds. For
        // example, 0 and 60000 give 60.0 s. This needs at least two samples.
        if (interSeconds == -1)
        {
            // if the variable length interval is in effect, it's possible to have a list item with the -1 trigger value,
            // but if it's at the first item, all the other time values must also be -1, so go with the first item
            interSeconds = (channel.getTimeArray()[1] - channel.getTimeArray()[0])/1000.0;
        }
        double costPerKwh = dialog.getEnergyCost();
        double[] tempUsage = new double[channel.getSampleCount()];
        double[] tempPower = new double[channel.getSampleCount()];
        double[] cost = new double[channel.getSampleCount()];
        double maxWorking = channel.getObjMeasurement().getSensorWorkingRange()[1];
        // The upper end of the sensor's working range is scaled like a sample to give each
        // output's range. With maxWorking 1000, 60 s and factor 2.0: maxPower = 1000 * 60 * 2.0 /
        // 1000 = 120, maxUsage = 2.0, and at 0.15, maxCost = 0.3.
        double maxPower = maxWorking * (3600.0/interSeconds) * mult/1000.0;
        double maxUsage = maxWorking * mult/1000.0;
        double maxCost = maxUsage * costPerKwh;

        // -888.88 marks a missing sample and is carried through unchanged
        for (int i=0; i<channel.getSampleCount(); i++)
        {
            // The sentinel must be tested before scaling, or it would be multiplied into an
            // ordinary-looking value. Exact == works only while the stored value equals this
            // literal exactly.
            if (rawData[i] == -888.88)
            {
                tempPower[i] = -888.88;
            }
            else
            {
                // Per-sample power scales the count per interval up to an hourly rate. With raw 5,
                // an interval of 60 s and factor 2.0: 5 * (3600 / 60) * 2.0 / 1000 = 0.6.
                tempPower[i] = rawData[i] * (3600.0/interSeconds) * mult/1000.0;
            }
        }

        for (int i=0; i<channel.getSampleCount(); i++)
        {
            if (rawData[i] == -888.88)
            {
                tempUsage[i] = -888.88;
            }
            else
            {
                // Usage uses the same scaling without the rate conversion. With raw 5 and factor
                // 2.0: 5 * 2.0 / 1000 = 0.01.
                tempUsage[i] = rawData[i] * mult/1000.0;
            }
        }

        for (int i=0; i<channel.getSampleCount(); i++)
        {
            if (tempUsage[i] == -888.88)
            {
                cost[i] = -888.88;
            }
            else
            {
                // Cost is derived from usage, so this loop must run after the usage loop. With a
                // rate of 0.15: 0.01 * 0.15 = 0.0015. A missing usage stays missing.
                cost[i] = tempUsage[i] * costPerKwh;
            }
        }


        // build your strings you want to display in the info box

        // build a string array and add into the OChannel for information display
        alInfo.add(processorsBundle.getString("kwh.parameters"));
        alInfo.add(java.text.MessageFormat.format(processorsBundle.getString("energy.transducer.0"), new Object[] {dialog.getDetailsTransducer()}));
        alInfo.add(java.text.MessageFormat.format(processorsBundle.getString("ct.size.0"), new Object[] {dialog.getDetailsCTSize()}));
        alInfo.add(java.text.MessageFormat.format(processorsBundle.getString("scaling.factor.0"), new Object[] {dialog.getDetailsScaleFactor()}));

        // Cloned before the cost line is added, so only the cost series shows it. A shallow clone
        // is enough because the entries are immutable strings.
        alInfo_Cost = (ArrayList)alInfo.clone();
        alInfo_Cost.add(java.text.MessageFormat.format(processorsBundle.getString("energy.cost.0"), new Object[] {dialog.getDetailsCost()}));

        String userNotes = dialog.getUserNotes();
        if (userNotes != null)
        {
            alInfo.add(processorsBundle.getString("user.notes"));
            alInfo_Cost.add(processorsBundle.getString("user.notes"));
            alInfo.add(userNotes);
            alInfo_Cost.add(userNotes);
        }

        // turn ArrayList's into an array that the OChannel likes
        String[] customInfo  = new String[alInfo.size()];
        for (int i = 0; i < alInfo.size(); i++)
        {
            customInfo [i] = (String) alInfo.get (i);
        }

        String[] customInfo_Cost  = new String[alInfo_Cost.size()];
        for (int i = 0; i < alInfo_Cost.size(); i++)
        {
            customInfo_Cost [i] = (String) alInfo_Cost.get (i);
        }

        if (dialog.energyCheckBox.isSelected())
        {
	        // copy the relevant information from the raw data OChannel object
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Energy OChannel");

            OChannel energyChannel = new OChannel();

            energyChannel.addSensorData(tempUsage, tempUsage.length);

            // values holds min, max, average and standard deviation, in that order.
            double[] values = OSwingUtilities.getStatistics (tempUsage);
            energyChannel.setChannelMin(values[0]);
            energyChannel.setChannelMax(values[1]);
            energyChannel.setAverage(values[2]);
            energyChannel.setStdDev(values[3]);

            // create an measurement objects and apply proper unit information
            // The measurement range and the channel's scaling both run from 0 to maxUsage.
            OMeasurement energyMeasure = new OMEnergy(0.0, maxUsage);
            energyMeasure.setLongProp(dialog.getEnergyChannelName());
            energyMeasure.setProp(dialog.getEnergyChannelName());

            // set the scaling values for the new channel object
            energyChannel.setFirstRealScalingValue(0);
            energyChannel.setSecondRealScalingValue(maxUsage);
            energyChannel.setObjMeasurement( energyMeasure );

            // set the long and short description the same as our output
            energyChannel.setLongDescription(energyChannel.getMeasurementObj().getLongProp());
            energyChannel.setShortDescription(energyChannel.getMeasurementObj().getProp());

            // make the decimal appropriate to our output values's magnitude
            calculateRoundingPattern(energyChannel, maxWorking);

            energyChannel.setChanIdentifier(17);
            energyChannel.setReal(false);
            energyChannel.setEnabled(true);

            // copy other key variables that we retained to hold and display our data properly
            energyChannel.setFirstSampleTime ((Calendar) channel.getFirstSampleTime ().clone ());
            // The first sample time above is a clone, so the new series does not share the
            // source's mutable Calendar. The sample count matches the source because each output
            // array has one entry per source sample.
            energyChannel.setSampleCount (channel.getSampleCount ());
            energyChannel.setOLogger ( channel.getOLogger() );
            energyChannel.setLoggerParameters ( channel.getLoggerParameters());

            // copy the interval item, when this is a new energy channel
            energyChannel.setIntervals ( channel.getIntervals () );

            // copy the timeArray over to the new channel objects
            energyChannel.setTimeArray(channel.getTimeArray());

            // add the information string array to the output series
            energyChannel.setCustomInfo(customInfo);

	        // Append the output to the dataset
		    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
	        int channelNo = dataSet.addChannelObject(energyChannel);
		    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + channelNo + " channels");
        }

        // Power and cost follow the same steps as energy. They differ only in data array, range,
        // unit, identifier and info block.
        if (dialog.powerCheckBox.isSelected())
        {
	        // copy the relevant information from the raw data OChannel object
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Power OChannel");

            OChannel powerChannel = new OChannel();

            powerChannel.addSensorData(tempPower, tempPower.length);

            double[] values = OSwingUtilities.getStatistics (tempPower);
            powerChannel.setChannelMin(values[0]);
            powerChannel.setChannelMax(values[1]);
            powerChannel.setAverage(values[2]);
            powerChannel.setStdDev(values[3]);

            // create an measurement objects and apply proper unit information
            OMEnergy powerMeasure = new OMEnergy(0.0, maxPower);
            powerMeasure.setLongProp(dialog.getPowerChannelName());
            powerMeasure.setProp(dialog.getPowerChannelName());
            // Power takes its unit from the bundle's "kw" text, and cost takes the dialog's
            // currency symbol.
            powerMeasure.setUnit(processorsBundle.getString("kw"));

            // set the scaling values for the new channel object
            powerChannel.setFirstRealScalingValue(0);
            powerChannel.setSecondRealScalingValue(maxPower);
            powerChannel.setObjMeasurement( powerMeasure );

            // make the decimal appropriate to our output values's magnitude
            calculateRoundingPattern(powerChannel, maxWorking);

            powerChannel.setChanIdentifier(4);
            powerChannel.setReal(false);
            powerChannel.setEnabled(true);

            // copy other key variables that we retained to hold and display our data properly
            powerChannel.setFirstSampleTime ((Calendar) channel.getFirstSampleTime ().clone ());
            powerChannel.setSampleCount(channel.getSampleCount ());
            powerChannel.setOLogger(channel.getOLogger());
            powerChannel.setLoggerParameters(channel.getLoggerParameters());

            // copy the interval item, when this is a new energy channel
            powerChannel.setIntervals (channel.getIntervals ());

            // copy the timeArray over to the new channel objects
            powerChannel.setTimeArray(channel.getTimeArray());

            // Power reuses the energy info block. Only cost gets the block that includes the cost
            // line.
            powerChannel.setCustomInfo(customInfo);

	        // Append the output to the dataset
		    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
	        int channelNo = dataSet.addChannelObject(powerChannel);
		    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + channelNo + " channels");
        }

        if (dialog.costCheckBox.isSelected())
        {
	        // copy the relevant information from the raw data OChannel object
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Usage Cost OChannel");

            OChannel costChannel = new OChannel();

            costChannel.addSensorData(cost, cost.length);

            double[] values = OSwingUtilities.getStatistics (cost);
            costChannel.setChannelMin(values[0]);
            costChannel.setChannelMax(values[1]);
            costChannel.setAverage(values[2]);
            costChannel.setStdDev(values[3]);

            // create an measurement objects and apply proper unit information
            OMEnergy costMeasure = new OMEnergy(0.0, maxCost);
            costMeasure.setLongProp(dialog.getCostChannelName());
            costMeasure.setProp(dialog.getCostChannelName());
            costMeasure.setUnit(dialog.currencySymbol);

            // set the scaling values for the new channel object
            costChannel.setFirstRealScalingValue(0);
            costChannel.setSecondRealScalingValue(maxCost);
            costChannel.setObjMeasurement( costMeasure );

            // make the decimal appropriate to our output values's magnitude
            calculateRoundingPattern(costChannel, maxWorking);

            costChannel.setChanIdentifier(17);
            costChannel.setReal(false);
            costChannel.setEnabled(true);

            // copy other key variables that we retained to hold and display our data properly
            costChannel.setFirstSampleTime ((Calendar) channel.getFirstSampleTime ().clone ());
            costChannel.setSampleCount(channel.getSampleCount ());
            costChannel.setOLogger(channel.getOLogger());
            costChannel.setLoggerParameters(channel.getLoggerParameters());

            // copy the interval item, when this is a new energy channel
            costChannel.setIntervals (channel.getIntervals ());

            // copy the timeArray over to the new channel objects
            costChannel.setTimeArray(channel.getTimeArray());

            costChannel.setCustomInfo(customInfo_Cost);

	        // Append the output to the dataset
		    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
	        int channelNo = dataSet.addChannelObject(costChannel);
		    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + channelNo + " channels");
        }
        
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndPlot() - end of building series");
        
        success = true;

        return success;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public int generatePreDataSeries(ODataSet dataSet)
    {
        // Rebuilds the saved outputs for every saved parameter set, against every channel whose
        // serial number and sub-sensor number match that set, and appends the new channels to the
        // data set. Always returns 0.
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataSeries() - building series");

        // check to make sure we even have data to process
        for (int j=0; j<getDAParams().size(); j++)
        {
            // get the proper DA Parameters at a given index
            OLDataAssistantParams plotDAParams = (OLDataAssistantParams) getDAParams().get(j);

            // The size is re-read on every pass, so channels appended inside this loop are visited
            // as well.
            for (int i=0; i<dataSet.getChannels().size(); i++)
            {
                OChannel chan = (OChannel) dataSet.getChannels().get(i);

                if (chan != null)
                {
                    // set defaults for mandatory variables
                    double[] rawData = null;
                    String transducerName = "";

                    String energyName = "";
                    String powerName = "";
                    String costName = "";
                    String costUnit = "";

                    double scalingFactor = 0.0;

                    // single pass algorithm of set variables for the current channel
                    if (chan.getSerialNumber() != null &&
                        chan.getSerialNumber().equals(plotDAParams.getSerialNumber()) &&
                        chan.getSubSensorNumber() == Integer.parseInt(plotDAParams.getSubSerialNumber()))
                    {
                        // token 0 is transducer type
                        StringTokenizer tokens = new StringTokenizer((String) plotDAParams.getDA_Params().get(0), "|");
                        int transducerType = Integer.parseInt(tokens.nextToken());

                        // token 1 is scaling factor
                        scalingFactor = Double.parseDouble(tokens.nextToken());

                        // token 2 is transducer specific
                        switch(transducerType)
                        {
                            case 0:
                                transducerName = tokens.nextToken();
                                break;
                            case 1:
                                // The Veris model is kept as the transducer; its correction
                                // factor is read and discarded only so that the CT size lands on
                                // the right token. parseDouble still throws on a malformed value.
                                transducerName = tokens.nextToken();
                                Double.parseDouble(tokens.nextToken());
                                break;
                            default:
                                // Other types are custom transducers. Their entered value and
                                // units field are skipped; token 1 holds the Wh per pulse.
                                transducerName = processorsBundle.getString("custom");
                                Double.parseDouble(tokens.nextToken());
                                tokens.nextToken();
                                break;
                        }

                        // token 3 is required CT size
                        double ctSize = Double.parseDouble(tokens.nextToken());



                        // token 4 is a boolean whether to create the Energy output or not
                        boolean energyChecked = Boolean.parseBoolean(tokens.nextToken());
                        if (energyChecked)
                        {
                            // if the "Create Energy" box was checked, its name is the first of the three saved series names
                            energyName = (String) plotDAParams.getNewSeriesName().get(0);
                        }

                        // token 5 is a boolean whether to create the power output or not
                        boolean powerChecked = Boolean.parseBoolean(tokens.nextToken());

                        if (powerChecked)
                        {
                            // if the "Create power" box was checked, its name is the second of the three saved series names
                            powerName = (String) plotDAParams.getNewSeriesName().get(1);
                        }

                        // token 6 is a boolean whether to create the Cost output or not
                        boolean costChecked = Boolean.parseBoolean(tokens.nextToken());

                        // declare double for usage cost, needed as a default
                        double usageCost = 0.0;

                        if (costChecked)
                        {
                            // if the "Create cost" box was checked, the kwh and $ are next, and its name is the third saved series name
                            // usageCost is the cost per kWh, the $ over the kwh
                            double kWh = Double.parseDouble(tokens.nextToken());
                            usageCost = Double.parseDouble(tokens.nextToken()) / kWh;

                            costName = (String) plotDAParams.getNewSeriesName().get(2);

                            costUnit = tokens.nextToken();
                        }

        		        ArrayList alInfo       = new ArrayList(); // contain additional information about the series
        		        ArrayList alInfo_Cost  = null;            // this is a special subclass of alInfo_Energy

        		        // copy the raw data from the chan to an temporary array
        		        rawData = new double[chan.getSampleCount()];
        		        System.arraycopy(chan.getSensorData(), 0, rawData, 0, chan.getSampleCount());

        		        // get the shortest interval time for this series
        		        double interSeconds = chan.getIntervalItem(0).getLogIntervalSeconds(); // everybody needs at least one interval item
        		        // Needs at least one interval item. For -1 it also needs at least two
        		        // timestamps.
        		        if (interSeconds == -1)
        		        {
        		            // if the variable length interval is in effect, it's possible to have a list item with the -1 trigger value,
        		            // but if it's at the first item, all the other time values must also be -1, so go with the first item
        		            interSeconds = (chan.getTimeArray()[1] - chan.getTimeArray()[0])/1000.0;
        		        }
        		        double[] tempUsage = new double[chan.getSampleCount()];
        		        double[] tempPower = new double[chan.getSampleCount()];
        		        double[] cost = new double[chan.getSampleCount()];
        		        double maxWorking = chan.getObjMeasurement().getSensorWorkingRange()[1];
        		        double maxPower = maxWorking * (3600.0/interSeconds) *scalingFactor/1000.0;
        		        double maxUsage = maxWorking *scalingFactor/1000.0;
        		        double maxCost = maxUsage * usageCost;

                        // power in kW; -888.88 marks a missing sample
                        for (int g=0; g<chan.getSampleCount(); g++)
                        {
                            if (rawData[g] == -888.88)
                            {
                                tempPower[g] = -888.88;
                            }
                            else
                            {
                                tempPower[g] = rawData[g] * (3600.0/interSeconds) * scalingFactor/1000.0;
                            }
                        }

                        // calculate the usage for this series at the base
                        for (int g=0; g<chan.getSampleCount(); g++)
                        {
                            if (rawData[g] == -888.88)
                            {
                                tempUsage[g] = -888.88;
                            }
                            else
                            {
                                tempUsage[g] = (rawData[g] * scalingFactor)/1000.0;
                            }
                        }

                        // calculates the cost, after the usage has all been calculated
                        for (int g=0; g<chan.getSampleCount(); g++)
                        {
                            if (tempUsage[g] == -888.88)
                            {
                                cost[g] = -888.88;
                            }
                            else
                            {
                                cost[g] = tempUsage[g] * usageCost;
                            }
                        }

                        // build the string array to create a descriptive infoBlurb for the ouput data series
                        alInfo.add(processorsBundle.getString("kwh.parameters"));
                        alInfo.add(java.text.MessageFormat.format(processorsBundle.getString("energy.transducer.0"), new Object[] {transducerName}));
                        alInfo.add(java.text.MessageFormat.format(processorsBundle.getString("ct.size.0"), new Object[] {Double.valueOf(ctSize)}));
                        alInfo.add(java.text.MessageFormat.format(processorsBundle.getString("scaling.factor.0"), new Object[] {
                            java.text.MessageFormat.format(processorsBundle.getString("0.wh.pulse"), new Object[] {Double.valueOf(scalingFactor)})}));

                        alInfo_Cost = (ArrayList)alInfo.clone();
                        alInfo_Cost.add(java.text.MessageFormat.format(processorsBundle.getString("energy.cost.0"), new Object[] {Double.valueOf(usageCost)}));

                        // retrieve the user notes information, or don't add it
                        String userNotes = plotDAParams.getNewSeriesNotes();
                        if (userNotes != null)
                        {
                            alInfo.add(processorsBundle.getString("user.notes"));
                            alInfo_Cost.add(processorsBundle.getString("user.notes"));
                            alInfo.add(userNotes);
                            alInfo_Cost.add(userNotes);
                        }

                        // turn ArrayList's into an array that the OChannel likes
                        String[] customInfo  = new String[alInfo.size()];
                        for (int k = 0; k < alInfo.size(); k++)
                        {
                            customInfo [k] = (String) alInfo.get(k);
                        }

                        String[] customInfo_Cost  = new String[alInfo_Cost.size()];
                        for (int k = 0; k < alInfo_Cost.size(); k++)
                        {
                            customInfo_Cost[k] = (String) alInfo_Cost.get(k);
                        }

                        // check to see if we are going to create the Usage output
                        if (energyChecked)
                        {
        			        // copy the relevant information from the raw data OChannel object
                            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Energy OChannel");

                           OChannel energyChannel = new OChannel();

                            energyChannel.addSensorData(tempUsage, tempUsage.length);

                            double[] values = OSwingUtilities.getStatistics (tempUsage);
                            energyChannel.setChannelMin(values[0]);
                            energyChannel.setChannelMax(values[1]);
                            energyChannel.setAverage(values[2]);
                            energyChannel.setStdDev(values[3]);

                            // create an measurement objects and apply proper unit information
                            OMeasurement energyMeasure = new OMEnergy(0.0, maxUsage);
                            energyMeasure.setLongProp(energyName);
                            energyMeasure.setProp(energyName);

                            // set the scaling values for the new channel object
                            energyChannel.setFirstRealScalingValue(0);
                            energyChannel.setSecondRealScalingValue(maxUsage);
                            energyChannel.setObjMeasurement( energyMeasure );

                            // set the long and short description the same as our output
                            energyChannel.setLongDescription(energyChannel.getMeasurementObj().getLongProp());
                            energyChannel.setShortDescription(energyChannel.getMeasurementObj().getProp());

                            // make the decimal appropriate to our output values's magnitude
                            calculateRoundingPattern(energyChannel, maxWorking);

                            energyChannel.setChanIdentifier(17);
                            // Series rebuilt from saved sets are marked real. Those built from the
                            // dialog in buildSeriesChannels are not.
                            energyChannel.setReal(true);
                            energyChannel.setEnabled(true);

                            // copy other key variables that we retained to hold and display our data properly
                            energyChannel.setFirstSampleTime ((Calendar) chan.getFirstSampleTime ().clone ());
                            energyChannel.setSampleCount(chan.getSampleCount ());
                            energyChannel.setOLogger(chan.getOLogger());
                            energyChannel.setLoggerParameters(chan.getLoggerParameters());

                            // copy the interval item, when this is a new energy channel
                            energyChannel.setIntervals (chan.getIntervals ());

                            // copy the timeArray over to the new channel objects
                            energyChannel.setTimeArray(chan.getTimeArray());

                            // add the information string array to the output series
                            energyChannel.setCustomInfo(customInfo);

            		        // Append the output to the dataset
            			    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
                            int channelNo = dataSet.addChannelObject(energyChannel);
            			    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + channelNo + " channels");
                       }

                        if (powerChecked)
                        {
        			        // copy the relevant information from the raw data OChannel object
                            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Power OChannel");

                            OChannel powerChannel = new OChannel();

                            powerChannel.addSensorData(tempPower, tempPower.length);

                            double[] values = OSwingUtilities.getStatistics (tempPower);
                            powerChannel.setChannelMin(values[0]);
                            powerChannel.setChannelMax(values[1]);
                            powerChannel.setAverage(values[2]);
                            powerChannel.setStdDev(values[3]);

                            // create an measurement objects and apply proper unit information
                            OMEnergy powerMeasure = new OMEnergy(0.0, maxPower);
                            powerMeasure.setLongProp(powerName);
                            powerMeasure.setProp(powerName);
                            powerMeasure.setUnit(processorsBundle.getString("kw"));

                            // set the scaling values for the new channel object
                            powerChannel.setFirstRealScalingValue(0);
                            powerChannel.setSecondRealScalingValue(maxPower);
                            powerChannel.setObjMeasurement( powerMeasure );

                            // make the decimal appropriate to our output values's magnitude
                            calculateRoundingPattern(powerChannel, maxWorking);

                            powerChannel.setChanIdentifier(4);
                            powerChannel.setReal(true);
                            powerChannel.setEnabled(true);

                            // copy other key variables that we retained to hold and display our data properly
                            powerChannel.setFirstSampleTime ((Calendar) chan.getFirstSampleTime ().clone ());
                            powerChannel.setSampleCount(chan.getSampleCount ());
                            powerChannel.setOLogger(chan.getOLogger());
                            powerChannel.setLoggerParameters(chan.getLoggerParameters());

                            // copy the interval item, when this is a new energy channel
                            powerChannel.setIntervals (chan.getIntervals ());

                            // copy the timeArray over to the new channel objects
                            powerChannel.setTimeArray(chan.getTimeArray());

                            powerChannel.setCustomInfo(customInfo);

            		        // Append the output to the dataset
            			    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
                            int channelNo = dataSet.addChannelObject(powerChannel);
            			    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + channelNo + " channels");
                       }

                        if (costChecked)
                        {
        			        // copy the relevant information from the raw data OChannel object
                            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Usage Cost OChannel");

                            OChannel costChannel = new OChannel();

                            costChannel.addSensorData(cost, cost.length);

                            double[] values = OSwingUtilities.getStatistics (cost);
                            costChannel.setChannelMin(values[0]);
                            costChannel.setChannelMax(values[1]);
                            costChannel.setAverage(values[2]);
                            costChannel.setStdDev(values[3]);

                            // create an measurement objects and apply proper unit information
                            OMEnergy costMeasure = new OMEnergy(0.0, maxCost);
                            costMeasure.setLongProp(costName);
                            costMeasure.setProp(costName);
                            costMeasure.setUnit(costUnit);

                            // set the scaling values for the new channel object
                            costChannel.setFirstRealScalingValue(0);
                            costChannel.setSecondRealScalingValue(maxCost);
                            costChannel.setObjMeasurement( costMeasure );

                            // make the decimal appropriate to our output values's magnitude
                            calculateRoundingPattern(costChannel, maxWorking);

                            costChannel.setChanIdentifier(17);
                            costChannel.setReal(true);
                            costChannel.setEnabled(true);

                            // copy other key variables that we retained to hold and display our data properly
                            costChannel.setFirstSampleTime ((Calendar) chan.getFirstSampleTime ().clone ());
                            costChannel.setSampleCount(chan.getSampleCount ());
                            costChannel.setOLogger(chan.getOLogger());
                            costChannel.setLoggerParameters(chan.getLoggerParameters());

                            // copy the interval item, when this is a new energy channel
                            costChannel.setIntervals (chan.getIntervals ());

                            // copy the timeArray over to the new channel objects
                            costChannel.setTimeArray(chan.getTimeArray());

                            costChannel.setCustomInfo(customInfo_Cost);

            		        // Append the output to the dataset
            			    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
                            int channelNo = dataSet.addChannelObject(costChannel);
            			    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + channelNo + " channels");
                       }
                    }
                }
            }
        }
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataSeries() - end of building series");

        return 0;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public boolean generatePreDataPoint(OLDataAssistantParams plotDAParams, OChannel chan, double value, boolean showUSUnits)
    {
        // Converts one raw value with the saved set that matches chan and caches the formatted
        // values, series names and units in plotDAParams. Returns false, and leaves the caches as
        // they were, when chan is null or its serial number or sub-sensor number does not match.
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataPoint - generating point value");
        boolean success = false;

        // set defaults for mandatory variables
        String transducerName = "";

        String energyName = "";
        String powerName = "";
        String costName = "";
        String costUnit = "";

        double scalingFactor = 0.0;

        // single pass algorithm of set variables for the current channel
        if (chan != null &&
            chan.getSerialNumber() != null &&
            chan.getSerialNumber().equals(plotDAParams.getSerialNumber()) &&
            chan.getSubSensorNumber() == Integer.parseInt(plotDAParams.getSubSerialNumber()))
        {
            // token 0 is transducer type
            StringTokenizer tokens = new StringTokenizer((String) plotDAParams.getDA_Params().get(0), "|");
            int transducerType = Integer.parseInt(tokens.nextToken());

            // token 1 is scaling factor
            scalingFactor = Double.parseDouble(tokens.nextToken());

            // token 2 is transducer specific
            switch(transducerType)
            {
                case 0:
                    transducerName = tokens.nextToken();
                    break;
                case 1:
                    tokens.nextToken();
                    Double.parseDouble(tokens.nextToken());
                    break;
                default:
                    Double.parseDouble(tokens.nextToken());
                    tokens.nextToken();
                    break;
            }

            // token 3 is required CT size
            double ctSize = Double.parseDouble(tokens.nextToken());



            // token 4 is a boolean whether to create the Energy output or not
            boolean energyChecked = Boolean.parseBoolean(tokens.nextToken());
            if (energyChecked)
            {
                // if the "Create Energy" box was checked, its name is the first of the three saved series names
                energyName = (String) plotDAParams.getNewSeriesName().get(0);
            }

            // token 5 is a boolean whether to create the power output or not
            boolean powerChecked = Boolean.parseBoolean(tokens.nextToken());

            if (powerChecked)
            {
                // if the "Create power" box was checked, its name is the second of the three saved series names
                powerName = (String) plotDAParams.getNewSeriesName().get(1);
            }

            // token 6 is a boolean whether to create the Cost output or not
            boolean costChecked = Boolean.parseBoolean(tokens.nextToken());

            // declare double for usage cost, needed as a default
            double usageCost = 0.0;

            if (costChecked)
            {
                // if the "Create cost" box was checked, the kwh and $ are next, and its name is the third saved series name
                // usageCost is the cost per kWh, the $ over the kwh
                double kWh = Double.parseDouble(tokens.nextToken());
                usageCost = Double.parseDouble(tokens.nextToken()) / kWh;

                costName = (String) plotDAParams.getNewSeriesName().get(2);

                costUnit = tokens.nextToken();
            }

            // get the shortest interval time for this series
            // needs at least one interval item
            double interSeconds;
            // Fallback order for the interval: the first interval item, then the logger's interval
            // when there is no item, then the first two timestamps for -1, and finally 1 second
            // when there is no time array.
            if (chan.getIntervalItem(0) == null)
            {
                // fall back to the logger's interval
                interSeconds = getAppleseedFrame().getOLogger().getLoggingInterval();
            }
            else
            {
                interSeconds = chan.getIntervalItem(0).getLogIntervalSeconds();
            }

            if (interSeconds == -1)
            {
                // if the variable length interval is in effect, it's possible to have a list item with the -1 trigger value,
                // but if it's at the first item, all the other time values must also be -1, so go with the first item

                if (chan.getTimeArray() != null)
                {
                    // Needs at least two timestamps. For example, 0 and 60000 ms give 60.0 s.
                    interSeconds = (chan.getTimeArray()[1] - chan.getTimeArray()[0])/1000.0;
                }
                else
                {
	                // this next line ensures at least 1 second, if no other definition is available
	                interSeconds = 1.0;
	                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Interval seconds forced to 1, no other value available");
                }
            }

            double tempUsage = 0.0;
            double tempPower = 0.0;
            double cost = 0.0;
            double maxWorking = chan.getObjMeasurement().getSensorWorkingRange()[1];
            double maxPower = maxWorking * (3600.0/interSeconds) *scalingFactor/1000.0;
            double maxUsage = maxWorking *scalingFactor/1000.0;
            double maxCost = maxUsage * usageCost;

            // success is set before the conversion. From here on, only an exception prevents a
            // true return.
            success = true;

            // power in kW; -888.88 marks a missing sample
            if (value == -888.88)
            {
                tempPower = -888.88;
            }
            else
            {
                tempPower = (value * (3600.0/interSeconds) * scalingFactor)/1000.0;
            }

            // calculate the usage for this series at the base
            if (value == -888.88)
            {
                tempUsage = -888.88;
            }
            else
            {
                tempUsage = (value * scalingFactor)/1000.0;
            }

            // calculates the cost, after the usage has all been calculated
            if (value == -888.88)
            {
                cost = -888.88;
            }
            else
            {
                cost = tempUsage * usageCost;
            }

            // clear all current cached data
            plotDAParams.getGeneratedSeriesName().clear();
            // All three caches are emptied together and refilled below in energy, power, cost
            // order, with one entry per checked output. The same index therefore gives the name,
            // value and unit of one output.
            plotDAParams.getGeneratedValue().clear();
            plotDAParams.getNewUnits().clear();

            // create a temporary OChannel, respecting US units where required
            OChannel tempChan = new OChannel();

            // cache values for Energy channel
            if (energyChecked)
            {
                // tempChan is reused for each output. Each block replaces the measurement and
                // scaling before the rounding pattern is computed.
                tempChan.setObjMeasurement(new OMEnergy(0.0, maxUsage));
                tempChan.setFirstRealScalingValue(0);
                tempChan.setSecondRealScalingValue(maxUsage);

                // calculate the rounding pattern
                calculateRoundingPattern(tempChan, maxWorking);

                // determine the proper format to display
                String format = tempChan.getObjMeasurement().getCurrentDisplayFormat();

                // With showUSUnits, the format comes from the source channel's preferred US unit
                // index instead of the current display format.
                if (showUSUnits)
                {
                    format = tempChan.getObjMeasurement().getDisplayFormat(chan.getObjMeasurement().getPrefUSUnitIndex());
                }

                // apply the format
                DecimalFormat dFormat = new DecimalFormat(format);

                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Energy value & series name");
                plotDAParams.getGeneratedSeriesName().add(energyName);
                plotDAParams.getGeneratedValue().add(dFormat.format(tempUsage));

                // energy units are always kWh for local units
                plotDAParams.getNewUnits().add("kWh");
            }

            // cache values for Power channel
            if (powerChecked)
            {
                tempChan.setObjMeasurement(new OMEnergy(0.0, maxPower));
                tempChan.setFirstRealScalingValue(0);
                tempChan.setSecondRealScalingValue(maxPower);

                // calculate the rounding pattern
                calculateRoundingPattern(tempChan, maxWorking);

                // determine the proper format to display
                String format = tempChan.getObjMeasurement().getCurrentDisplayFormat();

                if (showUSUnits)
                {
                    format = tempChan.getObjMeasurement().getDisplayFormat(chan.getObjMeasurement().getPrefUSUnitIndex());
                }

                // apply the format
                DecimalFormat dFormat = new DecimalFormat(format);

                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Power value & series name");
                plotDAParams.getGeneratedSeriesName().add(powerName);
                plotDAParams.getGeneratedValue().add(dFormat.format(tempPower));

                // average power units are always kW for local units
                plotDAParams.getNewUnits().add(processorsBundle.getString("kw"));
            }

            // cache values for Cost channel
            if (costChecked)
            {
                tempChan.setObjMeasurement(new OMEnergy(0.0, maxCost));
                tempChan.setFirstRealScalingValue(0);
                tempChan.setSecondRealScalingValue(maxCost);

                // calculate the rounding pattern
                calculateRoundingPattern(tempChan, maxWorking);

                // determine the proper format to display
                String format = tempChan.getObjMeasurement().getCurrentDisplayFormat();

                if (showUSUnits)
                {
                    format = tempChan.getObjMeasurement().getDisplayFormat(chan.getObjMeasurement().getPrefUSUnitIndex());
                }

                // apply the format
                DecimalFormat dFormat = new DecimalFormat(format);

                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Caching new Cost value & series name");
                plotDAParams.getGeneratedSeriesName().add(costName);
                plotDAParams.getGeneratedValue().add(dFormat.format(cost));

                // cost units are the saved currency units
                plotDAParams.getNewUnits().add(costUnit);
            }
        }
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.generatePreDataPoint() - end of generating point value");

        return(success);
    }

    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>process</code> shows the dialog and, if the user confirms it, either saves the
     *  pre-set parameters or builds the new series and adds them to the <CODE>ODataSet</CODE>.
     *
     *  @param plotDialog  This is the <code>OPlotDialog</code> upon which to add a channel.
     *
     *  @return             <code>false</code> only when no data set is available.
     *
     */
    ////////////////////////////////////////////////////////////////////////////////
    public boolean process(OPlotDialog plotDialog, String cmdSeriesText)
    {
        EnergyDialog dialog = null;
        ODataSet dataSet = null;

        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");
        if ((dataSet = plotDialog.getDataSet()) == null)
        {
        	getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorEnergy.process - no dataset available");
            return(false);
        }
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("got DataSet");

        // generate the proper dialog
        dialog = (EnergyDialog) showDisplay(getAppleseedFrame(), plotDialog, cmdSeriesText);

        // prepare to build the series
		getAppleseedFrame().getOnsetSystem().writeLoggingMessage("set up Dialog");

		// showDisplay returns only after the modal dialog closes, so i_bOKClicked already holds
		// the user's choice here.
		if (dialog.i_bOKClicked)
		{
		    // check to see if we have a dialog box and if it's canceled or not
		    if (dialog != null &&
		        dialog.i_bOKClicked)
		    {
                // In the preset extension, the settings are saved as a parameter set instead of
                // series being built. The set list is then reloaded so the next query sees the
                // change.
                if (plotDialog.isPsdaExtension())
                {
                    extractAndSave(dialog, dataSet);

                    // ensure changes from the ODialog are propagated for next query
                    plotDialog.loadParameterSets(getQUERY_NAME ());

                    return(true);
                }

                // Outside the preset extension, the series are built immediately from the dialog.
                return(buildSeriesChannels(dialog, dataSet));
		    }
		}

      //  If the dialog was canceled do not process anything.
      return(true);
  	}

    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>extractAndSave</code> is use to save the settings of a <CODE>ODialog</CODE> to the log file
     *
     *  @param dialog  This is the <code>EnergyDialog</code> holding the settings.
     *  @param dataSet  This is the <code>ODataSet</code> upon which to operate
     *
     *  @return             Always <code>true</code>.
     *
     */
    ////////////////////////////////////////////////////////////////////////////////
    private boolean extractAndSave(EnergyDialog dialog, ODataSet dataSet)
    {
        boolean success = true;
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndSave() - saving data for pre-set");

		// retrieve the proper pre data assistant parameters
		OLDataAssistantParams plotDAParams = getAppleseedFrame().getOLogger().createOLDataAssistantParams ();

        // Logger Data Assistant specific area
        // capture other pre-set configuration data not available outside of the plot axes labels
        int transducerType = 0;
        // Type defaults to 0 when neither of the other radios is selected. Values 1 and 2 match
        // the cases the readers switch on.
        if (dialog.verisRadio.isSelected())
        {
            transducerType = 1;
        }
        else if (dialog.otherRadio.isSelected())
        {
            transducerType = 2;
        }

        // set transducer identification values
        String selectedWattNode = (String) dialog.wattNodeCombo.getSelectedItem();
        String selectedVeris = (String) dialog.verisCombo.getSelectedItem();
        // Read whatever the type is, so the combo's selected item must be a Double or this cast
        // throws.
        double verisCorrection = ((Double) dialog.verisFactorCombo.getSelectedItem()).doubleValue();

        // set scaling factor info
        double scalingFactor = dialog.getScaleFactor();
        // Values are read through Number, so the fields may hold any numeric type.
        double customFactor = ((Number) dialog.scalingFactorField.getValue()).doubleValue();
        String scaleFactorUnits = (String) dialog.customUnitsCombo.getSelectedItem();

        // set CT Size
        double ctSize = ((Number) dialog.ctSizeField.getValue()).doubleValue();

        // get series creation info
        boolean energyChecked = dialog.energyCheckBox.isSelected();
        String energySeriesName = dialog.energyNameField.getText();
        boolean powerChecked = dialog.powerCheckBox.isSelected();
        String powerSeriesName = dialog.powerNameField.getText();
        boolean costChecked = dialog.costCheckBox.isSelected();
        double kwhRate = ((Number) dialog.costKwhSpinner.getValue()).doubleValue();
        double costRate = ((Number) dialog.costValueField.getValue()).doubleValue();
        String costRateUnits = dialog.currencySymbol;
        String costSeriesName = dialog.costNameField.getText();

        // save user comments for preset
        String userNotes = dialog.userNotesArea.getText();

        plotDAParams.setDA_ID(QUERY_NAME);
        // loadDialogPreSetData compares these three values with the channel's measurement prop,
        // serial number and sub-sensor number.
        plotDAParams.setDARawSeries(channel.getShortDescription());
        plotDAParams.setSerialNumber(channel.getSerialNumber());
        // Stored as text, but readers parse it with Integer.parseInt, so it must stay a plain
        // integer.
        plotDAParams.setSubSerialNumber(String.valueOf(channel.getSubSensorNumber()));
        plotDAParams.setDA_Version(getVersion());

        // add the final series names to the proper ArrayList
        if (energyChecked)
        {
            // Exactly three names are always stored, in energy, power, cost order. An unchecked
            // output gets an empty string.
            plotDAParams.getNewSeriesName().add(energySeriesName);
        }
        else
        {
            plotDAParams.getNewSeriesName().add("");
        }

        if (powerChecked)
        {
            plotDAParams.getNewSeriesName().add(powerSeriesName);
        }
        else
        {
            plotDAParams.getNewSeriesName().add("");
        }


        if (costChecked)
        {
            plotDAParams.getNewSeriesName().add(costSeriesName);
        }
        else
        {
            plotDAParams.getNewSeriesName().add("");
        }

        // build string for DA parameters
        // token 0 is the transducer type
        String daParams = Integer.toString(transducerType);

        // token 1 is scaling factor
        daParams = daParams + "|" + Double.toString(scalingFactor);

        // token 2 is transducer specific
        switch(transducerType)
        {
            // Type 0 writes one field here, type 1 two, and any other type two. The number of
            // fields before the CT size therefore depends on the type, and every reader switches
            // on the same type to stay aligned.
            case 0:
                daParams = daParams + "|" + selectedWattNode;
                break;
            case 1:
                daParams = daParams + "|" + selectedVeris + "|" + Double.toString(verisCorrection);
                break;
            default:
                daParams = daParams + "|" + Double.toString(customFactor) + "|" + scaleFactorUnits;
                break;
        }

        // token 3 is required CT size
        daParams = daParams + "|" + Double.toString(ctSize);

        // token 4 is a boolean whether to create the Energy output or not
        daParams = daParams + "|" + Boolean.toString(energyChecked);

        // token 5 is a boolean whether to create the power output or not
        daParams = daParams + "|" + Boolean.toString(powerChecked);

        // token 6 is a boolean whether to create the Cost output or not
        daParams = daParams + "|" + Boolean.toString(costChecked);

        // The three cost fields are written only when cost is checked. Readers must read them only
        // after token 6 has parsed as true.
        if (costChecked)
        {
            // if the "Create cost" box was checked, the kwh, $, and name for the cost channel is next
            daParams = daParams + "|" + Double.toString(kwhRate);
            daParams = daParams + "|" + Double.toString(costRate);
            daParams = daParams + "|" + costRateUnits;
        }

        // The finished string is read back token by token by loadDialogPreSetData,
        // generatePreDataSeries and generatePreDataPoint, in exactly this order, so a change here
        // must be made in all four places. For transducer type 1 with cost checked it reads like
        // "1|2.0|A|1.0|50.0|true|false|true|1.0|0.15|$".
        plotDAParams.getDA_Params().add(daParams);
        plotDAParams.setNewSeriesNotes(userNotes);

        // check to see if there is a P/S to replace
        int scanIndex = -1;  // -1 is invalid index

        // In edit mode, the matching saved entry is removed first so the edited one replaces it
        // instead of duplicating it. The replacement is then appended at the end of the list.
        if (isInEditMode() &&
            (scanIndex = scanDAListForMatch(plotDAParams)) != -1)
        {
            dataSet.getLogger().getLaunchParameters().getDA_Params().remove(scanIndex);
        }

        dataSet.getLogger().getLaunchParameters().getDA_Params().add(plotDAParams);

        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorEnergy.extractAndSave() - end of saving data for pre-set");

        return(success);
    }

    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>calculateRoundingPattern</code> changes the rounding parameters for the given <code>OChannel</code> object.
     *  <p>
     *  It uses the <code>getFirstRealScalingValue</code> / <code>getSecondRealScalingValue</code> of the
     *  <code>OChannel</code> to get a value of the desired precision.
     *
     *  @param   tempChan     This is the <code>OChannel</code> object upon which to operate.
     *  @param   maxWorking   This last value to reference for the proper scaling value.
     *
     */
    ////////////////////////////////////////////////////////////////////////////////
    public void calculateRoundingPattern(OChannel tempChan, double maxWorking)
    {
        int i = 0; // number of decimal places for the pattern
        int counter = 0; // counter for digits after the decimal mark

        // save old values, just in case the calculation screws up
        String oldDisplay = tempChan.getObjMeasurement().getCurrentDisplayFormat();
        // Saved before any change so the second catch can restore both values.
        double oldDecPlaces = tempChan.getObjMeasurement().getNumDecPlaces();
        boolean checked = false;

        // Precision is taken from the channel's first and second real scaling values. Every caller
        // sets both values before calling.
        try
        {
        	//////////////////////////////////////////////////////////////////
            // calculate the decimal places required to display to at least 3 significant digits
            // base calculation on the absolute maximum value logged
            double rawMax = Math.max(tempChan.getSecondRealScalingValue(), tempChan.getFirstRealScalingValue());

            // set dummy values to decide
            double value1 = rawMax/maxWorking; // second calculation always has a 4th digit
            // Dividing by maxWorking and by maxWorking - 1 gives two close values, and the
            // position where their digits first differ sets the precision. With maxWorking 1000
            // and rawMax 2.0, they are 0.002 and about 0.002002.
            double value2 = rawMax/(maxWorking - 1); // that the first doesn't always have (for whole numbers)

            // compare the two to find the difference in location of the third SD
            DecimalFormat dd = new DecimalFormat("#.0#########");

            // This pattern drops a zero integer part and keeps up to ten fraction digits. So 0.002
            // formats as ".002" and 2/999 formats as ".002002002".
            String s1 = dd.format(value1);
            String s2 = dd.format(value2);

            // result has to have the same length for the decimal separators, so pad eligible results
            String padding = "0";
            // Padding with zeros lets the shorter string be compared digit by digit with the
            // longer one. For example, ".002" becomes ".002000000".
            while (s1.length() < s2.length())
            {
                s1 = s1 + padding;
            }

            while (s2.length() < s1.length())
            {
                s2 = s2 + padding;
            }

			// find the first instance where a difference in the resulting strings occurs
            for (int k=0; k < Math.min(s1.length(), s2.length()); k++)
            {
                // count the digits once past the decimal mark
                if (checked == true)
                {
                    // Counts every character after the decimal separator, up to and including the
                    // first one that differs. A difference in the integer part leaves the count at
                    // 0.
                    counter++;
                }

                // break out of the loop when a difference occurs
                if (s1.charAt(k) != s2.charAt(k))
                {
                    break;
                }

                // Compared with the format's own separator, because DecimalFormat built from a
                // pattern uses the default locale's symbols.
                if (s1.charAt(k) == dd.getDecimalFormatSymbols().getDecimalSeparator())
                {
                    checked = true;
                }
            }

            // limit pattern precision to 2 at minimum
            i = Math.max(counter - 2, 2);
        }
        catch (Exception e)
        {
            // fall back to 2 decimal places
            i = 2;
        }

        // In the example, the strings first differ at the sixth fraction digit. That gives counter
        // 6 and i = max(6 - 2, 2) = 4, and i is never below 2.
        try
        {
	        String format = "#,##0.";
	        String negFormat = "-#,##0.";
	        String dp = ".";

            for (int k=0; k<i; k++)
            {
                format = format + "0";
                negFormat = negFormat + "0";
                // Only the last place gets a 1, so dp is the smallest step at that precision. Two
                // places give ".01" and four give ".0001".
                if (k == i - 1)
                {
                    dp = dp + "1";
                }
                else
                {
                    dp = dp + "0";
                }
            }

            // associate the formats with the proper channel
            format = format + ";" + negFormat;
            // The pattern has a positive and a negative part separated by ';'. With i = 4 it is
            // "#,##0.0000;-#,##0.0000".
            tempChan.getObjMeasurement().setDisplayFormat(format);
            // The decimal-place setting receives the step value (0.01 for two places), not a count
            // of places.
            tempChan.getObjMeasurement().setNumDecPlaces(Double.parseDouble(dp));
        }
        catch (Exception e)
        {
            // revert to original defaults
            tempChan.getObjMeasurement().setDisplayFormat(oldDisplay);
            // Restores the format and step captured at entry, so a failure leaves the measurement
            // as it was.
            tempChan.getObjMeasurement().setNumDecPlaces(oldDecPlaces);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void clearPreferences()
    {
        try
        {
            // Preferences.clear can throw BackingStoreException, and any failure here is ignored.
            m_EnergyPrefs.clear();
        }
        catch (Exception e)
        {
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>getChannelDependencies</code> is used to define the Channel(s) upon which each processor depends and must be enabled in order to operate.
     *  <p>
     *  Dependencies are defined as Strings that must match a <code>OChannel</code> description exactly
     *  without regard for case. Wild card is &quot;*&quot;.
     *  <p>
     *
     *  @return           The array of <code>OChannel</code> dependencies.
     */
    ////////////////////////////////////////////////////////////////////////////////
    public String[] getChannelDependencies()
    {
        throw new UnsupportedOperationException ("Method getChannelDependencies() not yet implemented.");
    }

    ////////////////////////////////////////////////////////////////////////////////
    /**
     *  <code>showDisplay()</code> is used by the processor to show their particular <code>ODialog</code>, if
     *  any.
     *
     *  @param parent     This is the <code>AppleseedFrame</code> to serve as the parent of the <code>ODialog</code>
     *
     *  @return ODialog	  If a processor has an <code>ODialog</code> that it uses, then it must be returned by this method.
	 */
    ////////////////////////////////////////////////////////////////////////////////
    public  ODialog showDisplay(AppleseedFrame parent, OPlotDialog plotDialog, String cmdSeriesText)
    {
    	parent.getOnsetSystem().writeLoggingMessage("Printing out long desc");
    	parent.getOnsetSystem().writeLoggingMessage(m_strLongDesc);
        // Modal, so setVisible below blocks until the user closes the dialog.
        EnergyDialog d = new EnergyDialog(this, parent, m_strLongDesc, plotDialog, true);   // true = modal

        if (plotDialog.isPsdaExtension())
        {
			// if this is preset data assistant then
			// the command text button is the next series name

            if (cmdSeriesText != null &&
		            cmdSeriesText.length() > 0)
	        {
	            // Only non-empty text replaces the button label.
	            d.createSeriesButton.setText(cmdSeriesText);
	        }

            // Saved sets must be loaded before the edit-mode branch reads the selected one.
            preLoadPreSetData(plotDialog.getDataSet());	// see if their are preset data already available

            if (isInEditMode())
            {
                // -1 makes loadDialogPreSetData return false without touching the dialog.
                loadDialogPreSetData (d, (getSelectedParamSet() != -1) ? getSelectedParamSet() : -1);
            }
            else
            {
                // A new preset starts with empty notes.
                d.userNotesArea.setText("");
            }
        }

        d.setVisible(true);

        return (d);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public String getUpdateQueryName ()
    {
        return (QUERY_NAME);
    }

/**
 * Sheet dialog for the energy processor. The user picks a pulse series, a transducer and a CT
 * size, and chooses which energy, average power and cost series to create. When accepted, it fills
 * the public result fields read by the getters and saves its settings in
 * energyProcessor.m_EnergyPrefs.
 */
public static class EnergyDialog extends AnimatedSheetDialog
    {
    private AppleseedFrame frame;
    private ODataSet dataSet;
    private OPlotDialog plotDialog;
    private DecimalFormat valueFormat = new DecimalFormat( "##0.0##" );
    private DecimalFormat ctSizeFormat = new DecimalFormat( "####0.##" );
    private SimpleDateFormat dateFormat;
    private TimeZone timeZone = TimeZone.getDefault();
    
    /**
     * These names are the keys in m_EnergyPrefs. Renaming one means values saved under the old
     * name are no longer found, and the defaults below apply instead.
     */
    private String transducerTypeKey = "transducer_type";
    private String wattNodeSelectedKey = "wattnode_selected";
    private String verisSelectedKey = "veris_selected";
    private String verisFactorKey = "veris_factor";
    private String customFactorKey = "custom_factor";
    private String customFactorUnitsKey = "custom_factor_units";
    private String ctSizeKey = "ct_size";
    private String energySelectedKey = "energy_selected";
    private String energyNameKey = "energy_name";
    private String powerSelectedKey = "power_selected";
    private String powerNameKey = "power_name";
    private String costSelectedKey = "cost_selected";
    private String costKwhKey = "cost_kwh";
    private String costValueKey = "cost_value";
    private String costNameKey = "cost_name";
    private String userNotesKey = "user_notes";
    
    /**
     * Fallbacks used by applyPrefs when a key has no stored value; defaultIndex 0 selects
     * WattNode.
     */
    private int defaultIndex = 0;
    private String defaultWattNodeModel = "";
    private String defaultVerisModel = "";
    private double defaultVerisFactor = 0.1;
    private double defaultCustomFactor = 0.5;
    private String defaultCustomUnits = "";
    private double defaultCtSize = 20.0;
    private boolean defaultEnergySelected = true;
    private String defaultEnergyName = "Energy";
    private boolean defaultPowerSelected = true;
    private String defaultPowerName = "Avg Power";
    private boolean defaultCostSelected = true;
    private double defaultCostKwh = 1.0;
    private double defaultCostValue = 1.00;
    private String defaultCostName = "Cost";
    private String defaultUserNotes = "";
    
    ArrayList channels = new ArrayList();
    
    JComboBox pulseComboBox = new JComboBox();
    
    private String[] wattNodeModels = {
        "T-WNA-3Y-208",
        "T-WNA-3Y-480",
        "T-WNA-3D-240",
        "T-WNA-3D-480",
        "T-WNB-3Y-208",
        "T-WNB-3Y-480",
        "T-WNB-3D-240",
        "T-WNB-3D-480"
    };
    
    /**
     * Parallel to wattNodeModels: entry i is the multiplier for model i. Both arrays must keep the
     * same length and order.
     */
    private double[] wattNodeMultipliers = {
        0.025, 0.05770999802631807, 0.05, 0.1,
        0.025, 0.05770999802631807, 0.025, 0.05770999802631807
    };
    
    private String[] verisModels = {
        "T-VER-8051-300",
        "T-VER-8053-800"
    };
    
    /**
     * Parallel to verisModels: entry i is the CT size in amps written into ctSizeField when model
     * i is selected.
     */
    private double[] verisCtSizes = {
        300.0, 800.0
    };
    
    /**
     * Offered in kWh per pulse; applySelection multiplies by 1000 to get Wh per pulse. applyPrefs
     * matches a stored value by Double equality, so a stored factor not in this list leaves the
     * combo unchanged.
     */
    private Double[] verisFactors = {
        new Double( 0.1 ),
        new Double( 0.25 ),
        new Double( 0.5 ),
        new Double( 1.0 )
    };
    
    private String[] pulseUnits = {
        OProcessorEnergy.processorsBundle.getString("wh.pulse.per.ct.rated.amp"),
        OProcessorEnergy.processorsBundle.getString("wh.pulse"), 
        OProcessorEnergy.processorsBundle.getString("kwh.pulse") 
    };
    
    private ButtonGroup buttonGroup = new ButtonGroup();
    
    private JLabel transducerLabel = new JLabel( 
        OProcessorEnergy.processorsBundle.getString("html.b.energy.transducer") );
    JRadioButton wattNodeRadio = new JRadioButton( "WattNode:" ),
        verisRadio = new JRadioButton( "Veris:" );
    
    JComboBox wattNodeCombo = new JComboBox( wattNodeModels ),
        verisCombo = new JComboBox( verisModels );
    
    private JLabel kwhPulseLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("kwh.pulse1") );
    JComboBox verisFactorCombo = new JComboBox( verisFactors );
    JRadioButton otherRadio = new JRadioButton(
        OProcessorEnergy.processorsBundle.getString("other") );
    
    private JLabel scalingFactorLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("scaling.factor") );
    JFormattedTextField scalingFactorField = new JFormattedTextField( 
        new DecimalFormat( "##0.0###" ) );
    
    JComboBox customUnitsCombo = new JComboBox( pulseUnits );
    
    private JLabel transformerLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("html.b.current.transformer") );
    private JLabel ctSizeLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("ct.size") );
    JFormattedTextField ctSizeField = new JFormattedTextField(
        new DecimalFormat( "0.#####" ) );
    private JLabel ampsLabel = new JLabel( OProcessorEnergy.processorsBundle.getString("amps") );
    
    JCheckBox energyCheckBox = new JCheckBox(OProcessorEnergy.processorsBundle.getString("energy.in.kwh") );
    private JLabel energyNameLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("resultant.series.name.label") );
    JTextField energyNameField = 
        new JTextField(OProcessorEnergy.processorsBundle.getString("energy") );
    
    JCheckBox powerCheckBox = new JCheckBox(
        OProcessorEnergy.processorsBundle.getString("average.power.per.interval") );
    private JLabel powerNameLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("resultant.series.name.label") );
    JTextField powerNameField = 
        new JTextField(OProcessorEnergy.processorsBundle.getString("avg.power") );
    
    JCheckBox costCheckBox = new JCheckBox(
        OProcessorEnergy.processorsBundle.getString("usage.cost") );
    JSpinner costKwhSpinner = new JSpinner();
    private JLabel costKwhLabel = new JLabel( 
        OProcessorEnergy.processorsBundle.getString("kwh1") );
    JFormattedTextField costValueField = new JFormattedTextField(
        new DecimalFormat( "0.00000" ) );
    private DecimalFormatSymbols formatSymbols = 
        new DecimalFormat().getDecimalFormatSymbols();
    String currencySymbol = formatSymbols.getCurrencySymbol();
    JLabel currencyLabel = new JLabel( currencySymbol );
    private boolean currencySymbolFirst;
    private JLabel costNameLabel = new JLabel(
        OProcessorEnergy.processorsBundle.getString("resultant.series.name.label") );
    JTextField costNameField = 
        new JTextField(OProcessorEnergy.processorsBundle.getString("cost") );
    
    JTextArea userNotesArea = new JTextArea(5,30);
    private JScrollPane notesScrollPane = new JScrollPane( userNotesArea );
    
    JButton createSeriesButton =
        new JButton(OProcessorEnergy.processorsBundle.getString("create.new.series") );
    private JButton cancelButton = 
        new JButton(OProcessorEnergy.processorsBundle.getString("cancel") );
    private JButton helpButton =
        new JButton(OProcessorEnergy.processorsBundle.getString("help") );
    
    private JPanel dataPanel = new JPanel(),
        energyPanel = new JPanel(),
        powerPanel = new JPanel(),
        buttonPanel = new JPanel();
    
    /**
     * Result fields filled by applySelection; i_bOKClicked becomes true once applySelection passes
     * every check.
     */
    public boolean i_bOKClicked = false;
    public String i_strPowerChannelName = null;
    public String i_strEnergyChannelName = null;
    public String i_strCostChannelName = null;
    public String i_strUserNotes = null;
    public double dblScaleFactor, dblEnergyCost;
    private String detailsTransducer = "",
        detailsCtSize = "",
        detailsScaleFactor = "",
        detailsCost = "";
    
    private int leftInset = 14, rightInset = 14, topInset = 14,
        bottomInset = 14, smallInset = 3;
    
    final OProcessorEnergy energyProcessor;
    /**
     * Construct an 'Energy' dialog object from an 'OProcessorEnergy' object,
     * passing in the parent frame, title and caller dialog.
     * 
     * @param proc OProcessorEnergy object that is calling this dialog
     * @param iParent AppleseedFrame parent of this dialog's owner
     * @param iTitle String title of this dialog
     * @param i_dOwner plot dialog that supplies the data set
     * @param bModal not used
     */
    public EnergyDialog(OProcessorEnergy proc,AppleseedFrame iParent, String iTitle,
        OPlotDialog i_dOwner, boolean bModal)
        {
        super(iParent, iTitle);
        energyProcessor = proc;
        
        frame = iParent;
        // iParent is dereferenced before the try, so it must be non-null. A null i_dOwner gives
        // a null data set, which is only logged and offers no pulse series.
        iParent.getOnsetSystem().writeLoggingMessage(
            "Starting EnergyDialog constructor");
        plotDialog = i_dOwner;
        iParent.getOnsetSystem().writeLoggingMessage("iParent");
        dataSet = ( plotDialog == null ) ? null : plotDialog.getDataSet();
        if ( dataSet == null )
            {
            proc.getAppleseedFrame().getOnsetSystem().writeLoggingMessage(
                "OProcessorEnergy.EnergyDialog - no dataset available" );
            }
        iParent.getOnsetSystem().writeLoggingMessage("dataset");
        dateFormat = iParent.getDateFormat( 2 );
        iParent.getOnsetSystem().writeLoggingMessage("Done setting variables");
        // Any exception while building the layout is logged and swallowed, so the constructor
        // still returns even if the dialog is incomplete.
        try
            {
            initComponents();
            pack();
            OSwingUtilities.centerWindow(this);
            }
        catch (Exception e)
            {
            OSwingUtilities.printStackTrace(e, iParent.getOnsetSystem());
            }
        }
    
    
    public EnergyDialog(OProcessorEnergy proc) {
    	this(proc, proc.getAppleseedFrame(), "", null, false);
    }

    
    /**
     * Initializes the components of this dialog
     */
    private void initComponents()
        {
        frame.getOnsetSystem().writeLoggingMessage("initComponents");
        dataPanel.setBorder( OSwingUtilities.createTitledBorder(
            OProcessorEnergy.processorsBundle.getString( "select.data.series" ) ) );
        dataPanel.setLayout( new GridBagLayout() );
        
        //Create combo box with list of available channels
        channels = ( dataSet == null ) ? new ArrayList() : energyProcessor.extractAvailableChannels(
            dataSet, new int[]{15} );
        frame.getOnsetSystem().writeLoggingMessage("extractAvailableChannels");
        // Entries are added in channel order, so a combo index is also the index into channels;
        // applySelection relies on this when it reads the selection. Labels count from 1, as "1)
        // description, location", and the location is left off when null or empty.
        for (int c = 0; c < channels.size(); c++)
            {
            OChannel chan = (OChannel) channels.get( c );
            String display = ( c + 1 ) + ") " + chan.getLongDescription();
            String location = chan.getLocation();
            
            if ( location != null && !location.equals( "" ) )
                display = display + ", " + location;
            
            pulseComboBox.addItem(display);
            }
        frame.getOnsetSystem().writeLoggingMessage("added to pulse box");
        //Create logo image, scaled to twice the height of the data panel
        int size = ((int)(dataPanel.getPreferredSize()).getHeight()) << 1;
        URL iconUrl = OProcessorEnergy.class.getResource(
            "images/Power4.png");
        ImageIcon logoIcon = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage( iconUrl ).
            getScaledInstance( size, size, Image.SCALE_SMOOTH ));
        JLabel logoLabel = new JLabel( logoIcon );
        
        //Create button group for radio buttons
        buttonGroup.add( wattNodeRadio );
        buttonGroup.add( verisRadio );
        buttonGroup.add( otherRadio );
        wattNodeRadio.setSelected( true );
        
        scalingFactorField.setColumns( 6 );
        ctSizeField.setColumns( 4 );
        
        // Selecting a radio in code fires no ActionEvent, which is why updateRadioButtonState is
        // also called directly here and at the end of applyPrefs.
        wattNodeRadio.addActionListener( new RadioStateListener(this) );
        verisRadio.addActionListener( new RadioUpdateListener(this) );
        otherRadio.addActionListener( new RadioSyncListener(this) );
        verisCombo.addActionListener( new RadioRefreshListener(this) );
        updateRadioButtonState();
        
        energyCheckBox.setSelected( true );
        powerCheckBox.setSelected( true );
        costCheckBox.setSelected( true );
        
        //Add document filters to text fields
        AbstractDocument powerDoc = 
            (AbstractDocument) powerNameField.getDocument();
        // Each series name field gets a DocumentSizeFilter of 20; the notes area gets one of 256.
        powerDoc.setDocumentFilter( new DocumentSizeFilter( 20 ) );
        
        AbstractDocument energyDoc = 
            (AbstractDocument) energyNameField.getDocument();
        energyDoc.setDocumentFilter( new DocumentSizeFilter( 20 ) );
        
        AbstractDocument costDoc = 
            (AbstractDocument) costNameField.getDocument();
        costDoc.setDocumentFilter( new DocumentSizeFilter( 20 ) );
        
        // The range is 0.1 to 10 kWh in 0.1 steps. The minimum keeps the cost divisor in
        // applySelection above zero.
        SpinnerNumberModel model = new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1);
        costKwhSpinner.setModel( model );
        // Placeholder only: applyPrefs, at the end of initComponents, replaces it with the stored
        // cost or 1.00.
        costValueField.setValue( new Double( 1.5 ) );
        costValueField.setColumns( 5 );
        // Formats 1.5 as currency in the default locale. If the symbol comes first, the symbol
        // label is laid out before the cost field and also goes first in the cost details text.
        currencySymbolFirst = 
            NumberFormat.getCurrencyInstance().
            format(1.5).indexOf(currencySymbol) == 0;
        
        notesScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        userNotesArea.setLineWrap( true );
        userNotesArea.setFont(userNotesArea.getFont().deriveFont(userNotesArea.getFont().getSize()-1.0F));
        userNotesArea.setToolTipText(OProcessorEnergy.processorsBundle.getString("text.entered.here.displays.in.details"));
        AbstractDocument userNotesDoc = 
            (AbstractDocument) userNotesArea.getDocument();
        userNotesDoc.setDocumentFilter( new DocumentSizeFilter( 256 ) );
        
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
        helpButton.setText(UIMessageLibrary.getMessage(828));
        if (AppleseedFrame.isOnMac())
        {
        	helpButton.setText("");
        	helpButton.setIcon(OProcessorEnergy.HELP_PNG);
        	helpButton.setRolloverIcon(OProcessorEnergy.HELP_HOVER_PNG);
        	helpButton.setPressedIcon(OProcessorEnergy.HELP_PRESSED_PNG);
        	helpButton.setBorderPainted(false);
        }
        cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
        createSeriesButton.setHorizontalAlignment(SwingConstants.RIGHT);
        // Pressing Enter in the dialog activates createSeriesButton.
        getRootPane().setDefaultButton(createSeriesButton);
        frame.getOnsetSystem().writeLoggingMessage("default button");
        //Add listeners to the cancel, help and create buttons
        cancelButton.addActionListener(new CancelListener(this) );
        helpButton.addActionListener(new HelpListener(this) );
        createSeriesButton.addActionListener( new DialogActionListener(this) );
        
        //Add components to data panel
        dataPanel.add( new JLabel(
            OProcessorEnergy.processorsBundle.getString("pulse.series") ),
            new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        dataPanel.add( pulseComboBox,
            new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        
        //Add dataPanel and logoLabel to main area
        frame.getOnsetSystem().writeLoggingMessage(
            "about to add components to dialog");
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, which makes the component the last one
        // in its row; the same applies throughout this layout.
        getContentPane().add( dataPanel,
            new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( topInset, leftInset, smallInset, smallInset ), 
            0, 0 ) );
        getContentPane().add( logoLabel,
            new GridBagConstraints( 4, 0, 0, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( topInset, smallInset, smallInset, rightInset ), 
            0, 0 ) );
        
        //Populate transducer panel
        JPanel transducerPanel = new JPanel();
        transducerPanel.setLayout( new GridBagLayout() );
        transducerPanel.setBorder(
            OSwingUtilities.createTitledBorder(
            OProcessorEnergy.processorsBundle.getString("setup") ) );
        transducerPanel.add( transducerLabel,
            new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset, smallInset, smallInset ), 0, 0 ) );
        transducerPanel.add( wattNodeRadio,
            new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset << 1, smallInset, smallInset ),
            0, 0 ) );
        transducerPanel.add( wattNodeCombo,
            new GridBagConstraints( 2, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        transducerPanel.add( verisRadio,
            new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset << 1, smallInset, smallInset ),
            0, 0 ) );
        transducerPanel.add( verisCombo,
            new GridBagConstraints( 2, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        transducerPanel.add( kwhPulseLabel,
            new GridBagConstraints( 4, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset << 1, smallInset ), 
            0, 0 ) );
        transducerPanel.add( verisFactorCombo,
            new GridBagConstraints( 5, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, 
                smallInset, rightInset ), 0, 0 ) );
        transducerPanel.add( otherRadio,
            new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset << 1, smallInset, smallInset ),
            0, 0 ) );
        transducerPanel.add( scalingFactorField,
            new GridBagConstraints( 2, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        transducerPanel.add( customUnitsCombo,
            new GridBagConstraints( 4, 3, 0, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, 
                smallInset, rightInset ), 0, 0 ) );
        transducerPanel.add( transformerLabel,
            new GridBagConstraints( 0, 4, 0, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset, smallInset, smallInset ), 0, 0 ) );
        transducerPanel.add( ctSizeLabel, 
            new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, ( leftInset << 1 ) + 2, 
                smallInset, smallInset ), 0, 0 ) );
        transducerPanel.add( ctSizeField,
            new GridBagConstraints( 2, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        transducerPanel.add( ampsLabel,
            new GridBagConstraints( 3, 5, 0, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 
            0, 0 ) );
        getContentPane().add( transducerPanel, new GridBagConstraints( 0, 1, 0, 1, 
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets( smallInset, leftInset, smallInset, rightInset ), 0, 0 ) );
        
        //Populate output panel
        JPanel outputPanel = new JPanel();
        outputPanel.setBorder(
            OSwingUtilities.createTitledBorder(
            OProcessorEnergy.processorsBundle.getString("output.series") ) );
        outputPanel.setLayout( new GridBagLayout() );
        outputPanel.add( energyCheckBox, new GridBagConstraints( 0, 0, 0, 1, 
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets( smallInset, leftInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( energyNameLabel, new GridBagConstraints( 0, 1, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset + leftInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( energyNameField, new GridBagConstraints( 1, 1, 0, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, rightInset ), 0, 0 ) );
        outputPanel.add( powerCheckBox, new GridBagConstraints( 0, 2, 0, 1, 
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, leftInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( powerNameLabel, new GridBagConstraints( 0, 3, 1, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset + leftInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( powerNameField, new GridBagConstraints( 1, 3, 0, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, rightInset ), 0, 0 ) );
        outputPanel.add( costCheckBox, new GridBagConstraints( 0, 4, 1, 1, 
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( costKwhSpinner, new GridBagConstraints( 1, 4, 1, 1, 
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( costKwhLabel, new GridBagConstraints( 2, 4, 1, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( smallInset, smallInset, smallInset, smallInset ), 0, 0 ) );
        // The currency label sits on whichever side of the amount the locale's currency format
        // uses, and whichever component comes second takes the rest of the row.
        if ( currencySymbolFirst )
            {
            outputPanel.add( currencyLabel, new GridBagConstraints( 3, 4, 1, 1, 
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( smallInset, smallInset, smallInset, smallInset ), 0, 0 ) );
            outputPanel.add( costValueField, new GridBagConstraints( 4, 4, 0, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets( smallInset, smallInset, smallInset, rightInset ), 0, 0 ) );
            }
        else
            {
            outputPanel.add( costValueField, new GridBagConstraints( 3, 4, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets( smallInset, smallInset, smallInset, smallInset ), 0, 0 ) );
            outputPanel.add( currencyLabel, new GridBagConstraints( 4, 4, 0, 1, 
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( smallInset, smallInset, smallInset, rightInset ), 0, 0 ) );
            }
        outputPanel.add( costNameLabel, new GridBagConstraints( 0, 5, 1, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset + leftInset, smallInset, smallInset ), 0, 0 ) );
        outputPanel.add( costNameField, new GridBagConstraints( 1, 5, 0, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, rightInset ), 0, 0 ) );
        getContentPane().add( outputPanel, new GridBagConstraints( 0, 2, 0, 1, 
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets( smallInset, leftInset, smallInset, rightInset ), 0, 0 ) );
            
        getContentPane().add( new JLabel(
            OProcessorEnergy.processorsBundle.getString("user.notes1") ),
            new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset, smallInset, smallInset ), 
            0, 0 ) );
        getContentPane().add( notesScrollPane, 
            new GridBagConstraints( 1, 3, 0, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( smallInset, smallInset, smallInset, rightInset ), 
            0, 0 ) );
        getContentPane().add( helpButton,
            new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset, bottomInset, rightInset ), 0, 0 ) );
        buttonPanel.add(cancelButton,null);
        buttonPanel.add(createSeriesButton,null);
        getContentPane().add( buttonPanel, new GridBagConstraints( 2, 4, 0, 1,
            1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( smallInset, leftInset, bottomInset, rightInset ), 0, 0 ) );
        
        // Runs last so that stored preferences override the defaults set above, including the
        // radio selection and the cost value.
        applyPrefs();
        frame.getOnsetSystem().writeLoggingMessage(
            "done with initComponents");
        }
    
    /**
     * Copies stored settings into the controls, falling back to the default fields when a key has
     * no value.
     */
    public void applyPrefs()
        {
        int transducerType = energyProcessor.m_EnergyPrefs.getInt(
            transducerTypeKey, defaultIndex );
        // The mapping 0 = WattNode, 1 = Veris, 2 = other must match storePrefs; any unknown value
        // falls back to WattNode.
        if ( transducerType == 1 )
            verisRadio.setSelected( true );
        else if ( transducerType == 2 )
            otherRadio.setSelected( true );
        else
            wattNodeRadio.setSelected( true );
        // On a non-editable JComboBox, setSelectedItem ignores an item that is not in the list, so
        // the empty default model names leave the first entry selected.
        wattNodeCombo.setSelectedItem( energyProcessor.m_EnergyPrefs.get(
            wattNodeSelectedKey, defaultWattNodeModel ) );
        verisCombo.setSelectedItem( energyProcessor.m_EnergyPrefs.get(
            verisSelectedKey, defaultVerisModel ) );
        verisFactorCombo.setSelectedItem( new Double(
            energyProcessor.m_EnergyPrefs.getDouble( verisFactorKey, defaultVerisFactor ) ) );
        scalingFactorField.setValue( new Double(
            energyProcessor.m_EnergyPrefs.getDouble( customFactorKey, defaultCustomFactor ) ) );
        customUnitsCombo.setSelectedItem( energyProcessor.m_EnergyPrefs.get(
            customFactorUnitsKey, defaultCustomUnits ) );
        ctSizeField.setValue( new Double(
            energyProcessor.m_EnergyPrefs.getDouble( ctSizeKey, defaultCtSize ) ) );
        energyCheckBox.setSelected( energyProcessor.m_EnergyPrefs.getBoolean(
            energySelectedKey, defaultEnergySelected ) );
        energyNameField.setText( energyProcessor.m_EnergyPrefs.get(
            energyNameKey, defaultEnergyName ) );
        powerCheckBox.setSelected( energyProcessor.m_EnergyPrefs.getBoolean(
            powerSelectedKey, defaultPowerSelected ) );
        powerNameField.setText( energyProcessor.m_EnergyPrefs.get(
            powerNameKey, defaultPowerName ) );
        costCheckBox.setSelected( energyProcessor.m_EnergyPrefs.getBoolean(
            costSelectedKey, defaultCostSelected ) );
        costKwhSpinner.setValue( new Double(
            energyProcessor.m_EnergyPrefs.getDouble( costKwhKey, defaultCostKwh ) ) );
        costValueField.setValue( new Double(
            energyProcessor.m_EnergyPrefs.getDouble( costValueKey, defaultCostValue ) ) );
        costNameField.setText( energyProcessor.m_EnergyPrefs.get(
            costNameKey, defaultCostName ) );
        userNotesArea.setText( energyProcessor.m_EnergyPrefs.get(
            userNotesKey, defaultUserNotes ) );
        
        // Needed after the radios are set, because setSelected fires no action event. In Veris
        // mode it also replaces the stored CT size with the model's rated size.
        updateRadioButtonState();
        }
    
    /**
     * Writes the controls back under the same keys that applyPrefs reads. applySelection calls it
     * only after every check passes.
     */
    public void storePrefs()
        {
        // These codes must match the mapping in applyPrefs.
        int transducerType = 0;
        if ( verisRadio.isSelected() )
            transducerType = 1;
        else if ( otherRadio.isSelected() )
            transducerType = 2;
        
        energyProcessor.m_EnergyPrefs.putInt( transducerTypeKey, transducerType );
        energyProcessor.m_EnergyPrefs.put( 
            wattNodeSelectedKey, (String) wattNodeCombo.getSelectedItem() );
        energyProcessor.m_EnergyPrefs.put( 
            verisSelectedKey, (String) verisCombo.getSelectedItem() );
        energyProcessor.m_EnergyPrefs.putDouble( 
            verisFactorKey, ((Double)verisFactorCombo.getSelectedItem()).doubleValue() );
        energyProcessor.m_EnergyPrefs.putDouble(
            customFactorKey, ((Number)scalingFactorField.getValue()).doubleValue() );
        energyProcessor.m_EnergyPrefs.put(
            customFactorUnitsKey, (String) customUnitsCombo.getSelectedItem() );
        energyProcessor.m_EnergyPrefs.putDouble(
            ctSizeKey, ((Number)ctSizeField.getValue()).doubleValue() );
        
        energyProcessor.m_EnergyPrefs.putBoolean(
            energySelectedKey, energyCheckBox.isSelected() );
        energyProcessor.m_EnergyPrefs.put(
            energyNameKey, energyNameField.getText() );
        energyProcessor.m_EnergyPrefs.putBoolean(
            powerSelectedKey, powerCheckBox.isSelected() );
        energyProcessor.m_EnergyPrefs.put(
            powerNameKey, powerNameField.getText() );
        energyProcessor.m_EnergyPrefs.putBoolean(
            costSelectedKey, costCheckBox.isSelected() );
        energyProcessor.m_EnergyPrefs.putDouble(
            costKwhKey, ((Number)costKwhSpinner.getValue()).doubleValue() );
        energyProcessor.m_EnergyPrefs.putDouble(
            costValueKey, ((Number)costValueField.getValue()).doubleValue() );
        energyProcessor.m_EnergyPrefs.put(
            costNameKey, costNameField.getText() );
        energyProcessor.m_EnergyPrefs.put(
            userNotesKey, userNotesArea.getText() );
        }
    
    /**
     * Returns the scale factor for this Energy Assistant
     *
     * @return double scale factor in Wh per pulse
     */
    public double getScaleFactor()
        {
        return dblScaleFactor;
        }
    
    /**
     * Returns the energy cost for this Energy Assistant
     *
     * @return double energy cost per kWh
     */
    public double getEnergyCost()
        {
        return dblEnergyCost;
        }
    
    /**
     * Returns the channel name for the 'Power' channel created by this Energy Assistant.
     *
     * @return String channel name for Power channel designation
     */
    public String getPowerChannelName()
        {
        return i_strPowerChannelName;
        }
    
    /**
     * Returns the channel name for the 'kWh' channel created by this Energy Assistant.
     *
     * @return String channel name for kWH channel designation
     */
    public String getEnergyChannelName()
        {
        return i_strEnergyChannelName;
        }
    /**
     * Returns the channel name for the 'Cost' channel created by this Energy Assistant.
     *
     * @return String channel name for Cost channel designation
     */
    public String getCostChannelName()
        {
        return i_strCostChannelName;
        }
    /**
     * Returns the user notes. Unless the owner is a PSDA extension, the notes
     * are wrapped in HTML with line breaks inserted; empty notes give null.
     *
     * @return String user notes
     */
    public String getUserNotes()
        {
        // A PSDA extension owner gets the notes unchanged; a null plotDialog takes the HTML path.
        if ( plotDialog != null && plotDialog.isPsdaExtension() )
            return i_strUserNotes;
        else
            {
            String msg = null;
            // i_strUserNotes is assigned in applySelection on success, so this is read after the
            // dialog is accepted. Empty notes return null.
            if ( !i_strUserNotes.equals( "" ) )
                {
                msg = "<HTML>";
                int lineLength = 0;
                for ( int i = 0; i < i_strUserNotes.length(); i++ )
                    {
                    if ( i_strUserNotes.charAt( i ) == '\n' )
                        {
                        msg += "<br>";
                        lineLength = 0;
                        }
                    else
                        {
                        msg += i_strUserNotes.charAt( i );
                        lineLength++;
                        }
                    // Once a line reaches 40 characters, a break is added after the next
                    // whitespace character. No break is added after the final character, so there
                    // is never a trailing break.
                    if ( lineLength >= 40 && i < i_strUserNotes.length() - 1 )
                        {
                        if ( Character.isWhitespace( i_strUserNotes.charAt( i ) ) )
                            {
                            msg += "<br>";
                            lineLength = 0;
                            }
                        }
                    // Text with no whitespace is cut hard at 60 characters; for example, 130
                    // unbroken characters become lines of 60, 60 and 10. A newline resets the
                    // count.
                    if ( lineLength >= 60 )
                        {
                        msg += "<br>";
                        lineLength = 0;
                        }
                    }
                msg += "</HTML>";
                }
            
            return msg;
            }
        }
    /**
     * Returns a formatted message describing the properties set for
     * the transducer associated with the channels created by this
     * Energy Assistant.
     *
     * @return String transducer propery settings
     */
    public String getDetailsTransducer() { return detailsTransducer; }
    /**
     * Returns a formatted message describing the current transformer size
     * associated with the channels created by this Energy Assistant.
     *
     * @return String CT size in amps
     */
    public String getDetailsCTSize() { return detailsCtSize; }
    /**
     * Returns a formatted message describing the scaling factor (either custom
     * or preset) associated with the channels created by this Energy Assistant.
     *
     * @return String scaling factor
     */
    public String getDetailsScaleFactor() { return detailsScaleFactor; }
    /**
     * Returns a formatted message describing the cost calculation associated
     * with the channels created by this Energy Assistant.
     *
     * @return String cost calulation
     */
    public String getDetailsCost() { return detailsCost; }
    
    /**
     * Loads values into variables based on component selections, which are
     * used to construct the resultant channels.  Displays error messages for
     * invalid fields or field values.
     */
    final void applySelection()
        {
        //Load selected channel into response channel value
        energyProcessor.channel = (OChannel)channels.get(pulseComboBox.
            getSelectedIndex());
        // The date format is switched to the time zone of the selected pulse channel's first
        // sample, so formatted dates follow that channel.
        timeZone = energyProcessor.channel.
            getFirstSampleTime().getTimeZone();
        dateFormat.setTimeZone( timeZone );
        
        //Possible error message
        String msg = null;
        
        double ctSize = 0.0;
        
        // At least one of energy, power or cost must be checked.
        if ( !energyCheckBox.isSelected() &&
            !powerCheckBox.isSelected() &&
            !costCheckBox.isSelected() )
            msg = OProcessorEnergy.processorsBundle.getString(
                "must.select.at.least.one.type.of.channel");
        
        //Derive resultant energy cost from inputs
        if (costCheckBox.isSelected() )
            {
            try
                {
                // Cost per kWh is the entered price divided by the kWh count in the spinner; for
                // example, 1.50 for 10 kWh gives 0.15 per kWh. The spinner minimum of 0.1 keeps
                // the divisor above zero.
                dblEnergyCost = 
                    ((Number)costValueField.getValue()).doubleValue() / 
                    ((Number)costKwhSpinner.getValue()).doubleValue();
                // A zero price goes to the catch below. That catch also receives a null or
                // non-numeric field value, and all of these cases report the same "cannot be zero"
                // message.
                if ( dblEnergyCost == 0.0 )
                    throw new Exception();
                // The order of the symbol and amount in the details text follows the locale, as
                // decided by currencySymbolFirst in initComponents.
                if ( currencySymbolFirst )
                    detailsCost = MessageFormat.format(OProcessorEnergy.processorsBundle.getString("0.kwh.1.2"),
                        new Double(((Number)costKwhSpinner.getValue()).doubleValue()), currencySymbol, costValueField.getText());
                else
                    detailsCost = MessageFormat.format(OProcessorEnergy.processorsBundle.getString("0.kwh.1.2"),
                        new Double(((Number)costKwhSpinner.getValue()).doubleValue()), costValueField.getText(), currencySymbol);
                }
            catch (Exception e)
                {
                msg = OProcessorEnergy.processorsBundle.getString("cost.per.kwh.cannot.be.zero");
                }
            }
            // This CT size check runs whatever transducer or outputs are chosen, because ctSize
            // feeds both the WattNode and the per-amp custom scale factors.
            try
                {
                // DecimalFormat.parse reads from the start of the text and stops at the first
                // character it cannot use, so "20A" parses as 20. Only text with no leading number
                // raises ParseException.
                ctSize = ctSizeFormat.parse( ctSizeField.getText() ).doubleValue();
                // Zero and negative sizes go to the generic catch, which gives the "must be
                // greater than zero" message rather than the parse error.
                if ( ctSize > 0.0 )
                    {
                    //Create details description of CT size
                    detailsCtSize = MessageFormat.format(OProcessorEnergy.processorsBundle.getString("0.amps"),
                        new Double(ctSize));
                    }
                else
                    throw new Exception();
                }
            catch ( ParseException e )
                {
                frame.m_OSystem.writeLoggingMessage(
                    "ParseException " + e.getMessage() + " with ct size" );
                msg = OProcessorEnergy.processorsBundle.getString("error.processing.ct.size");
                }
            catch ( Exception e )
                {
                frame.m_OSystem.writeLoggingMessage(
                    OProcessorEnergy.processorsBundle.getString("ct.size.is.less.than.zero") );
                msg = OProcessorEnergy.processorsBundle.getString("ct.size.must.be.greater.than.zero");
                }
        
        //Determine scaling factor
        if (wattNodeRadio.isSelected() )
            {
            int index = wattNodeCombo.getSelectedIndex();
            // Wh per pulse is the CT size times the multiplier at the same index in
            // wattNodeMultipliers. For example, a 20 A CT on the first model gives 20 × 0.025 =
            // 0.5 Wh/pulse. If the CT size failed to parse, ctSize is still 0.0 here, but msg is
            // already set, so the dialog stays open.
            dblScaleFactor = ctSize * wattNodeMultipliers[ index ];
            
            detailsTransducer = "WattNode" + " (" + 
                wattNodeCombo.getSelectedItem() + ")";
            detailsScaleFactor = MessageFormat.format(OProcessorEnergy.processorsBundle.getString("0.wh.pulse"),
                new Double(dblScaleFactor));
            }
            
        else if (verisRadio.isSelected() )
            {
            // The Veris factor is in kWh per pulse, so × 1000 gives Wh per pulse; for example,
            // 0.25 kWh/pulse becomes 250 Wh/pulse. The CT size plays no part here.
            dblScaleFactor = ((Double)verisFactorCombo.getSelectedItem()).doubleValue() * 1000.0;
            detailsTransducer = "Veris" + " (" + 
                verisCombo.getSelectedItem() + ")";
            detailsScaleFactor = MessageFormat.format(OProcessorEnergy.processorsBundle.getString("0.kwh.pulse"), 
                verisFactorCombo.getSelectedItem());
            }
            
        else
            {
            try
                {
                double dblScale = valueFormat.parse(
                    scalingFactorField.getText() ).doubleValue();
                
                int index = customUnitsCombo.getSelectedIndex();
                // Index 0 of pulseUnits is Wh per pulse per CT-rated amp, so the entry is scaled
                // by the CT size: 0.5 with a 20 A CT gives 10 Wh/pulse. Index 1 is already Wh per
                // pulse. Index 2 is kWh per pulse and is multiplied by 1000.
                if ( index == 0 )
                    {
                    dblScaleFactor = ctSize * dblScale;
                    }
                else if ( index == 1 )
                    {
                    dblScaleFactor = dblScale;
                    }
                else
                    {
                    dblScaleFactor = dblScale * 1000.0;
                    }
                // Whatever the unit, the details text shows the value as entered, in that unit,
                // not the derived Wh figure.
                detailsScaleFactor = dblScale + " " + customUnitsCombo.getSelectedItem();
                
                    detailsTransducer = OProcessorEnergy.processorsBundle.getString("custom");
                }
            
            catch ( ParseException e )
                {
                frame.m_OSystem.writeLoggingMessage(
                    "ParseException " + e.getMessage() + " with scaling factor" );
                msg = OProcessorEnergy.processorsBundle.getString("error.processing.custom.scale.factor");
                }
            }
        
        //Determine cost channel name
        i_strCostChannelName = costNameField.getText().trim();
        // Names are trimmed, and an empty name counts as an error only when that series is
        // checked.
        if ( costCheckBox.isSelected() && i_strCostChannelName.length() == 0 )
            msg = MessageFormat.format(OProcessorEnergy.processorsBundle.getString(
                    "resultant.series.name.0.error"),
                    OProcessorEnergy.processorsBundle.getString("cost.series"));
        
        //Determine power channel name
        i_strPowerChannelName = powerNameField.getText().trim();
        if ( powerCheckBox.isSelected() && i_strPowerChannelName.length() == 0 )
            msg = MessageFormat.format(OProcessorEnergy.processorsBundle.getString(
                    "resultant.series.name.0.error"),
                    OProcessorEnergy.processorsBundle.getString("power.series"));
        
        //Determine energy channel name
        i_strEnergyChannelName = energyNameField.getText().trim();
        if ( energyCheckBox.isSelected() && i_strEnergyChannelName.length() == 0 )
            msg = MessageFormat.format(OProcessorEnergy.processorsBundle.getString(
                    "resultant.series.name.0.error"),
                    OProcessorEnergy.processorsBundle.getString("energy.series"));
        
        // On any error, the sheet is shown, the dialog stays open and prefs are not saved. On
        // success, the notes are captured, prefs are stored, i_bOKClicked is set and the dialog is
        // disposed, so the caller can read the results afterwards.
        if ( msg != null )
            showOKSheet( msg, null );
        else
            {
            // An owner that is a PSDA extension gets no progress dialog from here.
            if ( !plotDialog.isPsdaExtension() )
                frame.m_ProgressDialog = 
                    OSwingUtilities.showGenericProgressDialog(
                    frame,
                    false,
                    OProcessorEnergy.processorsBundle.getString(
                        "kwh.assistant"),
                    OProcessorEnergy.processorsBundle.getString(
                        "calculating.please.wait") );
            i_strUserNotes = userNotesArea.getText();
            storePrefs();
            i_bOKClicked = true;
            dispose();
            }
        }
    
    /**
     * Enables the transducer controls that belong to the selected radio button.
     */
    public void updateRadioButtonState()
        {
        // buttonGroup keeps exactly one radio selected. Each branch enables just the controls that
        // the matching branch of applySelection reads.
        if ( wattNodeRadio.isSelected() )
            {
            wattNodeCombo.setEnabled( true );
            verisCombo.setEnabled( false );
            verisFactorCombo.setEnabled( false );
            scalingFactorField.setEnabled( false );
            customUnitsCombo.setEnabled( false );
            ctSizeField.setEnabled( true );
            }
        else if ( verisRadio.isSelected() )
            {
            wattNodeCombo.setEnabled( false );
            verisCombo.setEnabled( true );
            verisFactorCombo.setEnabled( true );
            scalingFactorField.setEnabled( false );
            customUnitsCombo.setEnabled( false );
            // A Veris transducer has a fixed CT size, so the field is disabled and filled from
            // verisCtSizes at the index of the selected model.
            ctSizeField.setEnabled( false );
            ctSizeField.setValue( new Double(
                verisCtSizes[ verisCombo.getSelectedIndex() ] ) );
            }
        else
            {
            wattNodeCombo.setEnabled( false );
            verisCombo.setEnabled( false );
            verisFactorCombo.setEnabled( false );
            scalingFactorField.setEnabled( true );
            customUnitsCombo.setEnabled( true );
            ctSizeField.setEnabled( true );
            }
        }
    
    /**
     * Launches the site-relative resource at the file path iFilePath in
     * the user's default system internet browser.
     *
     * @param iFilePath site-relative resource to load into the system browser.
     */
    public void launchHelpBrowser(String iFilePath)
        {
        try
            {
            // On platform 1 the path is opened with "open"; on any other platform it is handed to
            // rundll32's FileProtocolHandler.
            if (OnsetSystem.getPlatform() == 1)
                {
                String strFilePath = iFilePath;
                // On that platform, a path without "http:" or "https:" is treated as a local file
                // and must exist. A missing file shows an error and returns without launching
                // anything.
                if ( iFilePath.indexOf( "http:" ) == - 1 && iFilePath.indexOf( "https:" ) == - 1 )
                    {
                    File docFile = new File(iFilePath);
                    if ( docFile.exists() )
                        strFilePath = iFilePath;
                    else
                        {
                        JOptionPane.showMessageDialog(this,
                            MessageFormat.format(OProcessorEnergy.processorsBundle.getString("could.not.find.file.0"),
                                iFilePath),
                            MessageFormat.format(OProcessorEnergy.processorsBundle.getString("0.help.error"),
                                Appleseed_2.getApplicationName()),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                        }
                    }
                
                String cmd[] = {"open", strFilePath};
                Runtime.getRuntime().exec(cmd);
                }
            else
                {
                String cmd = "rundll32 url.dll,FileProtocolHandler " +
                    iFilePath;
                Runtime.getRuntime().exec(cmd);
                }
            }
        catch (IOException e)
            {
            // Only an IOException from exec is caught here; it is logged together with the path.
            frame.getOnsetSystem().writeLoggingMessage(
                "IOException thrown when trying to launch browser on page: " +
                iFilePath);
            OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
            }
        }
    }
}
