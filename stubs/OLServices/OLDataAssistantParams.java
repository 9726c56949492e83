// Plain stand-in of the host program's OLDataAssistantParams: one saved parameter set of a data assistant.
package OLServices;

import java.util.ArrayList;

public class OLDataAssistantParams
{
    private long uniqueID;
    private String daID;
    private String daRawSeries;
    private String serialNumber;
    private String subSerialNumber;
    private String daVersion;
    private String newSeriesNotes;
    private ArrayList daParams = new ArrayList();
    private ArrayList newSeriesName = new ArrayList();
    private ArrayList generatedSeriesName = new ArrayList();
    private ArrayList generatedValue = new ArrayList();
    private ArrayList newUnits = new ArrayList();

    OLDataAssistantParams(long uniqueID)
    {
        this.uniqueID = uniqueID;
    }

    public long getUniqueID() { return uniqueID; }
    public String getDA_ID() { return daID; }
    public void setDA_ID(String id) { daID = id; }
    public String getDARawSeries() { return daRawSeries; }
    public void setDARawSeries(String series) { daRawSeries = series; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serial) { serialNumber = serial; }
    public String getSubSerialNumber() { return subSerialNumber; }
    public void setSubSerialNumber(String subSerial) { subSerialNumber = subSerial; }
    public void setDA_Version(String version) { daVersion = version; }
    public String getNewSeriesNotes() { return newSeriesNotes; }
    public void setNewSeriesNotes(String notes) { newSeriesNotes = notes; }
    public ArrayList getDA_Params() { return daParams; }
    public ArrayList getNewSeriesName() { return newSeriesName; }
    public ArrayList getGeneratedSeriesName() { return generatedSeriesName; }
    public ArrayList getGeneratedValue() { return generatedValue; }
    public ArrayList getNewUnits() { return newUnits; }
}
