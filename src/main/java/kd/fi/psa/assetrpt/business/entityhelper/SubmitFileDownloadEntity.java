/*
 * Records a generated report file as a new psa_submitfiledownload bill with the file attached.
 * save first clears the isnew flag on earlier bills with the same report type and dates, then
 * saves the new bill marked isnew. It then stores the stream in the temporary file cache, copies
 * it to the file service under the new bill's primary key and registers it in the bill's
 * attachmentpanel. The new bill must be saved before the attachment steps, since they need its
 * primary key.
 */
package kd.fi.psa.assetrpt.business.entityhelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class SubmitFileDownloadEntity {

    private static final Log log = LogFactory.getLog(SubmitFileDownloadEntity.class);

    /**
     * params must hold enddate and reporttype, optionally startdate, with dates as yyyy-MM-dd. A
     * caught KDException is logged and an empty string is returned; other exception types
     * propagate.
     */
    public String save(HashMap<String, String> params, InputStream inputStream, int size, String fileName) {
        try {
            Date endDate = DateUtils.stringToDate(params.get("enddate"), "yyyy-MM-dd");
            String reportType = params.get("reporttype");
            Date startDate = null;
            if(params.containsKey("startdate")){
                startDate = DateUtils.stringToDate(params.get("startdate"), "yyyy-MM-dd");
            }
            // 将下载表中最新标识修改为false
            updateIsnew(reportType, endDate,startDate);
            // 保存新的数据
            DynamicObject newBill = saveNewBill(reportType, endDate, startDate);
            // 获取系统服务临时路径导出
            String saveUrl = CacheFactory.getCommonCacheFactory()
                    .getTempFileCache().saveAsUrl(fileName, inputStream, 7200);
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("psa_submitfiledownload");
            String appId = dataEntityType.getAppId();
            String fileServiceFileUrl = AttachmentServiceHelper.saveTempToFileService(saveUrl, appId,"psa_submitfiledownload", newBill.getPkValue(), fileName);
            // One attachment entry with the file service URL, the caller-supplied size, the
            // current time and a random uid.
            List<Map<String, Object>> attachments = new ArrayList<>(1);
            Map<String, Object> attachmentMap = new HashMap<>(6);
            attachmentMap.put("lastModified", System.currentTimeMillis());
            attachmentMap.put("name", fileName);
            attachmentMap.put("size", size);
            attachmentMap.put("uid", UUID.randomUUID().toString());
            attachmentMap.put("url", fileServiceFileUrl);
            attachments.add(attachmentMap);
            AttachmentServiceHelper.upload("psa_submitfiledownload", newBill.getPkValue(), "attachmentpanel", attachments);
            // The URL returned is the temporary cache copy, not the file service copy.
            return saveUrl;
        } catch (KDException exception) {
            log.error(exception.getStackTraceMessage());
        }
        return "";
    }

    /**
     * Without a startDate no startdate condition is added, so every isnew bill with that report
     * type and end date is cleared, whatever its start date.
     */
    private void updateIsnew(String reportType, Date endDate, Date startDate) {
        QFilter qFilter = new QFilter("reporttype", "=", reportType).and("enddate", "=", endDate).and("isnew", "=", true);
        if(startDate != null){
            qFilter.and("startdate","=",startDate);
        }
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("psa_submitfiledownload", "id, isnew", new QFilter[]{qFilter});
        if (dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("isnew", false);
            }
            SaveServiceHelper.save(dynamicObjects);
        }
    }

    /**
     * Saved with billstatus C and isnew true through saveOperate; the same object is returned so
     * its primary key can key the attachment.
     */
    private DynamicObject saveNewBill(String reportType, Date endDate, Date startDate) {
        DynamicObject newDynamicObject = BusinessDataServiceHelper.newDynamicObject("psa_submitfiledownload");
        newDynamicObject.set("billstatus", "C");
        newDynamicObject.set("isnew", true);
        newDynamicObject.set("enddate", endDate);
        if(startDate != null){
            newDynamicObject.set("startdate",startDate);
        }
        newDynamicObject.set("reporttype", reportType);
        SaveServiceHelper.saveOperate("psa_submitfiledownload", new DynamicObject[]{newDynamicObject}, OperateOption.create());
        return newDynamicObject;
    }
}
