/*
 * Drives OProcessorEnergy from start to finish through Host. Each test starts process on a daemon
 * thread, waits for the modal EnergyDialog, acts on it on the event thread, then waits up to 20
 * seconds for process to return. Every Host builds a fresh data set of two pulse series (Main and
 * Chiller, three 15-minute readings, one of them missing) and clears the stored preferences, so a
 * test sees the default dialog settings unless it saved some itself. Plot-mode tests count the
 * channels added to the data set. Preset-mode tests read the parameter sets stored on the logger,
 * and the read-out tests rebuild series from those sets.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import OLServices.OChannel;
import OLServices.ODataSet;
import OLServices.OLDataAssistantParams;
import OLServices.OMeasurement;
import OLServices.OMeasurementH21;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

/** One test for each job of the assistant, run as the host runs it. */
class EnergyJobsTest
{
    /**
     * The missing-reading value written into Host.CSV; the tests expect it to come back unchanged
     * in each derived series instead of being scaled.
     */
    private static final double FLAG = -888.88;

    /**
     * Checks what the processor reports once initObject has run: one input of channel identifier
     * 15 that is both required and must be enabled, a preferences node named Energy, a 48-pixel
     * icon and the update query name kwh.
     */
    @Test
    void registersWithTheHost() throws Exception
    {
        OProcessorEnergy p = new Host(false).processor;
        assertEquals(List.of(15), p.getChannelDepList());
        assertEquals(List.of(true), p.getChannelDepMustBeEnabled());
        assertEquals(List.of(true), p.getChannelDepRequired());
        assertEquals("Energy", p.m_EnergyPrefs.name());
        assertTrue(p.getDescription().startsWith("kWh Assistant 1.8:"));
        assertEquals(48, p.getIcon().getIconWidth());
        assertEquals("kwh", p.getUpdateQueryName());
    }

    /**
     * The host data set holds pulse channels, so it is usable. Each channel in notPulses differs
     * from one in a single way (identifier 16, linear scaled, another part, no part), and on its
     * own must make a set unusable.
     */
    @Test
    void usableOnlyWithAPulseSeries() throws Exception
    {
        Host host = new Host(false);
        assertTrue(host.processor.isProcessorUsable(host.dataSet));

        // The anonymous subclass only overrides isLinearScaled, so this channel is otherwise a
        // valid pulse channel.
        OChannel linearScaled = new OChannel() { public boolean isLinearScaled() { return true; } };
        OChannel[] notPulses = { channel(new OChannel(), 16, "S-UCC-M006"), channel(linearScaled, 15, "S-UCC-M006"),
            channel(new OChannel(), 15, "S-THB-M002"), channel(new OChannel(), 15, null) };
        for (OChannel c : notPulses)
        {
            ODataSet set = new ODataSet(host.dataSet.getLogger());
            set.addChannelObject(c);
            assertFalse(host.processor.isProcessorUsable(set));
        }
        // Only the last channel is expected back, so a channel whose measurement is an OMEnergy is
        // left out even with identifier 15 and the accepted part S-UCA-M006, as is the
        // identifier-16 channel.
        ODataSet mixed = new ODataSet(host.dataSet.getLogger());
        OChannel energy = channel(new OChannel(), 15, "S-UCA-M006");
        energy.setObjMeasurement(new OMEnergy(0.0, 1.0));
        mixed.addChannelObject(energy);
        mixed.addChannelObject(notPulses[0]);
        OChannel pulse = channel(new OChannel(), 15, "S-UCA-M006");
        mixed.addChannelObject(pulse);
        assertEquals(List.of(pulse), host.processor.extractAvailableChannels(mixed, new int[] { 15, 15 }));
    }

    /**
     * Sets the identifier and a measurement with the given part on the channel passed in, and
     * returns that same object so an anonymous subclass keeps its override.
     */
    private static OChannel channel(OChannel c, int id, String part)
    {
        c.setChanIdentifier(id);
        c.setObjMeasurement(new OMeasurementH21(part, "1", 1, "Pulses", 0.0, 1000.0));
        return c;
    }

