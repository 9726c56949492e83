// Plain stand-in of the host program's launch parameters: the parameter sets a logger was launched with.
package OLServices;

import java.util.ArrayList;

public class OLaunchParameters
{
    private ArrayList daParams = new ArrayList();

    public ArrayList getDA_Params() { return daParams; }

    /** The saved parameter sets whose DA id is daID, in launch order. */
    public ArrayList getDA_Params(String daID)
    {
        ArrayList sets = new ArrayList();
        for (Object set : daParams)
        {
            if (daID.equals(((OLDataAssistantParams) set).getDA_ID()))
            {
                sets.add(set);
            }
        }
        return sets;
    }
}
