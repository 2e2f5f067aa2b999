/*
 * Checks that getExtension returns the lower-cased text after the last dot of the file name, or
 * null, and that accept takes folders and files with an added extension.
 */
package com.ti.eps.phoenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CustomFileFilterTest {

    @Test
    public void extensionIsLowerCaseWithoutTheDot() {
        // The dot in the folder name b.c is ignored, and for doc.tar.phx only the part after the
        // last dot is returned.
        assertEquals("phx", CustomFileFilter.getExtension(new File("/a/b.c/Doc.PHX")));
        assertEquals("phx", CustomFileFilter.getExtension(new File("doc.tar.phx")));
        assertNull(CustomFileFilter.getExtension(new File("/a/b.c/doc")));
        assertNull(CustomFileFilter.getExtension(new File("doc.")));
    }

    @Test
    public void acceptsFoldersAndListedExtensionsIgnoringCase() throws Exception {
        CustomFileFilter filter = new CustomFileFilter();
        filter.addExtension("PHX");
        // The directory is created on disk for this check.
        assertTrue(filter.accept(Files.createTempDirectory("dir").toFile()));
        assertTrue(filter.accept(new File("work.Phx")));
        assertFalse(filter.accept(new File("work.txt")));
        // A name that equals the extension but has no dot is refused.
        assertFalse(filter.accept(new File("phx")));
    }
}
