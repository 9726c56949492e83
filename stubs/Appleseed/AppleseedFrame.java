// Plain stand-in of the host program's main window: only the members the energy assistant calls.
package Appleseed;

import OLServices.OLogger;
import OLServices.OnsetSystem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AppleseedFrame extends JFrame
{
    public OnsetSystem m_OSystem = new OnsetSystem();
    // the progress window a processor opens; the host closes it when the series are drawn
    public JDialog m_ProgressDialog;
    private OLogger currentLogger;

    public AppleseedFrame(OLogger currentLogger)
    {
        super(Appleseed_2.getApplicationName());
        this.currentLogger = currentLogger;
    }

    public OnsetSystem getOnsetSystem() { return m_OSystem; }
    public OLogger getOLogger() { return currentLogger; }

    /** The host's date and time format in a DateFormat style (2 = MEDIUM). */
    public SimpleDateFormat getDateFormat(int style)
    {
        return (SimpleDateFormat) DateFormat.getDateTimeInstance(style, style);
    }

    public static boolean isOnMac()
    {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    public Preferences getPreferences()
    {
        return Preferences.userRoot().node("Appleseed");
    }
}
