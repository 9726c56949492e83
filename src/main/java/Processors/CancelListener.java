/*
 * Cancels the energy dialog on an action event by clearing its OK flag, then disposing the dialog.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
	private OProcessorEnergy.EnergyDialog owner;
	CancelListener(OProcessorEnergy.EnergyDialog obj)
	{
		owner = obj;
	}
	public final void actionPerformed(ActionEvent ae)
	{
		// The flag is set before dispose, so it already reads false once the dialog closes.
		owner.i_bOKClicked = false;
		owner.dispose();
	}
}