    /**
     * Plot mode adds one channel per checked series, after the two pulse channels; with 10 kWh
     * costing 1.5 the price works out to 0.15 per kWh.
     */
    @Test
    void plotModeBuildsEnergyPowerAndCost() throws Exception
    {
        Host host = new Host(false);
        assertTrue(host.process(null, d -> {
            d.costKwhSpinner.setValue(10.0);
            d.costValueField.setValue(1.5);
            d.userNotesArea.setText("checked");
            Host.press(d, "Create New Series");
        }));

        assertEquals(5, host.dataSet.getChannels().size());
        // WattNode T-WNA-3Y-208 with a 20 A CT: 0.5 Wh/pulse; 15 minute intervals; 0.15 per kWh
        assertSeries(host.series(2), "Energy", "kWh", 17, 0.006, FLAG, 0.010);
        // Power is the interval's energy over its length: 0.006 kWh / 0.25 h = 0.024 kW and 0.010
        // / 0.25 = 0.040 kW, under identifier 4.
        assertSeries(host.series(3), "Avg Power", "kW", 4, 0.024, FLAG, 0.040);
        // Cost is energy times price: 0.006 × 0.15 = 0.0009 and 0.010 × 0.15 = 0.0015, under the
        // same identifier 17 as energy.
        assertSeries(host.series(4), "Cost", "$", 17, 0.0009, FLAG, 0.0015);
        // Energy and power carry the same custom info, which ends with the user notes wrapped in
        // HTML.
        List<String> info = List.of("kWh Assistant parameters", "Transducer: WattNode (T-WNA-3Y-208)",
            "CT size: 20 amps", "Scaling factor: 0.5 Wh/pulse", "User notes:", "<HTML>checked</HTML>");
        assertEquals(info, Arrays.asList(host.series(2).getCustomInfo()));
        assertEquals(info, Arrays.asList(host.series(3).getCustomInfo()));
        // The cost series' fifth info line is the price as entered, with five decimals, where the
        // other series have the User notes line.
        assertEquals("Energy cost: 10 kWh = $1.50000", host.series(4).getCustomInfo()[4]);
        assertEquals("#,##0.00000;-#,##0.00000", host.series(2).getMeasurementObj().getCurrentDisplayFormat());
    }

    /**
     * Compares the name (read through getProp), the unit, the identifier, the sample count, and
     * every sample within 1e-9.
     */
    static void assertSeries(OChannel c, String name, String unit, int id, double... values)
    {
        OMeasurement m = c.getMeasurementObj();
        assertEquals(name, m.getProp());
        assertEquals(unit, m.getUnit());
        assertEquals(id, c.getChanIdentifier());
        assertEquals(values.length, c.getSampleCount());
        assertArrayEquals(values, c.getSensorData(), 1e-9);
    }

    /**
     * Each case breaks one setting and presses Create New Series. The warning must name that
     * setting, and the dialog must stay showing. The test relies on applyPrefs, run before every
     * case, to undo the previous case's change.
     */
    @Test
    void dialogChecksShowTheirMessageAndKeepTheDialogOpen() throws Exception
    {
        Host host = new Host(false);
        FutureTask<Boolean> task = host.start(null);
        OProcessorEnergy.EnergyDialog d = Host.dialog();
        // Pairs a change made on the event thread with the exact message expected; a name of one
        // space must be refused just like an empty one.
        Object[][] cases = {
            { (Runnable) () -> { d.energyCheckBox.setSelected(false); d.powerCheckBox.setSelected(false); d.costCheckBox.setSelected(false); },
              "Select at least one series to create." },
            { (Runnable) () -> d.costValueField.setValue(0.0), "The cost per kWh cannot be zero." },
            { (Runnable) () -> d.ctSizeField.setText("abc"), "The CT size is not a number." },
            { (Runnable) () -> d.ctSizeField.setText("-5"), "The CT size must be greater than zero." },
            { (Runnable) () -> { d.otherRadio.doClick(); d.scalingFactorField.setText("x"); },
              "The custom scaling factor is not a number." },
            { (Runnable) () -> d.energyNameField.setText(" "), "Enter a name for the energy series." },
            { (Runnable) () -> d.powerNameField.setText(""), "Enter a name for the power series." },
            { (Runnable) () -> d.costNameField.setText(""), "Enter a name for the cost series." },
        };
        for (Object[] c : cases)
        {
            Host.onEdt(d::applyPrefs, d);
            Host.onEdt((Runnable) c[0], d);
            // press only queues the click with invokeLater, so the warning opens after it returns;
            // closeMessage polls for the warning, presses OK and returns its text.
            Host.press(d, "Create New Series");
            assertEquals(c[1], Host.closeMessage());
            assertTrue(d.isShowing());
        }
        // After Cancel, process returns without adding a channel, so the data set still holds only
        // the two pulse series.
        Host.press(d, "Cancel");
        host.finish(task);
        assertEquals(2, host.dataSet.getChannels().size());
    }

