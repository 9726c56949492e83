package Processors;

import Appleseed.AnimatedSheetDialog;
import Appleseed.AppleseedFrame;
import Appleseed.Appleseed_2;
import Appleseed.DocumentSizeFilter;
import Appleseed.OPlotDialog;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;

import OLServices.OChannel;
import OLServices.ODataSet;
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
import java.util.TimeZone;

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

/**
 * Sheet dialog for the energy processor. The user picks a pulse series, a transducer and a CT
 * size, and chooses which energy, average power and cost series to create. When accepted, it fills
 * the public result fields read by the getters and saves its settings in
 * energyProcessor.m_EnergyPrefs.
 */
public class OProcessorEnergy$EnergyDialog extends AnimatedSheetDialog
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
    public OProcessorEnergy$EnergyDialog(OProcessorEnergy proc,AppleseedFrame iParent, String iTitle,
        OPlotDialog i_dOwner, boolean bModal)
        {
        super(iParent, iTitle);
        energyProcessor = proc;
        
        frame = iParent;
        // iParent and i_dOwner are both dereferenced before the try, so both must be non-null. A
        // null data set is only logged.
        iParent.getOnsetSystem().writeLoggingMessage(
            "Starting EnergyDialog constructor");
        plotDialog = i_dOwner;
        iParent.getOnsetSystem().writeLoggingMessage("iParent");
        dataSet = plotDialog.getDataSet();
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
    
    
    public OProcessorEnergy$EnergyDialog(OProcessorEnergy proc) {
    	this(proc, null, "", null, false);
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
        channels = energyProcessor.extractAvailableChannels(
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
            ((NumberFormat)NumberFormat.getCurrencyInstance()).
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
        cancelButton.addActionListener(new LaunchListener(this) );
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
        (energyProcessor).channel = (OChannel)channels.get(pulseComboBox.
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
            int index = verisCombo.getSelectedIndex();
            index = 0;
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
                    detailsScaleFactor = dblScaleFactor + " " + customUnitsCombo.getSelectedItem();
                    }
                else if ( index == 1 )
                    {
                    dblScaleFactor = dblScale;
                    detailsScaleFactor = dblScaleFactor + " " + customUnitsCombo.getSelectedItem();
                    }
                else
                    {
                    dblScaleFactor = dblScale * 1000.0;
                    // Unlike the other two branches, the details text shows the value as entered
                    // in kWh/pulse, not the derived Wh figure.
                    detailsScaleFactor = dblScale + " " + customUnitsCombo.getSelectedItem();
                    }
                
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
                // On that platform, a path without "http:" is treated as a local file and must
                // exist. A missing file shows an error and returns without launching anything.
                if ( iFilePath.indexOf( "http:" ) == - 1 )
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
                
                String browserName = null;
                String cmd[] = {"open", strFilePath};
                Runtime.getRuntime().exec(cmd);
                browserName = null;
                }
            else
                {
                String browserName = null;
                String cmd = "rundll32 url.dll,FileProtocolHandler " +
                    iFilePath;
                Runtime.getRuntime().exec(cmd);
                browserName = null;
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
