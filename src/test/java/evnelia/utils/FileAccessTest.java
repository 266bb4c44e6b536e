/*
 * Checks that FileAccess.fileExists returns false for a name missing from a new temporary folder,
 * and true once that file is created there.
 */
package evnelia.utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Test;

public class FileAccessTest {

    @Test
    public void testFileExistsFindsTheFileInTheFolder() throws Exception {
        File folder = Files.createTempDirectory("log").toFile();
        Assert.assertFalse(FileAccess.fileExists(folder.getPath(), "log.csv"));
        // Creation must succeed, so the last check tests a file that really exists.
        Assert.assertTrue(new File(folder, "log.csv").createNewFile());
        Assert.assertTrue(FileAccess.fileExists(folder.getPath(), "log.csv"));
    }
}
