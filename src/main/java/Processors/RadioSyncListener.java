/*
 * On any action event, asks the owning energy dialog to update its radio button state; the event
 * object goes unread.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioSyncListener implements ActionListener
{
	private OProcessorEnergy.EnergyDialog owner;
	RadioSyncListener(OProcessorEnergy.EnergyDialog obj)
	{
		owner = obj;	
	}
	public final void actionPerformed(ActionEvent ae)
	{
		owner.updateRadioButtonState();	
	}
}
