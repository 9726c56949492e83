// Plain stand-in of the host program's ODataSet: the series read out of one logger.
package OLServices;

import java.util.ArrayList;

public class ODataSet
{
    private ArrayList channels = new ArrayList();
    private OLogger logger;

    public ODataSet(OLogger logger)
    {
        this.logger = logger;
    }

    public ArrayList getChannels() { return channels; }
    public OLogger getLogger() { return logger; }

    /** Appends the series and returns the new number of series. */
    public int addChannelObject(OChannel channel)
    {
        channels.add(channel);
        return channels.size();
    }
}