    /**
     * Cancel must neither add series nor store the edited energy name in preferences, and in
     * preset mode it must save no parameter set.
     */
    @Test
    void cancelBuildsAndSavesNothing() throws Exception
    {
        Host host = new Host(false);
        assertTrue(host.process(null, d -> { d.energyNameField.setText("Changed"); Host.press(d, "Cancel"); }));
        assertEquals(2, host.dataSet.getChannels().size());
        assertNull(host.processor.m_EnergyPrefs.get("energy_name", null));

        Host preset = new Host(true);
        preset.process("Next", d -> Host.press(d, "Cancel"));
        assertTrue(preset.savedSets().isEmpty());
    }

    /**
     * The first run checks which controls each radio enables and saves its choices by creating
     * series. The second run must reopen with those choices, and after clearPreferences the third
     * must show the defaults again.
     */
    @Test
    void dialogRemembersItsSettingsAndRadiosEnableTheirControls() throws Exception
    {
        Host host = new Host(false);
        host.process(null, d -> {
            assertTrue(d.wattNodeCombo.isEnabled() && d.ctSizeField.isEnabled());
            assertFalse(d.verisCombo.isEnabled() || d.verisFactorCombo.isEnabled() || d.scalingFactorField.isEnabled());
            d.verisRadio.doClick();
            assertTrue(d.verisCombo.isEnabled() && d.verisFactorCombo.isEnabled());
            assertFalse(d.wattNodeCombo.isEnabled() || d.ctSizeField.isEnabled() || d.customUnitsCombo.isEnabled());
            // The first Veris model puts 300 in the disabled CT field and the second puts 800, so
            // the CT size follows the selected model.
            assertEquals(300.0, ((Number) d.ctSizeField.getValue()).doubleValue());
            d.verisCombo.setSelectedIndex(1);
            assertEquals(800.0, ((Number) d.ctSizeField.getValue()).doubleValue());
            d.verisFactorCombo.setSelectedIndex(1);
            d.energyNameField.setText("E1");
            d.costCheckBox.setSelected(false);
            Host.press(d, "Create New Series");
        });
        // Every choice from the first run, including the unchecked cost box, must come back in the
        // next dialog.
        host.process(null, d -> {
            assertTrue(d.verisRadio.isSelected());
            assertEquals("T-VER-8053-800", d.verisCombo.getSelectedItem());
            assertEquals(0.25, d.verisFactorCombo.getSelectedItem());
            assertEquals("E1", d.energyNameField.getText());
            assertFalse(d.costCheckBox.isSelected());
            // The other radio enables the custom factor, its units and the CT field, which the
            // per-amp custom units multiply by.
            d.otherRadio.doClick();
            assertTrue(d.scalingFactorField.isEnabled() && d.customUnitsCombo.isEnabled() && d.ctSizeField.isEnabled());
            assertFalse(d.verisCombo.isEnabled() || d.wattNodeCombo.isEnabled());
            Host.press(d, "Cancel");
        });
        // With the stored settings dropped, the next dialog must fall back to WattNode, the name
        // Energy and a checked cost box.
        host.processor.clearPreferences();
        host.process(null, d -> {
            assertTrue(d.wattNodeRadio.isSelected());
            assertEquals("Energy", d.energyNameField.getText());
            assertTrue(d.costCheckBox.isSelected());
            Host.press(d, "Cancel");
        });
    }

