// Plain stand-in of the host program's processor base class: the fields and members the energy assistant uses.
package Appleseed;

import OLServices.ODataSet;
import OLServices.OLDataAssistantParams;
import OLServices.OLaunchParameters;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public abstract class OProcessor
{
    protected String m_bVersion;
    protected String m_strMinHOBOwareVersion;
    protected boolean m_bSubSecondSupport;
    protected String m_strShortDesc;
    protected String m_strLongDesc;

    private AppleseedFrame appleseedFrame;
    private ArrayList channelDepList = new ArrayList();
    private ArrayList channelDepMustBeEnabled = new ArrayList();
    private ArrayList channelDepRequired = new ArrayList();

    // the saved parameter sets of this processor, and the launch parameters they were loaded from
    private ArrayList daParams = new ArrayList();
    private OLaunchParameters launchParameters;
    private boolean editMode;
    private int selectedParamSet = -1;
    private long workingParamSetID = -1L;

    public OProcessor()
    {
    }

    public OProcessor(AppleseedFrame frame)
    {
        appleseedFrame = frame;
    }

    public void initObject(AppleseedFrame frame, boolean loadingFromDisk)
    {
        appleseedFrame = frame;
    }

    /** The DA id of this processor's parameter sets. */
    protected abstract String getQUERY_NAME();

    public AppleseedFrame getAppleseedFrame() { return appleseedFrame; }
    public ArrayList getChannelDepList() { return channelDepList; }
    public ArrayList getChannelDepMustBeEnabled() { return channelDepMustBeEnabled; }
    public ArrayList getChannelDepRequired() { return channelDepRequired; }
    public String getVersion() { return m_bVersion; }

    public boolean isProcessorUsable(ODataSet dataSet)
    {
        return dataSet != null && !dataSet.getChannels().isEmpty();
    }

    /**
     * Copies the processor's help page name.htm out of the classpath into the folder called folder
     * under the system temp directory, and returns that folder's path.
     */
    public String installHelpSystem(String name, String folder)
    {
        File helpFolder = new File(System.getProperty("java.io.tmpdir"), folder);
        helpFolder.mkdirs();
        try (InputStream page = getClass().getResourceAsStream(name + ".htm"))
        {
            Files.copy(page, new File(helpFolder, name + ".htm").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (Exception e)
        {
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("No help page " + name + ".htm installed: " + e);
        }
        return helpFolder.getPath();
    }

    /** Loads this processor's saved parameter sets from the data set's logger. */
    public void preLoadPreSetData(ODataSet dataSet)
    {
        launchParameters = dataSet.getLogger().getLaunchParameters();
        daParams = launchParameters.getDA_Params(getQUERY_NAME());
    }

    public ArrayList getDAParams() { return daParams; }

    public boolean isInEditMode() { return editMode; }
    public void setEditMode(boolean edit) { editMode = edit; }
    /** The index in getDAParams() of the set to edit, or -1. */
    public int getSelectedParamSet() { return selectedParamSet; }
    public void setSelectedParamSet(int index) { selectedParamSet = index; }
    public void setWorkingParamSetID(long id) { workingParamSetID = id; }

    /** The index in the launch parameters of the set being edited, with the DA id of set, or -1. */
    public int scanDAListForMatch(OLDataAssistantParams set)
    {
        ArrayList sets = (launchParameters == null) ? new ArrayList() : launchParameters.getDA_Params();
        for (int i = 0; i < sets.size(); i++)
        {
            OLDataAssistantParams saved = (OLDataAssistantParams) sets.get(i);
            if (saved.getUniqueID() == workingParamSetID && saved.getDA_ID().equals(set.getDA_ID()))
            {
                return i;
            }
        }
        return -1;
    }
}
