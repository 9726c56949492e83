/*
 * Calls updateRadioButtonState on the energy dialog given at construction whenever an action event
 * arrives, without reading the event itself.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioStateListener implements ActionListener
{
	private OProcessorEnergy.EnergyDialog owner;
	RadioStateListener(OProcessorEnergy.EnergyDialog targetInstance)
	{
		owner = targetInstance;
	}
	public final void actionPerformed(ActionEvent ae)
	{
		owner.updateRadioButtonState();
	}
}
