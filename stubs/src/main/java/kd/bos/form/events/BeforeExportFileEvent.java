/*
 * Stand-in for the platform: a list export about to write its file; the name may be changed.
 */
package kd.bos.form.events;

public class BeforeExportFileEvent {
    private String fileName;

    public BeforeExportFileEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
