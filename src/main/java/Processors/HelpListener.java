package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener
{
	private OProcessorEnergy.EnergyDialog owner;
	HelpListener(OProcessorEnergy.EnergyDialog targetInstance)
	{
		owner = targetInstance;
	}
	public final void actionPerformed(ActionEvent ae)
	{
		// Opens help on the help page path that the processor set in initObject.
		owner.launchHelpBrowser(owner.energyProcessor.helpFilePath);
	}
}
