package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.Appleseed_2;
import Appleseed.OPlotDialog;

import OLServices.OChannel;
import OLServices.ODataSet;
import OLServices.OLDataAssistantParams;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Does the host's part for the tests: a logger's pulse series, the frame, the loaded processor and its plot dialog. */
final class Host
{
    // two pulse series of one logger, 15 minutes apart, with a missing reading
    static final String CSV = "Time,Main,Chiller\n"
        + "2026-06-01 08:00:00,12,40\n"
        + "2026-06-01 08:15:00,-888.88,42\n"
        + "2026-06-01 08:30:00,20,0\n";

    final ODataSet dataSet;
    final AppleseedFrame frame;
    final OProcessorEnergy processor;
    final OPlotDialog plotDialog;

    Host(boolean preset) throws Exception
    {
        Path file = Files.createTempDirectory("host").resolve("LOGGER1.csv");
        Files.writeString(file, CSV);
        dataSet = Appleseed_2.readPulseFile(file.toFile());
        frame = new AppleseedFrame(dataSet.getLogger());
        processor = new OProcessorEnergy(frame);
        processor.initObject(frame, false);
        processor.clearPreferences();
        plotDialog = new OPlotDialog(dataSet, preset);
    }

    OChannel series(int i) { return (OChannel) dataSet.getChannels().get(i); }
    ArrayList savedSets() { return dataSet.getLogger().getLaunchParameters().getDA_Params(); }
    OLDataAssistantParams savedSet(int i) { return (OLDataAssistantParams) savedSets().get(i); }

    /** Starts process on a host thread, as the host calls it. */
    FutureTask<Boolean> start(String text)
    {
        FutureTask<Boolean> task = new FutureTask<>(() -> processor.process(plotDialog, text));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    boolean finish(FutureTask<Boolean> task) throws Exception
    {
        boolean result = task.get(20, TimeUnit.SECONDS);
        if (frame.m_ProgressDialog != null)
        {
            frame.m_ProgressDialog.dispose();
        }
        return result;
    }

    /** Runs process; once its dialog shows, the user acts on it on the event thread. */
    boolean process(String text, Consumer<OProcessorEnergy.EnergyDialog> user) throws Exception
    {
        FutureTask<Boolean> task = start(text);
        OProcessorEnergy.EnergyDialog dialog = dialog();
        onEdt(() -> user.accept(dialog), dialog);
        return finish(task);
    }

    /** Saves a preset with the dialog: energy unchecked, power and cost named P and C, after the setup. */
    OLDataAssistantParams savePreset(Consumer<OProcessorEnergy.EnergyDialog> setup) throws Exception
    {
        process("Next", d -> {
            d.energyCheckBox.setSelected(false);
            d.powerNameField.setText("P");
            d.costNameField.setText("C");
            setup.accept(d);
            press(d, "Next");
        });
        return savedSet(savedSets().size() - 1);
    }

    static OProcessorEnergy.EnergyDialog dialog() throws Exception
    {
        return (OProcessorEnergy.EnergyDialog) showing(w -> w instanceof OProcessorEnergy.EnergyDialog);
    }

    /** Runs the action on the event thread; a failure closes the dialog and is thrown here. */
    static void onEdt(Runnable action, Window dialog) throws Exception
    {
        try
        {
            SwingUtilities.invokeAndWait(action);
        }
        catch (InvocationTargetException e)
        {
            dialog.dispose();
            if (e.getCause() instanceof Error)
            {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** Presses the button with this text later on the event thread, as a user would. */
    static void press(Container c, String text)
    {
        AbstractButton button = find(c, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    private static AbstractButton find(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
            {
                return (AbstractButton) child;
            }
            AbstractButton found = (child instanceof Container) ? find((Container) child, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Waits for a message to show, closes it and returns its text. */
    static String closeMessage() throws Exception
    {
        JDialog sheet = (JDialog) showing(w -> w instanceof JDialog &&
            ((JDialog) w).getContentPane().getComponentCount() > 0 &&
            ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane);
        JOptionPane pane = (JOptionPane) sheet.getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage().toString();
    }

    private static Window showing(Predicate<Window> wanted) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && wanted.test(w))
                {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the window did not show");
    }
}
