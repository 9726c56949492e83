// Plain stand-in of the host program's OMeasurement: the fields and members the energy assistant uses.
package OLServices;

public class OMeasurement
{
    protected String m_strProp = "";
    protected String m_strLongProp = "";
    protected String[] m_strAllPossibleUnits = { "" };
    protected int m_iCurrentUnitIndex;
    protected int m_iDefaultSIIndex;
    protected int m_iDefaultUSIndex;
    protected String[] m_strAllValuePatterns = { "#,##0.00;-#,##0.00" };
    // the rounding step of each unit
    protected double[] m_dblRoundingValues = { 0.01 };
    protected double m_dblMinWorkingReal;
    protected double m_dblMaxWorkingReal;

    public String getProp() { return m_strProp; }
    public void setProp(String prop) { m_strProp = prop; }
    public String getLongProp() { return m_strLongProp; }
    public void setLongProp(String prop) { m_strLongProp = prop; }

    /** The name of the current unit. */
    public String getUnit() { return m_strAllPossibleUnits[m_iCurrentUnitIndex]; }
    public void setUnit(String unit) { m_strAllPossibleUnits[m_iCurrentUnitIndex] = unit; }

    /** {min, max} */
    public double[] getSensorWorkingRange()
    {
        return new double[] { m_dblMinWorkingReal, m_dblMaxWorkingReal };
    }

    public String getCurrentDisplayFormat() { return getDisplayFormat(m_iCurrentUnitIndex); }
    public String getDisplayFormat(int unitIndex) { return m_strAllValuePatterns[unitIndex]; }
    public void setDisplayFormat(String pattern) { m_strAllValuePatterns[m_iCurrentUnitIndex] = pattern; }

    /** The rounding step of the current unit, e.g. 0.01 for two places. */
    public double getNumDecPlaces() { return m_dblRoundingValues[m_iCurrentUnitIndex]; }
    public void setNumDecPlaces(double step) { m_dblRoundingValues[m_iCurrentUnitIndex] = step; }

    public int getPrefUSUnitIndex() { return m_iDefaultUSIndex; }
}
