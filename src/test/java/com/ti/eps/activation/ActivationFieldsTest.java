/*
 * Types chunks at the end of fields backed by IntegerDocument and AlphaNumDocument and checks the
 * text that is left; each refused chunk leaves the text unchanged.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

/** The serial and licence fields of ManualActivationDialog take only their characters and lengths. */
public class ActivationFieldsTest {

    private static String type(JTextField field, String... inputs) {
        for (String s : inputs) {
            // The caret goes to the end before each chunk, so replaceSelection appends through the
            // document's insertString.
            field.setCaretPosition(field.getText().length());
            field.replaceSelection(s);
        }
        return field.getText();
    }

    @Test
    public void licenceFieldTakesDigitsUpToItsLength() {
        JTextField field = new JTextField();
        field.setDocument(new IntegerDocument(5));
        // "a" and "3-" are refused whole, and "56" would make 6 of 5.
        assertEquals("1234", type(field, "12", "a", "3-", "34", "56"));
    }

    @Test
    public void serialFieldTakesLettersAndDigitsUpToItsLength() {
        JTextField field = new JTextField();
        field.setDocument(new AlphaNumDocument(4));
        // Space, "-" and "é" fail isAccepted, and "99" would make 5 of 4.
        assertEquals("A1b", type(field, "A1", " ", "b", "-", "é", "99"));
    }
}
