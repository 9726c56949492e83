// Plain stand-in of the host program's interval item: one logging interval of a series.
package OLServices;

public class OIntervalItem
{
    private double logIntervalSeconds;

    /** -1 marks a variable-length interval. */
    public OIntervalItem(double logIntervalSeconds)
    {
        this.logIntervalSeconds = logIntervalSeconds;
    }

    public double getLogIntervalSeconds() { return logIntervalSeconds; }
}
