// Plain stand-in of the host program's OMeasurementH21: the measurement of a logger's smart sensor.
package OLServices;

public class OMeasurementH21 extends OMeasurement
{
    private String partNumber;
    private String serialNumber;
    private int subSensorNumber;

    public OMeasurementH21(String partNumber, String serialNumber, int subSensorNumber,
        String prop, double minWorking, double maxWorking)
    {
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.subSensorNumber = subSensorNumber;
        m_strProp = prop;
        m_strLongProp = prop;
        m_dblMinWorkingReal = minWorking;
        m_dblMaxWorkingReal = maxWorking;
    }

    public String getPartNumber() { return partNumber; }
    public String getSerialNumber() { return serialNumber; }
    public int getSubSensorNumber() { return subSensorNumber; }
}
