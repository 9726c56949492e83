// Plain stand-in of the host program's graphing helper: only the rounding the energy assistant calls.
package Graphing;

import java.math.BigDecimal;

public class ULGHelp
{
    /** The multiple of step nearest to value. */
    public static double roundTo(double value, double step)
    {
        return BigDecimal.valueOf(Math.round(value / step)).multiply(BigDecimal.valueOf(step)).doubleValue();
    }
}
