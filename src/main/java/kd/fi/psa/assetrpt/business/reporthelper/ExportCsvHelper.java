/*
 * Wraps construction of the platform CSV writer and turns a finished writer's file into a path
 * string that callers use as the export URL.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;

import kd.bos.entity.MainEntityType;
import kd.bos.export.po.ExportFileInfo;
import kd.bos.mvc.export.ExportCsvWriter;

public class ExportCsvHelper {
    public static ExportCsvWriter getExportCsvWriter(String[] headNames, Charset charset,
                                              MainEntityType mainEntityType, String fileName, File saveDir){
        return new ExportCsvWriter(headNames,charset,mainEntityType,fileName, saveDir);
    }
    public static String getTempUrl(ExportCsvWriter csvWriter){
        ExportFileInfo exportFileInfo = new ExportFileInfo();
        exportFileInfo.setUrl(csvWriter.getCsvFile().getAbsolutePath());
        // The singleton list is read straight back, so the result is always the CSV file's
        // absolute path set on the line above.
        String tempUrl = Collections.singletonList(exportFileInfo).get(0).getUrl();
        return tempUrl;
    }
}
