package Processors;

import Graphing.ULGHelp;

import OLServices.OMeasurement;

import java.util.ResourceBundle;

/**
 *  Handle energy units.
 *
 */
public class OMEnergy extends OMeasurement
{
   protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");


	/**
	 * Only kWh is registered, so index 0 is at once the current unit and the SI and US default;
	 * min and max become the working range.
	 */
	public OMEnergy(double min, double max)
	{
      m_strLongProp = processorsBundle.getString("energy");
      m_strProp = processorsBundle.getString("energy");

		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = processorsBundle.getString("kwh");

      m_iCurrentUnitIndex = 0;

      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;

      m_strAllValuePatterns = new String[1];
      // Three decimals, to match the 0.001 rounding step below.
      m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0 / 1000.0;

      m_dblMinWorkingReal = min;
      m_dblMaxWorkingReal = max;
	}

   //-----------------------------------------------------------------
   public double Xfer(int iDays[])
   {
      // Returns only the first element; an empty array throws ArrayIndexOutOfBoundsException.
      return(iDays[0]);
   }
   //-----------------------------------------------------------------
   /**
    *  Convert the value from the current units for this object to
    *  the units given by the parameter iUnits
    */
   public double convertTo(double value, int iUnits)
   {
      // The -888.88 bad-data flag is returned unconverted and unrounded, so callers can still
      // recognize it.
      double valueCvt = value;

      // handle bad data flagged at -888.88
      if (valueCvt == -888.88)
         return(valueCvt);

      // convert first??
      switch (m_iCurrentUnitIndex)
      {
         // The value is first brought to kWh, then converted to the target unit.
         case 0:
            // no need to convert
            break;

         case 1:
            // For example, 2500 Wh becomes 2.5 kWh.
            valueCvt = WhToKWh(valueCvt);
            break;

         // For an unknown current unit, the value is returned as given, with no target conversion
         // and no rounding.
         default:
            // no conversion
            return(valueCvt);
      }

      switch (iUnits)
      {
         case 0:
            return(ULGHelp.roundTo(valueCvt, m_dblRoundingValues[iUnits]));

         case 1:
            valueCvt = KWhToWh(valueCvt);
            return(ULGHelp.roundTo(valueCvt, m_dblRoundingValues[iUnits]));

         // For an unknown target unit, the kWh value is returned unrounded.
         default:
            return(valueCvt);
      }
   }
   //-----------------------------------------------------------------
   /**
    *  Take the value and convert from the parameter iUnits back to
    *  the current units for this object
    */
   public double convertFrom(double value, int iUnits)
   {
      double valueCvt = value;

      // handle bad data flagged at -888.88
      if (valueCvt == -888.88)
         return(valueCvt);

      // convert first??
      switch (iUnits)
      {
         // The value is first brought from iUnits to kWh, then to the current unit.
         case 0:
            // no need to convert
            break;

         case 1:
            valueCvt = WhToKWh(valueCvt);
            break;

         // For an unknown source unit, the value is returned as given and unrounded.
         default:
            // no conversion
            return(valueCvt);
      }

      switch (m_iCurrentUnitIndex)
      {
         case 0:
            return(ULGHelp.roundTo(valueCvt, m_dblRoundingValues[m_iCurrentUnitIndex]));

         case 1:
            valueCvt = KWhToWh(valueCvt);
            return(ULGHelp.roundTo(valueCvt, m_dblRoundingValues[m_iCurrentUnitIndex]));

         default:
            return(valueCvt);
      }

   }
   //-----------------------------------------------------------------
   public double WhToKWh(double value)
   {
      return(value * (1.0 / 1000.0));
   }
   //-----------------------------------------------------------------
   public double KWhToWh(double value)
   {
      // For example, 2.5 kWh becomes 2500 Wh.
      return(value * 1000.0);
   }
   //-----------------------------------------------------------------
}
