/*
 * Turns a queried row collection into a CSV file and returns where it can be downloaded. export
 * reads the template columns, flattens their captions into the header, formats each row's values
 * by field type and buffers all rows. It then writes them through an ExportCsvWriter, reopens the
 * written temp file, and stores it either as a task download record or in the temporary file
 * cache. The file name comes from the organisation settings, the report type and the cutoff date
 * carried in params.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.export.ExportCsvWriter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.psa.assetrpt.business.entityhelper.EntityFactory;
import kd.fi.psa.assetrpt.business.entityhelper.SubmitFileDownloadEntity;
import kd.fi.psa.assetrpt.business.entityhelper.SubmitOrgSettingEntity;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

import org.apache.commons.io.FilenameUtils;

public class RptExportCsvHelper {

    private static Log log = LogFactory.getLog(RptExportCsvHelper.class);

    /**
     * params must hold "enddate" (yyyy-MM-dd text or empty) and "reporttype"; entityNumber drives
     * both the column lookup and the metadata used to recognise date and decimal fields.
     */
    public static String export(DynamicObjectCollection collection, String entityNumber, String templateNumber, HashMap<String, String> params, boolean isTask) {
        String url = "";
        List<KeyValue> fieldCaptions = ReportBaseHelper.getExportTemplateColumns(entityNumber, templateNumber);
        String[] headerNames = parseToCsvHeader(fieldCaptions);
        Date endDate = DateUtils.stringToDate(params.get("enddate"), "yyyy-MM-dd");
        String reportType = params.get("reporttype");
        String fileName = getFileName(reportType, endDate);
        MainEntityType mainType = MetadataServiceHelper.getDataEntityType(entityNumber);
        ExportCsvWriter csvWriter = ExportCsvHelper.getExportCsvWriter(headerNames, null, mainType, fileName, null);

        List<List<Object>> dataRows = new ArrayList<>();
        Map<String, IDataEntityProperty> allFields = mainType.getAllFields();
        int i = 0;
        for (DynamicObject row : collection) {
            List<Object> rowData = new ArrayList<>(10);
            // The check runs before a row is processed, and i counts the rows already handled, so
            // the row after the 10000000th aborts the export before any row is written.
            if (i >= 10000000) {
                throw new KDBizException(String.format(ResManager.loadKDString(
                                "本次需要导出的总数据行数超出CSV文件最大行数限制10000000行，请合理设置过滤条件，分批导出。",
                                "PSA-W-522288", "fi-psa-assetrpt"),
                        1048576));
            }
            for (KeyValue fieldCaption : fieldCaptions) {
                Object value = row.get(fieldCaption.key);
                if (value != null) {
                    IDataEntityProperty dataEntityProperty = allFields.get(fieldCaption.key);
                    // Dates are formatted only when the metadata says DateProp (date only) or
                    // DateTimeProp (with time); a Date under any other property type passes
                    // through unchanged.
                    if (value instanceof Date) {
                        if (dataEntityProperty instanceof DateProp) {
                            value = value == null ? "" : DateUtils.formatString((Date)value, "yyyy-MM-dd");
                        } else if (dataEntityProperty instanceof DateTimeProp) {
                            value = value == null ? "" : DateUtils.formatString((Date)value, "yyyy-MM-dd HH:mm:ss");
                        }
                    } else if (value instanceof BigDecimal && dataEntityProperty instanceof DecimalProp) {
                        BigDecimal v = (BigDecimal) value;
                        if (StringUtils.equals("psa_reptpl_recepayaccount", entityNumber)
                                && StringUtils.equals("rate",fieldCaption.key)) {
                            value = v.setScale(4, RoundingMode.HALF_UP).toPlainString();
                        } else {
                            value = v.setScale(2, RoundingMode.HALF_UP).toPlainString();
                        }
                    }
                }
                fillRowData(rowData, value);
            }
            dataRows.add(rowData);
            i++;
        }
        FileInputStream fis;
        try {
            // The writer is flushed and closed before its temp file is reopened below.
            csvWriter.lists2csv(dataRows);
            csvWriter.flush();
            csvWriter.close();
            fis = null;
        } catch (IOException e) {
            log.error(e);
            throw new KDBizException(ResManager.loadKDString("导出失败，请查看日志分析。",
                    "PSA-W-521865", "fi-psa-assetrpt"));
        }
        try {
            String tempUrl = ExportCsvHelper.getTempUrl(csvWriter);
            String path = FilenameUtils.getFullPath(tempUrl).concat(FilenameUtils.getName(tempUrl));
            // When the rebuilt path is empty nothing is stored and an empty url is returned.
            if (StringUtils.isNotEmpty(path)) {
                fis = new FileInputStream(
                        FilenameUtils.getFullPath(tempUrl).concat(FilenameUtils.getName(tempUrl)));
                url = getUrl(fis, fileName, params, isTask);
            }
        } catch (IOException e) {
            log.error(e);
            throw new KDBizException(ResManager.loadKDString("导出失败，请查看日志分析。",
                    "PSA-W-521865", "fi-psa-assetrpt"));
        } finally {
            if (fis != null) {
                safeIPClose(fis);
            }
        }
        return url;
    }

    /**
     * 关闭文件流
     *
     * @param fis
     */
    public static void safeIPClose(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

    /**
     * available() gives the byte count passed on. Task runs persist the file together with params
     * through SubmitFileDownloadEntity, while interactive runs put it in the temporary file cache
     * with the argument 7200.
     */
    private static String getUrl(FileInputStream fis, String fileName, HashMap<String, String> params, boolean isTask) throws IOException {
        int size = fis.available();
        if (isTask) {
            return EntityFactory.getService(SubmitFileDownloadEntity.class)
                    .save(params, fis, size, fileName);
        }
        return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, fis, 7200);
    }

    /**
     * Yields serialnumber_orgname_typename_01_date.csv and drops the serial prefix and its
     * underscore when the serial number is empty. An organisation name of 60 characters keeps only
     * its first 50, and a null end date leaves the date segment blank.
     */
    private static String getFileName(String reportType, Date endDate) {
        String reportTypeName = ReportTypeEnum.getName(reportType);
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        String serialNumber = orgInfo.get("centralserialnumber");
        String orgName = orgInfo.get("ffirmname");
        String date = endDate == null ? "" : DateUtils.formatString(endDate, "yyyy-MM-dd");
        if (orgName.length() > 50) {
            orgName = orgName.substring(0, 50);
        }
        if (StringUtils.isEmpty(serialNumber)) {
            return orgName + "_" + reportTypeName + "_01_" + date + ".csv";
        }
        return serialNumber + "_" + orgName + "_" + reportTypeName + "_01_" + date + ".csv";
    }

    /**
     * A List value is spread over consecutive cells rather than kept as one cell.
     */
    private static void fillRowData(List<Object> rowData, Object value) {
        if (value instanceof List) {
            rowData.addAll((List) value);
            return;
        }
        rowData.add(value);
    }

    private static String[] parseToCsvHeader(List<KeyValue> fieldCaptions) {
        List<String> headNamesList = new ArrayList<>();
        for (KeyValue fieldCaption : fieldCaptions) {
            setHeadName(fieldCaption, headNamesList);
        }
        return headNamesList.toArray(new String[0]);
    }

    /**
     * A String caption adds one header, and a KeyValue caption is followed recursively to its
     * inner value. Captions of any other type add no header.
     */
    private static void setHeadName(KeyValue fieldCaption, List<String> headNamesList) {
        if (fieldCaption.value instanceof String) {
            headNamesList.add(fieldCaption.value.toString());
        }
        if (fieldCaption.value instanceof KeyValue) {
            setHeadName((KeyValue) fieldCaption.value, headNamesList);
        }
    }
}
