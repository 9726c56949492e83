/*
 * Refreshes the radio buttons of the energy dialog it was built with by calling
 * updateRadioButtonState on every action event.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioRefreshListener implements ActionListener
{
	private OProcessorEnergy.EnergyDialog owner;
	RadioRefreshListener(OProcessorEnergy.EnergyDialog obj)
	{
		owner = obj;
	}
	public final void actionPerformed(ActionEvent e)
	{
		owner.updateRadioButtonState();
	}
}
