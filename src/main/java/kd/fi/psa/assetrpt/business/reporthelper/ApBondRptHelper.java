/*
 * Selects psa_apbond bonds still open at a date, exports them to CSV, and fills computed columns
 * on report rows. setNewValue gathers each selected bond's org, source loan bill and floating
 * reference rate in batches of up to 999 ids, sums repayments per source bill, then finds the
 * latest reference rates. fillAmount then writes the outstanding balance, its converted value, and
 * rounded amounts and rates. The static methods share results only through the maps passed in, so
 * those maps must be filled before fillAmount reads them.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.validate.BillStatus;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.IssueBizStatusEnum;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class ApBondRptHelper extends ReportBaseHelper implements IReportBaseHelper {
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        // A null date is sent on as an empty enddate parameter.
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_apbond", "psa_apbond_EXPT_S", "QueryApBondDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate",dateParam == null ?"":DateUtils.formatString(dateParam,"yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.APBONDS.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_apbond", "psa_apbond_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }
    
    /**
     * A bond qualifies at dateParam when its billstatus is C, it was issued on or before that
     * date, and its issuebizstatus is DRAWING, DRAWED, PARTPAYMENT or ALLPAYMENT, or CLOSEOUT with
     * a settledate on or after the date.
     */
    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        QFilter statusFilter = new QFilter("billstatus", "=", BillStatus.C.name());
        QFilter dateFilter = new QFilter("issuedate", "<=", dateParam);

        QFilter issueNotCloseout = new QFilter("issuebizstatus", "in", Arrays.asList(IssueBizStatusEnum.DRAWING.getValue(),
                IssueBizStatusEnum.DRAWED.getValue(), IssueBizStatusEnum.PARTPAYMENT.getValue(), IssueBizStatusEnum.ALLPAYMENT.getValue()));
        QFilter issueCloseout = new QFilter("issuebizstatus", "=",IssueBizStatusEnum.CLOSEOUT.getValue()).and(new QFilter("settledate",">=",dateParam));
        QFilter issueFilter = issueNotCloseout.or(issueCloseout);

        statusFilter.and(dateFilter).and(issueFilter);


        return statusFilter;
    }

    /**
     * Only rows whose id is in needSelectIds are filled; others go to notQueryIds and fillAmount
     * leaves them unchanged.
     */
    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {
        int size = dataCollection.size() > 999 ? 999 : dataCollection.size();
        Set<Long> sourceIds = new HashSet<>(size);
        Set<Long> ids = new HashSet<>(size);
        Set<Long> notQueryIds = new HashSet<>(16);
        Map<Long,BigDecimal> id2Amount = new HashMap<>(16);
        Map<Long,Long> id2SourceId = new HashMap<>(dataCollection.size());
        Map<Long,Long> id2Org = new HashMap<>(dataCollection.size());
        Map<Long,BigDecimal> rateId2rate = new HashMap<>(16);
        Map<Long,Long> id2referencerate = new HashMap<>(16);
        boolean first = true;
        boolean needQueryOrgAndSource = false;
        for(DynamicObject dyn:dataCollection){
            // The check is made once, on the first row's entity type: if sourceid, org,
            // issueratetype or referencerate is missing, all four are loaded from psa_apbond by id
            // instead of read from rows.
            if (first){
                if (dyn.getDataEntityType().getProperties().get("sourceid") == null || dyn.getDataEntityType().getProperties().get("org") == null
						|| dyn.getDataEntityType().getProperties().get("issueratetype") == null || dyn.getDataEntityType().getProperties().get("referencerate") == null){
                    needQueryOrgAndSource = true;
                }
                first = false;
            }
            Long id = dyn.getLong("id");
            if (needSelectIds.contains(id)){
                ids.add(id);
                if (!needQueryOrgAndSource){
                    sourceIds.add(dyn.getLong("sourceid"));
                    id2Org.put(dyn.getLong("id"), dyn.getLong("org_id"));
                    id2SourceId.put(dyn.getLong("id"), dyn.getLong("sourceid"));
					if ("float".equals(dyn.getString("issueratetype"))){
						id2referencerate.put(dyn.getLong("id"), dyn.getLong("referencerate"));
					}
                }
            }else {
                notQueryIds.add(id);
            }
            // Every 999 selected ids the batch is queried and ids and sourceIds are cleared, while
            // the id-keyed maps keep growing. Example: 2,500 selected rows give batches of 999,
            // 999 and a final 502 handled after the loop.
            if (ids.size() >= 999){
                if (needQueryOrgAndSource){
                    queryNotExportProperty(ids, id2Org, sourceIds, id2SourceId,id2referencerate);
                }
                queryRepaymentBill(id2Amount,sourceIds,endDate);
                sourceIds.clear();
                ids.clear();
            }
        }
        if (ids.size() > 0){
            if (needQueryOrgAndSource){
                queryNotExportProperty(ids, id2Org, sourceIds, id2SourceId,id2referencerate);
            }
            queryRepaymentBill(id2Amount,sourceIds,endDate);
        }

		// Reference rates are queried once, for the distinct rate ids of all floating bonds.
		if (id2referencerate.size() > 0){
			queryRate(new HashSet<>(id2referencerate.values()), endDate, rateId2rate);
		}

        fillAmount(id2Org, dataCollection, notQueryIds, id2Amount, endDate,id2SourceId,rateId2rate,id2referencerate);

    }

    /**
     * Adds one batch's org, source bill and, for issueratetype float, referencerate id to the
     * caller's maps, so the following repayment query sees this batch's source bills.
     */
    public static void queryNotExportProperty(Set<Long> ids, Map<Long, Long> id2Org, Set<Long> sourceIds, Map<Long, Long> id2SourceId,Map<Long, Long> id2referencerate) {
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.ApBondListPlugin", "psa_apbond",
                "id,org,sourceid,issueratetype,referencerate", new QFilter[]{new QFilter("id", "in", ids)}, "")) {
            for (Row row : dataSet) {
                id2Org.put(row.getLong("id"), row.getLong("org"));
                sourceIds.add(row.getLong("sourceid"));
                id2SourceId.put(row.getLong("id"), row.getLong("sourceid"));
				if ("float".equals(row.getString("issueratetype"))){
					id2referencerate.put(row.getLong("id"), row.getLong("referencerate"));
				}
            }
        }
    }

    /**
     * Sums e_repayamount of cfm_repaymentbill entries with billstatus C and bizdate on or before
     * bizDate per loan bill. Rows are sorted by loan bill, so consecutive rows add up and a group
     * is stored when the bill changes, with 0 meaning no group yet. Example: rows (5, 100), (5,
     * 50), (7, 20) give 5→150 and 7→20.
     */
    public static void queryRepaymentBill(Map<Long, BigDecimal> id2Amount, Set<Long> sourceIds, Date bizDate) {
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.ApBondListPlugin", "cfm_repaymentbill",
                "id,loans.e_loanbill,loans.e_repayamount",
                new QFilter[]{new QFilter("loans.e_loanbill", "in", sourceIds),
                        new QFilter("billstatus", "=", BillStatus.C.name()),
                        new QFilter("bizdate","<=",bizDate)}, "loans.e_loanbill")) {
            long sourceBillId = 0L;
            BigDecimal amount = BigDecimal.ZERO;
            for (Row row : ds) {

                if (sourceBillId != row.getLong("loans.e_loanbill")) {
                    if (sourceBillId != 0L) {
                        id2Amount.put(sourceBillId, amount);
                    }
                    sourceBillId = row.getLong("loans.e_loanbill");
                    amount = row.getBigDecimal("loans.e_repayamount");
                } else {
                    amount = amount.add(row.getBigDecimal("loans.e_repayamount"));
                }
            }
            if (sourceBillId != 0) {
                id2Amount.put(sourceBillId, amount);
            }
        }
    }

	/**
	 * Rows are sorted by rate id, then date descending, so computeIfAbsent keeps the newest
	 * enabled endprice on or before bizDate. Example: 2.3 on a later date and 2.1 earlier gives
	 * 2.3.
	 */
	public static void queryRate(Set<Long> queryReferencerate, Date bizDate, Map<Long, BigDecimal> rateId2rate) {
		if (queryReferencerate.size() > 0){
			try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.ApBondListPlugin", "md_datarate",
					"referrate,endprice,bizdate", new QFilter[]{new QFilter("referrate", "in", queryReferencerate), new QFilter("enable", "=", "1"),new QFilter("bizdate", "<=", bizDate)},
					"referrate,bizdate desc")){
				for (Row row : ds) {
					rateId2rate.computeIfAbsent(row.getLong("referrate"), k->row.getBigDecimal("endprice"));
				}
			}
		}
	}

    /**
     * Exchange rate tables are read per org from psa_cashmgtinit once, before the row loop.
     */
    public static void fillAmount(Map<Long, Long> id2Org, List<DynamicObject> dataCollection, Set<Long> notQueryIds, Map<Long, BigDecimal> id2Amount,
                                  Date endDate, Map<Long, Long> id2SourceId, Map<Long, BigDecimal> rateId2rate,Map<Long,Long> id2referencerate) {
        Set<Long> orgIds = new HashSet<>(id2Org.values());
        Map<Long,Long> org2exratetable = new HashMap<>(orgIds.size());
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.ApBondListPlugin", "psa_cashmgtinit", "org,exratetable",
                new QFilter[]{new QFilter("org", "in", orgIds)}, "org"))
        {
            for (Row row:ds){
                org2exratetable.put(row.getLong("org"), row.getLong("exratetable"));
            }
        }
        boolean first = true;
        boolean hasErrorProp = false;
        for (DynamicObject dyn : dataCollection) {
            if (first){
                // Rows are marked datacheck notpass with an errormsg only when the first row's
                // entity type has both properties.
                if (dyn.getDataEntityType().getProperties().get("datacheck") != null && dyn.getDataEntityType().getProperties().get("errormsg") != null){
                    hasErrorProp = true;
                }
                first = false;
            }
            if (notQueryIds.contains(dyn.getLong("id"))) {
                continue;
            }
            BigDecimal issuescale = dyn.getBigDecimal("issuescale");
            // Repayments are found through the bond's source bill. Example: issuescale 1000.005
            // less 200 repaid gives bondbalance 800.01 after HALF_UP rounding.
            BigDecimal reAmount = id2Amount.get(id2SourceId.get(dyn.getLong("id")));
            if (reAmount == null) {
                reAmount = BigDecimal.ZERO;
            }

            BigDecimal balance = issuescale.subtract(reAmount);
            if (balance == null) {
                balance = BigDecimal.ZERO;
            }
            balance = balance.setScale(2, RoundingMode.HALF_UP);
            dyn.set("bondbalance",balance);

			// Without a currencyid_id property the id stays 0, so the conversion branch runs.
			Long currencyId = 0L;
			if (dyn.containsProperty("currencyid_id")){
				currencyId = dyn.getLong("currencyid_id");
			}
			
            if (currencyId == 1L) {
                dyn.set("bondbalancecny", balance);
            } else {
                Long exratetable = org2exratetable.get(id2Org.get(dyn.getLong("id")));
                if (exratetable != null && exratetable != 0L) {
                    BigDecimal exchangeRate = getExchangeRateFromCache(currencyId, 1L, exratetable, endDate);
					// A missing or zero rate gives bondbalancecny 0.00 and, when marking is
					// possible, error B.
					if (exchangeRate == null || exchangeRate.compareTo(BigDecimal.ZERO) == 0){
						if (hasErrorProp){
							dyn.set("datacheck","notpass");
							dyn.set("errormsg","B");
						}
						exchangeRate = BigDecimal.ZERO;
					}
                    dyn.set("bondbalancecny",balance.multiply(exchangeRate).setScale(2,RoundingMode.HALF_UP));
                }else if (hasErrorProp){
					dyn.set("datacheck","notpass");
					dyn.set("errormsg","B");
				}
            }

			if (dyn.getBigDecimal("issuescale") != null){
				dyn.set("issuescale",dyn.getBigDecimal("issuescale").setScale(2,RoundingMode.HALF_UP));
			}
			if (dyn.getBigDecimal("underwritingamt") != null){
				dyn.set("underwritingamt",dyn.getBigDecimal("underwritingamt").setScale(2, RoundingMode.HALF_UP));
			}
			// Floating bonds add the reference rate to issuerate, e.g. 1.5 plus 2.3 gives 3.80; if
			// none is found and marking is possible, the row gets error A and issuerate 0,
			// otherwise issuerate is unchanged.
			Long rateId = id2referencerate.get(dyn.getLong("id"));
			if (rateId != null){
				BigDecimal rate = rateId2rate.get(rateId);
				if (rate == null){
					if (hasErrorProp){
						dyn.set("datacheck","notpass");
						dyn.set("errormsg","A");
						dyn.set("issuerate", BigDecimal.ZERO);
					}
					continue;
				}
				dyn.set("issuerate",dyn.getBigDecimal("issuerate").add(rate).setScale(2,RoundingMode.HALF_UP));
			}else if (dyn.getBigDecimal("issuerate") != null){
				dyn.set("issuerate",dyn.getBigDecimal("issuerate").setScale(2,RoundingMode.HALF_UP));
			}


        }
    }
}
