/*
 * Checks the dialog's derived values without running process. Each dialog is built directly on a
 * fresh Host and set up on the calling thread, and applySelection is called before anything is
 * read. The tests cover the scale factor and detail strings for each transducer, the cost per kWh,
 * how notes are wrapped in each mode, and the display pattern that calculateRoundingPattern sets.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import OLServices.OChannel;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, through the dialog's and the processor's own methods. */
class EnergyRulesTest
{
    /** Applies the dialog, built as showDisplay builds it, after the setup. */
    private static OProcessorEnergy.EnergyDialog applied(Host host, Consumer<OProcessorEnergy.EnergyDialog> setup)
    {
        OProcessorEnergy.EnergyDialog d = new OProcessorEnergy.EnergyDialog(host.processor, host.frame, "", host.plotDialog, true);
        setup.accept(d);
        // The getters tested below are read only after applySelection has run on the setup's
        // choices.
        d.applySelection();
        return d;
    }

    @Test
    void scaleFactorOfEachTransducer() throws Exception
    {
        Host host = new Host(true);
        // WattNode model index 2 with a 30 A CT gives 1.5 Wh/pulse, against 0.5 for the first
        // model at 20 A in the plot-mode job.
        OProcessorEnergy.EnergyDialog d = applied(host, e -> { e.wattNodeCombo.setSelectedIndex(2); e.ctSizeField.setText("30"); });
        assertEquals(1.5, d.getScaleFactor(), 1e-12);
        assertEquals("WattNode (T-WNA-3D-240)", d.getDetailsTransducer());
        assertEquals("1.5 Wh/pulse", d.getDetailsScaleFactor());
        assertEquals("30 amps", d.getDetailsCTSize());

        // The second Veris factor is 0.25 kWh/pulse, which getScaleFactor returns as 250 Wh/pulse.
        d = applied(host, e -> { e.verisRadio.doClick(); e.verisFactorCombo.setSelectedIndex(1); });
        assertEquals(250.0, d.getScaleFactor(), 1e-12);
        assertEquals("Veris (T-VER-8051-300)", d.getDetailsTransducer());
        assertEquals("0.25 kWh/pulse", d.getDetailsScaleFactor());

        // Custom units 0 multiply by the CT size, so 0.5 × 20 A = 10.0 Wh/pulse; units 1 take the
        // factor as Wh/pulse, shown as 3.0; units 2 take kWh/pulse, so 0.002 becomes 2.0.
        Object[][] custom = { { 0, "0.5", 10.0, "0.5 Wh/pulse per CT-rated amp" }, { 1, "3", 3.0, "3.0 Wh/pulse" },
            { 2, "0.002", 2.0, "0.002 kWh/pulse" } };
        for (Object[] c : custom)
        {
            d = applied(host, e -> {
                e.otherRadio.doClick();
                e.ctSizeField.setText("20");
                e.customUnitsCombo.setSelectedIndex((Integer) c[0]);
                e.scalingFactorField.setText((String) c[1]);
            });
            assertEquals((Double) c[2], d.getScaleFactor(), 1e-12);
            assertEquals(c[3], d.getDetailsScaleFactor());
            assertEquals("Custom", d.getDetailsTransducer());
        }
    }

    @Test
    void costPerKwhIsThePriceOverTheKwh() throws Exception
    {
        OProcessorEnergy.EnergyDialog d = applied(new Host(true), e -> {
            e.costKwhSpinner.setValue(10.0);
            e.costValueField.setValue(1.5);
        });
        // 1.5 / 10 kWh = 0.15 per kWh; the details keep the entered amounts, with the price to
        // five decimals.
        assertEquals(0.15, d.getEnergyCost(), 1e-12);
        assertEquals("10 kWh = $1.50000", d.getDetailsCost());
    }

    @Test
    void userNotesAreWrappedInHtmlOutsidePresets() throws Exception
    {
        // In plot mode, empty notes give null and each newline becomes <br> inside <HTML>.
        Host plot = new Host(false);
        OProcessorEnergy.EnergyDialog d = new OProcessorEnergy.EnergyDialog(plot.processor, plot.frame, "", plot.plotDialog, true);
        d.i_strUserNotes = "";
        assertNull(d.getUserNotes());
        d.i_strUserNotes = "a\nb";
        assertEquals("<HTML>a<br>b</HTML>", d.getUserNotes());
        // A 45-character line breaks at its space after 42 characters, while 130 characters with
        // no space are cut every 60.
        d.i_strUserNotes = "x".repeat(42) + " yy";
        assertEquals("<HTML>" + "x".repeat(42) + " <br>yy</HTML>", d.getUserNotes());
        d.i_strUserNotes = "x".repeat(130);
        assertEquals("<HTML>" + "x".repeat(60) + "<br>" + "x".repeat(60) + "<br>" + "x".repeat(10) + "</HTML>", d.getUserNotes());

        // built from the processor alone: the host's frame, no plot dialog, a whole dialog
        d = new OProcessorEnergy.EnergyDialog(plot.processor);
        assertTrue(d.getContentPane().isAncestorOf(d.createSeriesButton));
        d.i_strUserNotes = "a\nb";
        assertEquals("<HTML>a<br>b</HTML>", d.getUserNotes());

        // In preset mode, notes come back exactly as typed.
        Host preset = new Host(true);
        d = new OProcessorEnergy.EnergyDialog(preset.processor, preset.frame, "", preset.plotDialog, true);
        d.i_strUserNotes = "a\nb";
        assertEquals("a\nb", d.getUserNotes());
    }

    @Test
    void roundingPatternFollowsTheMagnitude() throws Exception
    {
        // With 1000 passed in both calls, a second scaling value of 2.0 is expected to give four
        // decimals and a step of 0.0001, and 5000 two decimals and 0.01.
        OProcessorEnergy p = new Host(false).processor;
        OChannel c = new OChannel();
        c.setObjMeasurement(new OMEnergy(0.0, 2.0));
        c.setSecondRealScalingValue(2.0);
        p.calculateRoundingPattern(c, 1000.0);
        assertEquals("#,##0.0000;-#,##0.0000", c.getObjMeasurement().getCurrentDisplayFormat());
        assertEquals(0.0001, c.getObjMeasurement().getNumDecPlaces());

        c.setSecondRealScalingValue(5000.0);
        p.calculateRoundingPattern(c, 1000.0);
        assertEquals("#,##0.00;-#,##0.00", c.getObjMeasurement().getCurrentDisplayFormat());
        assertEquals(0.01, c.getObjMeasurement().getNumDecPlaces());
    }
}
