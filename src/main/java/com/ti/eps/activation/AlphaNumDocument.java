package com.ti.eps.activation;

/**
 * Text field document that takes only ASCII letters and digits, up to a maximum length.
 */
public class AlphaNumDocument extends IntegerDocument
{
    private static final long serialVersionUID = 1L;

    public AlphaNumDocument(int maxLength)
    {
        super(maxLength);
    }

    @Override
    protected boolean isAccepted(char c)
    {
        return super.isAccepted(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
