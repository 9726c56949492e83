// Plain stand-in of the host application: its name, and a short start that does the host's part
// for the energy assistant: reads a CSV of pulse counts into a data set, loads the processor and
// runs it in plot mode or, with --preset, in preset mode (see README.md).
package Appleseed;

import OLServices.OChannel;
import OLServices.ODataSet;
import OLServices.OIntervalItem;
import OLServices.OLDataAssistantParams;
import OLServices.OLogger;
import OLServices.OMeasurement;
import OLServices.OMeasurementH21;

import Processors.OProcessorEnergy;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Appleseed_2
{
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getApplicationName()
    {
        return "Data Logger Host (stand-in)";
    }

    public static void main(String[] args) throws Exception
    {
        boolean preset = args.length > 1 && args[1].equals("--preset");
        File file = new File(args[0]);
        ODataSet dataSet = readPulseFile(file);

        AppleseedFrame frame = new AppleseedFrame(dataSet.getLogger());
        OProcessorEnergy processor = new OProcessorEnergy(frame);
        processor.initObject(frame, false);
        System.out.println(processor.getDescription());
        if (!processor.isProcessorUsable(dataSet))
        {
            System.out.println(file + " holds no pulse series");
            System.exit(1);
        }

        OPlotDialog plotDialog = new OPlotDialog(dataSet, preset);
        int firstNew = dataSet.getChannels().size();
        if (!preset)
        {
            processor.process(plotDialog, null);
            if (frame.m_ProgressDialog != null)
            {
                frame.m_ProgressDialog.dispose();
            }
        }
        else
        {
            processor.process(plotDialog, "Next");
            printSets("Saved parameter sets:", plotDialog.getParameterSets());
            if (!plotDialog.getParameterSets().isEmpty())
            {
                processor.setEditMode(true);
                processor.setSelectedParamSet(plotDialog.getParameterSets().size() - 1);
                processor.process(plotDialog, "Next");
                processor.setEditMode(false);
                printSets("After editing:", plotDialog.getParameterSets());
            }

            // as at read-out
            processor.preLoadPreSetData(dataSet);
            processor.generatePreDataSeries(dataSet);
            for (Object o : processor.getDAParams())
            {
                OLDataAssistantParams set = (OLDataAssistantParams) o;
                for (Object c : dataSet.getChannels())
                {
                    OChannel chan = (OChannel) c;
                    if (set.getSerialNumber().equals(chan.getSerialNumber()) &&
                        set.getSubSerialNumber().equals(String.valueOf(chan.getSubSensorNumber())))
                    {
                        processor.generatePreDataPoint(set, chan, chan.getSensorData()[0], false);
                        System.out.println("Point of " + set.getDARawSeries() + " at " + chan.getSensorData()[0] + " pulses: " +
                            set.getGeneratedSeriesName() + " " + set.getGeneratedValue() + " " + set.getNewUnits());
                    }
                }
            }
        }
        printSeries(dataSet, firstNew);
        System.exit(0);
    }

    /** One pulse series of one logger for each count column of the file. */
    public static ODataSet readPulseFile(File file) throws Exception
    {
        List<String> lines = Files.readAllLines(file.toPath());
        String[] header = lines.get(0).split(",");
        int rows = lines.size() - 1;
        long[] times = new long[rows];
        double[][] counts = new double[header.length][rows];
        for (int r = 0; r < rows; r++)
        {
            String[] fields = lines.get(r + 1).split(",");
            times[r] = TIME_FORMAT.parse(fields[0].trim()).getTime();
            for (int c = 1; c < header.length; c++)
            {
                counts[c][r] = Double.parseDouble(fields[c].trim());
            }
        }

        double intervalSeconds = (times[1] - times[0]) / 1000.0;
        OLogger logger = new OLogger(intervalSeconds);
        ODataSet dataSet = new ODataSet(logger);
        String serialNumber = file.getName().replaceFirst("\\.[^.]*$", "");
        for (int c = 1; c < header.length; c++)
        {
            String name = header[c].trim();
            OChannel chan = new OChannel();
            chan.setChanIdentifier(15);
            chan.setObjMeasurement(new OMeasurementH21("S-UCC-M006", serialNumber, c, name, 0.0, 1000.0));
            chan.setShortDescription(name);
            chan.setLongDescription(name);
            chan.addSensorData(counts[c], rows);
            chan.setSampleCount(rows);
            chan.setTimeArray(times);
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(times[0]);
            chan.setFirstSampleTime(first);
            ArrayList intervals = new ArrayList();
            intervals.add(new OIntervalItem(intervalSeconds));
            chan.setIntervals(intervals);
            chan.setOLogger(logger);
            chan.setLoggerParameters(logger.getLaunchParameters());
            dataSet.addChannelObject(chan);
        }
        return dataSet;
    }

    private static void printSets(String title, ArrayList sets)
    {
        System.out.println(title);
        for (Object o : sets)
        {
            OLDataAssistantParams set = (OLDataAssistantParams) o;
            System.out.println("  " + set.getDA_Params().get(0) + " names " + set.getNewSeriesName() +
                " notes \"" + set.getNewSeriesNotes() + "\"");
        }
    }

    private static void printSeries(ODataSet dataSet, int firstNew)
    {
        for (int i = firstNew; i < dataSet.getChannels().size(); i++)
        {
            OChannel chan = (OChannel) dataSet.getChannels().get(i);
            OMeasurement m = chan.getMeasurementObj();
            System.out.println("Series \"" + m.getProp() + "\" (" + m.getUnit() + ")");
            for (String info : chan.getCustomInfo())
            {
                System.out.println("  " + info);
            }
            DecimalFormat format = new DecimalFormat(m.getCurrentDisplayFormat());
            for (int s = 0; s < chan.getSampleCount(); s++)
            {
                System.out.println("  " + TIME_FORMAT.format(chan.getTimeArray()[s]) + "  " + format.format(chan.getSensorData()[s]));
            }
        }
    }
}
