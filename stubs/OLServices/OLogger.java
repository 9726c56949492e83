// Plain stand-in of the host program's logger: its logging interval, launch parameters and parameter sets.
package OLServices;

public class OLogger
{
    private static long lastUniqueID = 0;

    private double loggingInterval;
    private OLaunchParameters launchParameters = new OLaunchParameters();

    public OLogger(double loggingInterval)
    {
        this.loggingInterval = loggingInterval;
    }

    public double getLoggingInterval() { return loggingInterval; }
    public OLaunchParameters getLaunchParameters() { return launchParameters; }

    /** A new, empty parameter set with an id no other set has. */
    public synchronized OLDataAssistantParams createOLDataAssistantParams()
    {
        return new OLDataAssistantParams(++lastUniqueID);
    }
}
