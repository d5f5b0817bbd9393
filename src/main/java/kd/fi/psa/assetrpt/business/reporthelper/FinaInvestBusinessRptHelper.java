/*
 * Exports a wealth-management holdings report for one as-of date: the inherited
 * queryDataCollection loads the rows, and RptExportCsvHelper.export writes them with a parameter
 * map holding the date and report type. getQueryQFilter picks bills that were in force on that
 * date. setNewValue replaces each selected row's marketvalue with its latest valuation from
 * cim_finsubscribe on or before the end date. queryEntityData reduces the many valuation entries
 * per subscription to a single value and date per id.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 理财业务管理
 */
public class FinaInvestBusinessRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_finvestbusinessrp",
                "psa_finvestbusinessrp_EXPT_S", "QueryFinaInvestBusinessBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        // A null date is passed on as an empty string, not as a formatted date.
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.FINAINVESTBUSINESS.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_finvestbusinessrp",
                "psa_finvestbusinessrp_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // Only the single-date export is supported here, so the range variant returns null.
        return null;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        QFilter qFilter=new QFilter("billstatus","=","C");
        QFilter shengou=new QFilter("purchasedate","<=",dateParam);
        QFilter bussinessStatus= new QFilter("finservicestatus","!=","subscribe_end");
        // A subscription that has ended still counts if its cleardate is on or after the as-of
        // date, because it was held on that day.
        bussinessStatus.or(new QFilter("finservicestatus","=","subscribe_end").and(new QFilter("cleardate",">=",dateParam)));
        return qFilter.and(shengou).and(bussinessStatus);
    }

    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {
        Map<String, Pair<BigDecimal, Date>> data = this.queryEntityData(needSelectIds, endDate);
        dataCollection.forEach((v) -> {
            String id = v.getString("id");
            // Rows whose id is not in needSelectIds are left as they are. The id is read as a
            // string and parsed, so it must be numeric.
            if (needSelectIds.contains(Long.parseLong(id))) {

                Pair<BigDecimal, Date> pair = data.get(id);
                if (pair == null) {
                    // Returning inside the lambda skips only this row, which keeps its existing
                    // marketvalue when no valuation was found.
                    return;
                }
                v.set("marketvalue", pair.getLeft());
            }
        });

    }


    private Map<String, Pair<BigDecimal, Date>> queryEntityData(Set<Long> ids, Date endDate) {

        QFilter qFilter = new QFilter("id", "in", ids);
        if (endDate != null) {
            // With a null endDate there is no date bound, so the latest valuation overall is used.
            qFilter.and(new QFilter("valuationentry.e_valuationdate", "<=", endDate));
        }

        DynamicObjectCollection dys = QueryServiceHelper.query("cim_finsubscribe",
                "id,valuationentry.e_valuationdate,valuationentry.e_valuation", new QFilter[]{qFilter});
        Map<String, Pair<BigDecimal, Date>> map = new HashMap<>(dys.size());
        Iterator<DynamicObject> iterator = dys.iterator();
        while (iterator.hasNext()) {
            DynamicObject dy = iterator.next();
            String id = dy.getString("id");
            BigDecimal valuation = dy.getBigDecimal("valuationentry.e_valuation");
            Date curdate = dy.getDate("valuationentry.e_valuationdate");
            // Entries that lack a value or a date are ignored, so an id with only such entries
            // gets no map entry.
            if (valuation != null && curdate != null) {
                map.putIfAbsent(id, Pair.of(valuation, curdate));
                Date right = map.get(id).getRight();
                // keep the valuation with the latest date
                if (right.compareTo(curdate) <= 0) {
                    // The first entry for an id is stored, then compared with itself and stored
                    // again. On equal dates the later row wins. Example: (100, 5th), (120, 20th),
                    // (110, 10th) leaves (120, 20th).
                    map.put(id, Pair.of(valuation, curdate));
                }
            }
        }
        return map;
    }

}
