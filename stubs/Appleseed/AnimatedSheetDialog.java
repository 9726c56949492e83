// Plain stand-in of the host program's sheet dialog: a modal dialog laid out with a GridBagLayout.
package Appleseed;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class AnimatedSheetDialog extends ODialog
{
    public AnimatedSheetDialog(AppleseedFrame parent, String title)
    {
        super(parent, title, true);
        getContentPane().setLayout(new GridBagLayout());
    }

    /** Shows the message over this dialog and returns once it is closed; then tells the listener, if any. */
    public void showOKSheet(String message, ActionListener listener)
    {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
        if (listener != null)
        {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
        }
    }
}
