/*
 * Builds the bank loan (psa_banklending) report list, following the same pattern as the bond list
 * but without source ids. setFilter adds an end-date filter. specialHandler batches row ids by 999
 * and filters them through ReportBaseHelper. For the rows that need it, it loads repayment amounts
 * keyed by report id and, when the rows lack them, org and reference-rate values. Rates are
 * queried once, and fillAmount writes all results into the rows.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.login.utils.DateUtils;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.fi.psa.assetrpt.business.reporthelper.BankLoanRptHelper;
import kd.fi.psa.assetrpt.business.reporthelper.ReportBaseHelper;

public class BankLendingListPlugin extends PsaReportTplListPlugin {

    private static final String BILL_FORM_ID = "psa_banklending";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Date[] date = getDate();
        Date endDate = date[0];
        if (endDate != null) {
            BankLoanRptHelper bankLoanRptHelper = new BankLoanRptHelper();
            e.getQFilters().add(bankLoanRptHelper.getQueryQFilter(endDate));
        }
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        // The capacity is capped at 999, the batch size used below. The maps use the full size
        // because they span all batches.
        Set<Long> ids = new HashSet<>(dataCollection.size() > 999 ? 999 : dataCollection.size());
        Map<Long, BigDecimal> id2Amount = new HashMap<>(dataCollection.size());
        Map<Long, Long> id2Org = new HashMap<>(dataCollection.size());
        Map<Long, BigDecimal> rateId2rate = new HashMap<>(16);
        Map<Long, Long> id2referencerate = new HashMap<>(16);
        Date bizDate = getDate()[0];
        Set<Long> notQueryIds = new HashSet<>(16);
        boolean first = true;
        boolean needQueryOrgAndSource = false;
        for (DynamicObject dyn : dataCollection) {
            if (first) {
                // Only the first row's entity type is checked. If org, interestratetype or
                // referencerate is missing, every row's org and reference rate come from
                // queryNotExportProperty instead.
                if (dyn.getDataEntityType().getProperties().get("org") == null
                        || dyn.getDataEntityType().getProperties().get("interestratetype") == null
                        || dyn.getDataEntityType().getProperties().get("referencerate") == null
                ) {
                    needQueryOrgAndSource = true;
                }
                first = false;
            }
            ids.add(dyn.getLong("id"));
            if (!needQueryOrgAndSource) {
                id2Org.put(dyn.getLong("id"), dyn.getLong("org_id"));
                // Only floating-rate loans get a reference rate id, so fixed-rate rows never reach
                // queryRate.
                if ("float".equals(dyn.getString("interestratetype"))) {
                    id2referencerate.put(dyn.getLong("id"), dyn.getLong("referencerate"));
                }
            }
            // Each full batch of 999 is processed and cleared. Here repayments are keyed by the
            // report ids returned by ReportBaseHelper rather than by source ids.
            if (ids.size() >= 999) {
                // 筛选需要查询的单据
                Set<Long> needQueryIds = ReportBaseHelper.getNeedSelectEntryIdsByIds(ids, BILL_FORM_ID);
                // 查询组织和参考利率
                if (needQueryOrgAndSource) {
                    BankLoanRptHelper.queryNotExportProperty(needQueryIds, id2Org, id2referencerate);
                }
                // 查询还款金额
                BankLoanRptHelper.queryRepaymentBill(id2Amount, needQueryIds, bizDate);
                ids.removeAll(needQueryIds);
                notQueryIds.addAll(ids);
                ids.clear();
            }
        }
        // This handles the last partial batch, or the only one when there are fewer than 999 rows.
        if (ids.size() > 0) {
            Set<Long> needQueryIds = ReportBaseHelper.getNeedSelectEntryIdsByIds(ids, BILL_FORM_ID);
            // 查询组织和参考利率
            if (needQueryOrgAndSource) {
                BankLoanRptHelper.queryNotExportProperty(ids, id2Org, id2referencerate);
            }
            // 查询还款金额
            BankLoanRptHelper.queryRepaymentBill(id2Amount, needQueryIds, bizDate);
            ids.removeAll(needQueryIds);
            notQueryIds.addAll(ids);
            ids.clear();
        }
        if (id2referencerate.size() > 0) {
            // 查询利率
            BankLoanRptHelper.queryRate(new HashSet<>(id2referencerate.values()), bizDate, rateId2rate);
        }
        // fillAmount gets every row plus notQueryIds, so rows that were skipped can be told apart
        // from those with queried amounts.
        BankLoanRptHelper.fillAmount(id2Org, dataCollection, notQueryIds, id2Amount, bizDate, rateId2rate, id2referencerate);
    }

    @Override
    public String getBillNumber() {
        return BILL_FORM_ID;
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "cfm_loancontractbill";
    }

    @Override
    public Date getDefaultEndDate() {
        // The default end date is yesterday, measured from server time.
        return DateUtils.addDays(TimeServiceHelper.now(), -1);
    }
}
