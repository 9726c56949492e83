/*
 * Passes each action event on to the energy dialog's updateRadioButtonState; the dialog is fixed
 * in the constructor.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioUpdateListener implements ActionListener
	{
		private OProcessorEnergy.EnergyDialog owner;
		RadioUpdateListener(OProcessorEnergy.EnergyDialog dlg)
		{
			owner = dlg;
		}
		public final void actionPerformed(ActionEvent ae)
		{
			owner.updateRadioButtonState();
		}
	}
