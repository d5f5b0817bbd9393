/*
 * Builds the contract report for a date range. getQueryQFilter selects audited contracts with
 * validstatus B whose term overlaps the range. The range-based export writes the rows to CSV, and
 * setNewValue rounds their total and paid amounts to two places. Only the two-date export is
 * implemented.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class ContractRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        // The single-date export is not offered for this report and always returns null.
        return null;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // Rows come from psa_contractbill through the base class; a null start or end date is
        // passed to the export as an empty string.
        DynamicObjectCollection collection = super.queryDataCollection(startDate, endDate, "psa_contractbill", "psa_contractbill_EXPT_S", "QueryContractBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("startdate", startDate == null ? "" : DateUtils.formatString(startDate, "yyyy-MM-dd"));
        params.put("enddate", endDate == null ? "" : DateUtils.formatString(endDate, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.CONTRACT.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_contractbill", "psa_contractbill_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public QFilter getQueryQFilter(Date startDate, Date endDate) {
        // A contract is kept when its term ends on or after startDate and either biztimebegin or
        // biztime falls on or before endDate. So a contract spanning the whole range qualifies,
        // and so does one that starts or ends inside it.
        QFilter qFilter = new QFilter("billstatus", "=", "C").and(new QFilter("validstatus", "=", "B"));
        /**
         * 只筛选出存续期内的合同
         */
        QFilter dateFilter = new QFilter("biztimeend", ">=", startDate)
                .and(
                        new QFilter("biztimebegin", "<=", endDate)
                                .or("biztime", "<=", endDate)
                );

        qFilter.and(dateFilter);
        return qFilter;
    }

    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {
        // Rounds both totals half-up to two places, so 1234.565 becomes 1234.57; null values are
        // left as they are, and needSelectIds is not consulted.
        for (DynamicObject dynamicContract : dataCollection) {
            BigDecimal totalAllAmount = dynamicContract.getBigDecimal("totalallamount");
            if (totalAllAmount != null) {
                dynamicContract.set("totalallamount", totalAllAmount.setScale(2, RoundingMode.HALF_UP));
            }
            BigDecimal paidAllAmount = dynamicContract.getBigDecimal("paidallamount");
            if (paidAllAmount != null) {
                dynamicContract.set("paidallamount", paidAllAmount.setScale(2, RoundingMode.HALF_UP));
            }
        }
    }
}
