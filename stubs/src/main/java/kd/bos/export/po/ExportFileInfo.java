/*
 * Stand-in for the platform: an exported file's URL.
 */
package kd.bos.export.po;

public class ExportFileInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
