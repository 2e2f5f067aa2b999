/*
 * Swing document for text fields that takes an insertion only whole: the string is dropped when it
 * would push the length past maxLength or when isAccepted rejects any one of its characters, and
 * subclasses widen the allowed set by overriding isAccepted.
 */
package com.ti.eps.activation;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that takes only digits, up to a maximum length.
 */
public class IntegerDocument extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private int maxLength;

    public IntegerDocument(int maxLength)
    {
        this.maxLength = maxLength;
    }

    protected boolean isAccepted(char c)
    {
        return c >= '0' && c <= '9';
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        // With maxLength 5 and 4 characters already held, a 2-character paste gives 6 > 5 and
        // inserts nothing, not even the first character.
        if (str == null || getLength() + str.length() > maxLength)
        {
            return;
        }
        for (int i = 0; i < str.length(); i++)
        {
            if (!isAccepted(str.charAt(i)))
            {
                return;
            }
        }
        super.insertString(offset, str, a);
    }
}
