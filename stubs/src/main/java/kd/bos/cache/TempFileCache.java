/*
 * Stand-in for the platform: the temporary file cache; a file is kept under the system temp
 * folder and its path is the URL returned.
 */
package kd.bos.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TempFileCache {
    public String saveAsUrl(String fileName, InputStream in, int timeout) {
        File file = new File(new File(System.getProperty("java.io.tmpdir"), "psa-tempfile/" + UUID.randomUUID()), fileName);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
