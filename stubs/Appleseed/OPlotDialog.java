// Plain stand-in of the host program's plot dialog: the data set a processor works on and the saved parameter sets.
package Appleseed;

import OLServices.ODataSet;

import java.util.ArrayList;

public class OPlotDialog
{
    private ODataSet dataSet;
    // true when the dialog is the preset extension, which saves parameter sets instead of plotting
    private boolean psdaExtension;
    private ArrayList parameterSets = new ArrayList();

    public OPlotDialog(ODataSet dataSet, boolean psdaExtension)
    {
        this.dataSet = dataSet;
        this.psdaExtension = psdaExtension;
    }

    public ODataSet getDataSet() { return dataSet; }
    public boolean isPsdaExtension() { return psdaExtension; }
    public ArrayList getParameterSets() { return parameterSets; }

    /** Reloads the saved parameter sets with the DA id daID from the data set's logger. */
    public void loadParameterSets(String daID)
    {
        parameterSets = dataSet.getLogger().getLaunchParameters().getDA_Params(daID);
    }
}
