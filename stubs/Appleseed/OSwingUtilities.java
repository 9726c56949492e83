// Plain stand-in of the host program's Swing helpers: only the members the energy assistant calls.
package Appleseed;

import OLServices.OnsetSystem;

import java.awt.Frame;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class OSwingUtilities
{
    public static void centerWindow(Window window)
    {
        window.setLocationRelativeTo(null);
    }

    public static void printStackTrace(Exception e, OnsetSystem system)
    {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        system.writeLoggingMessage(trace.toString());
    }

    public static Border createTitledBorder(String title)
    {
        return BorderFactory.createTitledBorder(title);
    }

    /** Shows a small window with the message while the host works; the caller closes it. */
    public static JDialog showGenericProgressDialog(Frame frame, boolean modal, String title, String message)
    {
        JDialog progress = new JDialog(frame, title, modal);
        JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(12, 24, 12, 24));
        progress.add(label);
        progress.pack();
        centerWindow(progress);
        progress.setVisible(true);
        return progress;
    }

    /**
     * {min, max, average, standard deviation} of the values, leaving out the -888.88 bad-data
     * flag; all four are the flag when no value is left.
     */
    public static double[] getStatistics(double[] values)
    {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0.0, sumSquares = 0.0;
        int count = 0;
        for (double v : values)
        {
            if (v != -888.88)
            {
                min = Math.min(min, v);
                max = Math.max(max, v);
                sum += v;
                sumSquares += v * v;
                count++;
            }
        }
        if (count == 0)
        {
            return new double[] { -888.88, -888.88, -888.88, -888.88 };
        }
        double average = sum / count;
        return new double[] { min, max, average, Math.sqrt(Math.max(0.0, sumSquares / count - average * average)) };
    }
}
