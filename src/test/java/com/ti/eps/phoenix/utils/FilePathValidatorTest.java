/*
 * Runs each FilePathValidator check on a single case that should trip it, then runs isValid on an
 * ordinary name.
 */
package com.ti.eps.phoenix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The checks that the save chooser applies to a file name before it saves. */
public class FilePathValidatorTest {

    /**
     * new char[n] holds n zero characters, and each one is replaced by c, so repeat('n', 3) gives
     * "nnn".
     */
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void refusesIllegalCharactersReservedNamesAndLongNames() {
        assertTrue(new FilePathValidator(new File("/tmp/a?b.phx")).containsIllegalCharacters());
        assertTrue(new FilePathValidator(new File("/tmp/a:b.phx")).containsIllegalCharacters());
        assertTrue(new FilePathValidator(new File("/tmp/COM1.phx")).isIllegalName());
        // A name that only begins with a reserved name, such as com10, is not refused.
        assertFalse(new FilePathValidator(new File("/tmp/com10.phx")).isIllegalName());
        assertFalse(new FilePathValidator(new File("/tmp/" + repeat('n', 255))).isFileNameLengthValid());
        // The path is the 250-character folder, a slash and x.phx, so 256 characters in total, and
        // it fails the path length check.
        assertFalse(new FilePathValidator(new File(repeat('d', 250) + "/x.phx")).isPathLengthValid());
        // A space in the name does not make it invalid.
        assertTrue(new FilePathValidator(new File("/tmp/work 1.phx")).isValid());
    }
}
