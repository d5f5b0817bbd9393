/*
 * Exports fund-settlement bills for a date range: the inherited range query loads the rows with
 * the filter built here, and RptExportCsvHelper.export writes them with both dates and the report
 * type as parameters. The filter keeps nonzero amounts within the range. It also drops rows whose
 * datasource is fromifm unless the containinnerfinance parameter of the root org is set.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.helper.AppParameterHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * 资金交收管理
 */
public class FundSettleRptHelper extends ReportBaseHelper implements IReportBaseHelper {
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        // Only the range export is supported here, so the single-date variant returns null.
        return null;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(startDate, endDate, "psa_fundsettlebill",
                "psa_fundsettlebill_EXPT_S", "QueryFundSettleBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("startdate", startDate == null ? "" : DateUtils.formatString(startDate, "yyyy-MM-dd"));
        params.put("enddate", endDate == null ? "" : DateUtils.formatString(endDate, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.FUNDSETTLE.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_fundsettlebill",
                "psa_fundsettlebill_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public QFilter getQueryQFilter(Date startDate, Date endDate) {

        // The end date is moved forward one day, so the strict < bound still takes in every trade
        // on the end date itself.
        endDate = DateUtils.getNextDay(endDate, 1);
        QFilter dateFilter = new QFilter("banktradedate", "<", endDate).and("banktradedate", ">=", startDate);
        // Rows with a zero amount are never exported.
        QFilter amountFilter = new QFilter("amount", "!=", new BigDecimal(0));
        QFilter qFilternew = dateFilter.and(amountFilter);
        //获取集团顶级组织的集团应用参数
        long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
        // The parameter is read from the root org, so it applies to the whole group and not to any
        // single org.
        boolean containinnerfinance = (boolean) AppParameterHelper.getPSAAppParameter(rootOrgId, "containinnerfinance");
        //布尔值为true  不屏蔽，    布尔值为false  屏蔽
        if (!containinnerfinance) {
        qFilternew.and("datasource", "!=", "fromifm");}
        return qFilternew;
    }
}