    /**
     * In preset mode the main button reads Next, and pressing it stores a parameter set on the
     * logger's launch parameters instead of adding channels.
     */
    @Test
    void presetModeSavesAParameterSet() throws Exception
    {
        Host host = new Host(true);
        OLDataAssistantParams set = host.savePreset(d -> {
            assertEquals("Next", d.createSeriesButton.getText());
            d.userNotesArea.setText("line one\nline two");
        });
        assertEquals(1, host.savedSets().size());
        assertEquals("kwh", set.getDA_ID());
        // The settings are kept in one pipe-separated string; 0.5 and 20.0 match the 0.5 Wh/pulse
        // scale and 20 A CT that the plot-mode info reports for the defaults.
        assertEquals("0|0.5|T-WNA-3Y-208|20.0|false|true|true|1.0|1.0|$", set.getDA_Params().get(0));
        // The unchecked energy series is saved with an empty name, next to P and C.
        assertEquals(List.of("", "P", "C"), set.getNewSeriesName());
        // Preset notes keep their newline, whereas plot mode wraps notes in HTML.
        assertEquals("line one\nline two", set.getNewSeriesNotes());
        // The set records its input: the Main column, serial LOGGER1 taken from Host's file name,
        // and sub serial 1, since Main is the first count column.
        assertEquals("Main", set.getDARawSeries());
        assertEquals("LOGGER1", set.getSerialNumber());
        assertEquals("1", set.getSubSerialNumber());
        // The plot dialog's list and the logger's launch parameters must hold the same sets.
        assertEquals(host.savedSets(), host.plotDialog.getParameterSets());
        assertEquals(2, host.dataSet.getChannels().size());
    }

    /**
     * Edit mode with set 0 selected loads the dialog from that set. Preferences are cleared first,
     * so the values checked below can only come from the set. Pressing Next replaces the set: the
     * count stays at one, but the unique ID changes.
     */
    @Test
    void editModeLoadsTheSavedSetAndReplacesIt() throws Exception
    {
        Host host = new Host(true);
        OLDataAssistantParams saved = host.savePreset(d -> {
            d.pulseComboBox.setSelectedIndex(1);
            d.otherRadio.doClick();
            d.scalingFactorField.setValue(0.002);
            d.customUnitsCombo.setSelectedIndex(2);
            d.userNotesArea.setText("first");
        });
        host.processor.clearPreferences();
        host.processor.setEditMode(true);
        host.processor.setSelectedParamSet(0);
        host.process("Next", d -> {
            assertEquals(1, d.pulseComboBox.getSelectedIndex());
            assertTrue(d.otherRadio.isSelected());
            assertEquals(0.002, ((Number) d.scalingFactorField.getValue()).doubleValue());
            assertEquals(2, d.customUnitsCombo.getSelectedIndex());
            assertFalse(d.energyCheckBox.isSelected());
            assertEquals("P", d.powerNameField.getText());
            assertEquals("C", d.costNameField.getText());
            assertEquals("first", d.userNotesArea.getText());
            d.userNotesArea.setText("second");
            Host.press(d, "Next");
        });
        assertEquals(1, host.savedSets().size());
        OLDataAssistantParams edited = host.savedSet(0);
        assertTrue(edited.getUniqueID() != saved.getUniqueID());
        // The custom 0.002 kWh/pulse is stored as 2.0 Wh/pulse, next to the raw factor and its
        // units.
        assertEquals("2|2.0|0.002|kWh/pulse|20.0|false|true|true|1.0|1.0|$", edited.getDA_Params().get(0));
        assertEquals("second", edited.getNewSeriesNotes());
    }

    /**
     * Saves a Chiller set (Veris at 0.25 kWh/pulse, 1.0 for 2 kWh) and a Main set with a custom
     * 0.002 kWh/pulse, then rebuilds as at read-out. Each set adds its P and C series, so four
     * channels follow the two pulse series.
     */
    @Test
    void readOutRebuildsTheSavedSeries() throws Exception
    {
        Host host = new Host(true);
        host.savePreset(d -> {
            d.pulseComboBox.setSelectedIndex(1);
            d.verisRadio.doClick();
            d.verisFactorCombo.setSelectedIndex(1);
            d.costKwhSpinner.setValue(2.0);
        });
        host.savePreset(d -> { d.pulseComboBox.setSelectedIndex(0); d.otherRadio.doClick(); d.scalingFactorField.setValue(0.002); });
        host.processor.preLoadPreSetData(host.dataSet);
        assertEquals(0, host.processor.generatePreDataSeries(host.dataSet));

        assertEquals(6, host.dataSet.getChannels().size());
        // Veris at 0.25 kWh/pulse on the chiller's 40, 42 and 0 pulses; 1.0 for 2 kWh is 0.5 per kWh
        assertSeries(host.series(2), "P", "kW", 4, 40.0, 42.0, 0.0);
        // 10 kWh × 0.5 = 5.0 and 10.5 × 0.5 = 5.25.
        assertSeries(host.series(3), "C", "$", 17, 5.0, 5.25, 0.0);
        // Read-out info names only the model and gives the scale in Wh/pulse (0.25 kWh = 250 Wh),
        // unlike the plot-mode lines.
        assertEquals(List.of("kWh Assistant parameters", "Transducer: T-VER-8051-300", "CT size: 300",
            "Scaling factor: 250 Wh/pulse", "Energy cost: 0.5"), Arrays.asList(host.series(3).getCustomInfo()).subList(0, 5));
        // series(4) is the first series of the second set, whose transducer is custom.
        assertEquals("Transducer: Custom", host.series(4).getCustomInfo()[1]);
    }

