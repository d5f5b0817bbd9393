/*
 * Builds the bond (psa_apbond) report list: setFilter adds the helper's end-date filter, and
 * specialHandler fills computed amount columns before rows are shown. specialHandler collects row
 * ids in batches of 999 and asks ReportBaseHelper which rows need querying. For those it loads
 * repayment amounts and, if the rows lack them, org, source and reference-rate values. It then
 * looks up reference rates once for all batches and hands every accumulated map to fillAmount.
 * handleEvent deletes report rows whose source bill was removed, and getOriginalPkid maps a report
 * row back to its source bill id.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.psa.assetrpt.business.reporthelper.ApBondRptHelper;
import kd.fi.psa.assetrpt.business.reporthelper.ReportBaseHelper;

public class ApBondListPlugin extends PsaReportTplListPlugin {

    private static final String BILL_FORM_ID = "psa_apbond";


    @Override
    public void setFilter(SetFilterEvent e) {
        // The base filters come first; the end-date filter is added only when an end date is
        // chosen, otherwise only the base filters apply.
        super.setFilter(e);
        Date[] date = getDate();
        Date endDate = date[0];
        if (endDate != null) {
            ApBondRptHelper apBondRptHelper = new ApBondRptHelper();
            e.getQFilters().add(apBondRptHelper.getQueryQFilter(endDate));
        }
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        // The capacity hint is capped at 999 to match the batch size below. The maps use the full
        // size because they keep growing across all batches.
        int size = dataCollection.size() > 999 ? 999 : dataCollection.size();
        Set<Long> ids = new HashSet<>(size);
        Set<Long> sourceIds = new HashSet<>(size);
        Map<Long, BigDecimal> sourceId2Amount = new HashMap<>(dataCollection.size());
        Map<Long, Long> id2SourceId = new HashMap<>(dataCollection.size());
        Map<Long, Long> id2Org = new HashMap<>(dataCollection.size());
        Map<Long, BigDecimal> rateId2rate = new HashMap<>(16);
        Map<Long, Long> id2referencerate = new HashMap<>(16);
        Date bizDate = getDate()[0];
        Set<Long> notQueryIds = new HashSet<>(16);
        boolean first = true;
        boolean needQueryOrgAndSource = false;
        for (DynamicObject dyn : dataCollection) {
            if (first) {
                // This is decided from the first row alone and then applies to every row. If its
                // entity type lacks any of sourceid, org, issueratetype or referencerate, those
                // values are fetched per batch by queryNotExportProperty instead of being read
                // from the rows.
                if (dyn.getDataEntityType().getProperties().get("sourceid") == null || dyn.getDataEntityType().getProperties().get("org") == null || dyn.getDataEntityType().getProperties().get("issueratetype") == null || dyn.getDataEntityType().getProperties().get("referencerate") == null) {
                    needQueryOrgAndSource = true;
                }
                first = false;
            }
            ids.add(dyn.getLong("id"));
            if (!needQueryOrgAndSource) {
                sourceIds.add(dyn.getLong("sourceid"));
                id2Org.put(dyn.getLong("id"), dyn.getLong("org_id"));
                id2SourceId.put(dyn.getLong("id"), dyn.getLong("sourceid"));
                // Only floating-rate bonds record a reference rate id, so only they take part in
                // the rate lookup later.
                if ("float".equals(dyn.getString("issueratetype"))) {
                    id2referencerate.put(dyn.getLong("id"), dyn.getLong("referencerate"));
                }
            }
            // A full batch is flushed at 999 ids. For example, 2500 rows flush twice here and
            // leave 502 ids for the block after the loop.
            if (ids.size() >= 999) {
                Set<Long> needQueryIds = ReportBaseHelper.getNeedSelectEntryIdsByIds(ids, BILL_FORM_ID);
                if (needQueryOrgAndSource) {
                    ApBondRptHelper.queryNotExportProperty(needQueryIds, id2Org, sourceIds, id2SourceId, id2referencerate);
                }
                ApBondRptHelper.queryRepaymentBill(sourceId2Amount, sourceIds, bizDate);
                // Ids the helper did not return go into notQueryIds, so fillAmount can tell them
                // apart from the queried rows.
                ids.removeAll(needQueryIds);
                notQueryIds.addAll(ids);
                ids.clear();
                // sourceIds is cleared so the next repayment query covers only the next batch. The
                // id-keyed maps keep growing for fillAmount.
                sourceIds.clear();
            }
        }
        // This flushes the last partial batch, or the only batch when there are fewer than 999
        // rows.
        if (ids.size() > 0) {
            Set<Long> needQueryIds = ReportBaseHelper.getNeedSelectEntryIdsByIds(ids, BILL_FORM_ID);
            if (needQueryOrgAndSource) {
                ApBondRptHelper.queryNotExportProperty(needQueryIds, id2Org, sourceIds, id2SourceId, id2referencerate);
            }
            ApBondRptHelper.queryRepaymentBill(sourceId2Amount, sourceIds, bizDate);
            ids.removeAll(needQueryIds);
            notQueryIds.addAll(ids);
            ids.clear();
        }
        if (id2referencerate.size() > 0) {
            // Duplicate reference rate ids are merged by the set, and rates are queried once at
            // the end date after all batches.
            ApBondRptHelper.queryRate(new HashSet<>(id2referencerate.values()), bizDate, rateId2rate);
        }
        ApBondRptHelper.fillAmount(id2Org, dataCollection, notQueryIds, sourceId2Amount, bizDate, id2SourceId, rateId2rate, id2referencerate);
    }

    @Override
    public String getBillNumber() {
        return BILL_FORM_ID;
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "cfm_loanbill_bond";
    }

    @Override
    public Long getOriginalPkid(Long pkid) {
        // If no report row has this id, the given pkid is returned unchanged.
        Long id = pkid;
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.ApBondListPlugin", BILL_FORM_ID,
                "sourceid", //查询字段
                new QFilter[]{new QFilter("id", "=", pkid)},
                "", 1)) {
            // The query is capped at one row, so at most one sourceid replaces the default.
            for (Row row : ds) {
                id = row.getLong(0);
            }
        }
        return id;
    }


    @Override
    public Object handleEvent(KDBizEvent evt) {
        if (evt instanceof EntityEvent) {
            EntityEvent entityEvent = (EntityEvent) evt;
            // Business keys are treated as source bill ids. Long.valueOf throws on a key that is
            // not numeric, before anything is deleted.
            List<String> businessKeys = entityEvent.getBusinesskeys();
            List<Long> ids = new ArrayList<>(businessKeys.size());
            for (String businessKey : businessKeys) {
                ids.add(Long.valueOf(businessKey));
            }
            // With an empty key list nothing is deleted. Otherwise every psa_apbond row pointing
            // at one of these sources is removed.
            if (!CollectionUtils.isEmpty(businessKeys)) {
                // 根据sourceid删除
                DeleteServiceHelper.delete(BILL_FORM_ID, new QFilter[]{new QFilter("sourceid", "in", ids.toArray(new Long[0]))});
            }
        }
        return null;
    }

    @Override
    public Date getDefaultEndDate() {
        // The default end date is yesterday, measured from the server's current time.
        return DateUtils.addDays(TimeServiceHelper.now(), -1);
    }
}
