/*
 * Builds the accounts-payable export by pulling merged rows for the shared receivable/payable
 * account entity through the base helper, tagging them with the cutoff date and the ACCOUNTPAYABLE
 * report type, and handing them to RptExportCsvHelper, which returns the download location. The
 * query filter is the base class's shared account filter called with the flag "-1", and merging is
 * left to the base implementation.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class PayAccountRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryMergeDataCollection(dateParam,
                "psa_reptpl_recepayaccount", "psa_reptpl_payaccount_EXPT_S", "QueryPayAccountBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        // The date travels as text, and RptExportCsvHelper parses it back with the same yyyy-MM-dd
        // pattern to build the file name.
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.ACCOUNTPAYABLE.getValue());
        return RptExportCsvHelper.export(collection, "psa_reptpl_recepayaccount", "psa_reptpl_payaccount_EXPT_S", params, isTask);
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }

    /**
     * 根据参数获取应付账款单据过滤条件
     *
     * @param dateParam 截止日期
     * @return 过滤条件
     */
    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        QFilter qFilter = getRecePayAccountQueryQFilter(dateParam, "-1");
        return qFilter;
    }

    @Override
    public DynamicObjectCollection getMergeDataCollection(String algoKey, String entityName, QFilter qFilter, Date dateParam) {
        DynamicObjectCollection srcCollection = super.getMergedDataCollection(algoKey, entityName, qFilter, dateParam);
        return srcCollection;
    }
}