    /**
     * The preset reads Main at the default 0.5 Wh/pulse and 1.0 per 2 kWh. A reading of 12 pulses
     * is 0.006 kWh, which makes 0.024 kW over 15 minutes and 0.003 in cost. Values come back as
     * strings: power with four decimals, cost with five.
     */
    @Test
    void generatesTheValuesOfOneReading() throws Exception
    {
        Host host = new Host(true);
        OLDataAssistantParams set = host.savePreset(d -> d.costKwhSpinner.setValue(2.0));
        host.processor.preLoadPreSetData(host.dataSet);

        assertTrue(host.processor.generatePreDataPoint(set, host.series(0), 12.0, false));
        assertEquals(List.of("P", "C"), set.getGeneratedSeriesName());
        assertEquals(List.of("0.0240", "0.00300"), set.getGeneratedValue());
        assertEquals(List.of("kW", "$"), set.getNewUnits());
        // FLAG as the reading gives FLAG in each series' own format.
        assertTrue(host.processor.generatePreDataPoint(set, host.series(0), FLAG, true));
        assertEquals(List.of("-888.8800", "-888.88000"), set.getGeneratedValue());
        // A channel other than the set's raw series gives false and leaves the previous values in
        // place.
        assertFalse(host.processor.generatePreDataPoint(set, host.series(1), 12.0, false));
        assertEquals(List.of("-888.8800", "-888.88000"), set.getGeneratedValue());
    }

    /**
     * The help path must point at kwh.htm under the temporary directory, and that file must hold
     * the kWh page. With a path that does not exist, Help shows a message naming it, and the
     * dialog can still be cancelled.
     */
    @Test
    void helpButtonOpensTheInstalledHelpPage() throws Exception
    {
        Host host = new Host(false);
        File page = new File(host.processor.helpFilePath);
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "kWh_Help_v1_8/kwh.htm"), page);
        assertTrue(Files.readString(page.toPath()).contains("<h1>kWh Assistant</h1>"));

        host.processor.helpFilePath = "/no/such/kwh.htm";
        FutureTask<Boolean> task = host.start(null);
        OProcessorEnergy.EnergyDialog d = Host.dialog();
        Host.press(d, "Help");
        assertEquals("Could not find file /no/such/kwh.htm", Host.closeMessage());
        Host.press(d, "Cancel");
        host.finish(task);
    }

    /**
     * OMEnergy reports kWh; with 0 as second argument both conversions turn 1.23456 into 1.235,
     * with 7 they keep it, and FLAG passes through both.
     */
    @Test
    void energyMeasurementConvertsKwh()
    {
        OMEnergy kWh = new OMEnergy(0.0, 5.0);
        assertEquals("kWh", kWh.getUnit());
        assertEquals(1.235, kWh.convertTo(1.23456, 0));
        assertEquals(1.23456, kWh.convertTo(1.23456, 7));
        assertEquals(FLAG, kWh.convertTo(FLAG, 0));
        assertEquals(1.235, kWh.convertFrom(1.23456, 0));
        assertEquals(1.23456, kWh.convertFrom(1.23456, 7));
        assertEquals(FLAG, kWh.convertFrom(FLAG, 0));
        // Xfer of {7, 9} gives 7.0, the first element.
        assertEquals(7.0, kWh.Xfer(new int[] { 7, 9 }));
        // Setting m_iCurrentUnitIndex to 1 in an instance initializer makes convertTo give 2.5 for
        // 2500.0, a division by 1000.
        OMEnergy wh = new OMEnergy(0.0, 5.0) { { m_iCurrentUnitIndex = 1; } };
        assertEquals(2.5, wh.convertTo(2500.0, 0));
    }
}
