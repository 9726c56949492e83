// Plain stand-in of the host program's DocumentSizeFilter: refuses text that would make a document too long.
package Appleseed;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentSizeFilter extends DocumentFilter
{
    private int maxCharacters;

    public DocumentSizeFilter(int maxCharacters)
    {
        this.maxCharacters = maxCharacters;
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
        throws BadLocationException
    {
        replace(fb, offset, 0, text, attr);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
        throws BadLocationException
    {
        int added = (text == null) ? 0 : text.length();
        if (fb.getDocument().getLength() - length + added <= maxCharacters)
        {
            super.replace(fb, offset, length, text, attr);
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
