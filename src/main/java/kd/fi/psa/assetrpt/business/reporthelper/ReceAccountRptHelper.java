/*
 * Builds the accounts-receivable export from the same merged account entity as the payable report,
 * using its own export template and the ACCOUNTRECEIVABLE report type. RptExportCsvHelper turns
 * the rows into a file and returns its location. Filtering goes through the base class's shared
 * account filter with the flag "1", and merging is delegated to the base class unchanged.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class ReceAccountRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        // The entity matches the payable-account export, and only the template and the report type
        // set the two reports apart.
        DynamicObjectCollection collection = super.queryMergeDataCollection(dateParam,
                "psa_reptpl_recepayaccount", "psa_reptpl_receaccount_EXPT_S", "QueryReceAccountBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.ACCOUNTRECEIVABLE.getValue());
        return RptExportCsvHelper.export(collection, "psa_reptpl_recepayaccount", "psa_reptpl_receaccount_EXPT_S", params, isTask);
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }

    /**
     * 根据参数获取应收账款单据过滤条件
     *
     * @param dateParam 截止日期
     * @return 过滤条件
     */
    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        QFilter qFilter = getRecePayAccountQueryQFilter(dateParam, "1");
        return qFilter;
    }

    @Override
    public DynamicObjectCollection getMergeDataCollection(String algoKey, String entityName, QFilter qFilter, Date dateParam) {
        DynamicObjectCollection srcCollection = super.getMergedDataCollection(algoKey, entityName, qFilter, dateParam);
        return srcCollection;
    }
}
