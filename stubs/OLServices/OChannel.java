// Plain stand-in of the host program's OChannel: one data series and what the energy assistant reads and sets on it.
package OLServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class OChannel
{
    private int chanIdentifier;
    private boolean linearScaled;
    private boolean real;
    private boolean enabled;
    private OMeasurement measurement;
    private double[] sensorData = new double[0];
    private int sampleCount;
    // milliseconds
    private long[] timeArray;
    private Calendar firstSampleTime;
    private ArrayList intervals = new ArrayList();
    private double firstRealScalingValue;
    private double secondRealScalingValue;
    private double channelMin;
    private double channelMax;
    private double average;
    private double stdDev;
    private String shortDescription;
    private String longDescription;
    private String location;
    private String[] customInfo;
    private OLogger logger;
    private OLaunchParameters loggerParameters;

    public int getChanIdentifier() { return chanIdentifier; }
    public void setChanIdentifier(int id) { chanIdentifier = id; }
    public boolean isLinearScaled() { return linearScaled; }
    public void setReal(boolean isReal) { real = isReal; }
    public void setEnabled(boolean isEnabled) { enabled = isEnabled; }

    public OMeasurement getObjMeasurement() { return measurement; }
    public OMeasurement getMeasurementObj() { return measurement; }
    public void setObjMeasurement(OMeasurement m) { measurement = m; }

    /** Appends the first count values to the series' readings. */
    public void addSensorData(double[] data, int count)
    {
        double[] all = Arrays.copyOf(sensorData, sensorData.length + count);
        System.arraycopy(data, 0, all, sensorData.length, count);
        sensorData = all;
    }

    public double[] getSensorData() { return sensorData; }
    public int getSampleCount() { return sampleCount; }
    public void setSampleCount(int count) { sampleCount = count; }
    public long[] getTimeArray() { return timeArray; }
    public void setTimeArray(long[] times) { timeArray = times; }
    public Calendar getFirstSampleTime() { return firstSampleTime; }
    public void setFirstSampleTime(Calendar time) { firstSampleTime = time; }

    public ArrayList getIntervals() { return intervals; }
    public void setIntervals(ArrayList items) { intervals = items; }

    /** The i-th interval item, or null when there is none. */
    public OIntervalItem getIntervalItem(int i)
    {
        return (intervals != null && i < intervals.size()) ? (OIntervalItem) intervals.get(i) : null;
    }

    public double getFirstRealScalingValue() { return firstRealScalingValue; }
    public void setFirstRealScalingValue(double value) { firstRealScalingValue = value; }
    public double getSecondRealScalingValue() { return secondRealScalingValue; }
    public void setSecondRealScalingValue(double value) { secondRealScalingValue = value; }
    public void setChannelMin(double value) { channelMin = value; }
    public void setChannelMax(double value) { channelMax = value; }
    public void setAverage(double value) { average = value; }
    public void setStdDev(double value) { stdDev = value; }

    public String getShortDescription() { return shortDescription; }
    public void setShortDescription(String text) { shortDescription = text; }
    public String getLongDescription() { return longDescription; }
    public void setLongDescription(String text) { longDescription = text; }
    public String getLocation() { return location; }
    public String[] getCustomInfo() { return customInfo; }
    public void setCustomInfo(String[] info) { customInfo = info; }

    public OLogger getOLogger() { return logger; }
    public void setOLogger(OLogger l) { logger = l; }
    public OLaunchParameters getLoggerParameters() { return loggerParameters; }
    public void setLoggerParameters(OLaunchParameters params) { loggerParameters = params; }

    /** The serial number of the logger's sensor, or null when the measurement is not one. */
    public String getSerialNumber()
    {
        return (measurement instanceof OMeasurementH21) ? ((OMeasurementH21) measurement).getSerialNumber() : null;
    }

    /** The sensor's sub-sensor number, or -1 when the measurement is not one. */
    public int getSubSensorNumber()
    {
        return (measurement instanceof OMeasurementH21) ? ((OMeasurementH21) measurement).getSubSensorNumber() : -1;
    }
}
