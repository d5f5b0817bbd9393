/*
 * Stand-in for the platform: writes an export as a CSV file (header of captions, then rows)
 * in the given folder or the system temp folder; UTF-8 unless a charset is given.
 */
package kd.bos.mvc.export;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import kd.bos.entity.MainEntityType;

public class ExportCsvWriter {
    private final File csvFile;
    private final Writer writer;

    public ExportCsvWriter(String[] headNames, Charset charset, MainEntityType mainEntityType, String fileName, File saveDir) {
        File dir = saveDir != null ? saveDir : new File(System.getProperty("java.io.tmpdir"), "psa-export/" + UUID.randomUUID());
        csvFile = new File(dir, fileName);
        try {
            Files.createDirectories(dir.toPath());
            writer = new OutputStreamWriter(Files.newOutputStream(csvFile.toPath()), charset != null ? charset : StandardCharsets.UTF_8);
            writeLine(new ArrayList<>(Arrays.asList((Object[]) headNames)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void lists2csv(List<List<Object>> rows) throws IOException {
        for (List<Object> row : rows) {
            writeLine(row);
        }
    }

    public void flush() throws IOException {
        writer.flush();
    }

    public void close() throws IOException {
        writer.close();
    }

    public File getCsvFile() {
        return csvFile;
    }

    private void writeLine(List<Object> cells) throws IOException {
        StringBuilder line = new StringBuilder();
        boolean first = true;
        for (Object cell : cells) {
            String text = cell == null ? "" : cell.toString();
            if (text.contains(",") || text.contains("\"") || text.contains("\n")) {
                text = "\"" + text.replace("\"", "\"\"") + "\"";
            }
            line.append(first ? "" : ",").append(text);
            first = false;
        }
        writer.write(line.append("\r\n").toString());
    }
}
