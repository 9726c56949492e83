/*
 * Forwards each action event to the energy dialog's applySelection; the event's own details are
 * not read.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener
{
	private OProcessorEnergy.EnergyDialog owner;
	DialogActionListener(OProcessorEnergy.EnergyDialog obj)
	{
		owner = obj;
	}
	public final void actionPerformed(ActionEvent ae)
	{
		owner.applySelection();
	}
}
