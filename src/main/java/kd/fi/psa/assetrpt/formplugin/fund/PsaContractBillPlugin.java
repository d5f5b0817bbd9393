/*
 * Backs the contract report list (psa_contractbill). setFilter limits rows to a start-to-end date
 * range, getHyperLinkNumber picks the contract entity to open from the row's bill type, and
 * specialHandler rounds the two amount columns for display. By default the range is the previous
 * calendar month.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.psa.assetrpt.business.reporthelper.ContractRptHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class PsaContractBillPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        Date[] date = getDate();
        Date endDate = date[0];
        Date startDate = date[1];
        // The range filter is added only when both dates are set. If either is missing, only the
        // base filters apply.
        if (endDate != null && startDate != null) {
            ContractRptHelper helper = new ContractRptHelper();
            QFilter qFilter = helper.getQueryQFilter(startDate, endDate);
            qFilters.add(qFilter);
            e.setCustomQFilters(qFilters);
        }
    }

    @Override
    public String getBillNumber() {
        return "psa_contractbill";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        String entityNumber = "";
        // Bill type N01 opens conm_purcontract and N02 opens conm_salcontract. Any other type, or
        // a missing row, returns an empty string.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(selectedRowPkId, "psa_contractbill", "billtype");
        if (dynamicObject != null) {
            String billType = dynamicObject.getString("billtype");
            if ("N01".equals(billType)) {
                entityNumber = "conm_purcontract";
            }
            if ("N02".equals(billType)) {
                entityNumber = "conm_salcontract";
            }
        }
        return entityNumber;
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        // Both amounts are rounded to two decimals, half-up, for example 1234.565 becomes 1234.57.
        // Null amounts are left null.
        for (DynamicObject dynamicContract : dataCollection) {
            // 合同总金额
            BigDecimal totalAllAmount = dynamicContract.getBigDecimal("totalallamount");
            if (totalAllAmount != null) {
                dynamicContract.set("totalallamount", totalAllAmount.setScale(2, RoundingMode.HALF_UP));
            }
            // 已付款金额
            BigDecimal paidAllAmount = dynamicContract.getBigDecimal("paidallamount");
            if (paidAllAmount != null) {
                dynamicContract.set("paidallamount", paidAllAmount.setScale(2, RoundingMode.HALF_UP));
            }

        }
    }

    @Override
    public Date getDefaultEndDate() {
        // This is the last day of the month before the current one; the start date is that month's
        // first day.
        return DateUtils.getLastDateOfAnyMonth(new Date(),-1);
    }

    @Override
    public Date getDefaultStartDate() {
        return DateUtils.getFirstDateOfAnyMonth(new Date(),-1);
    }
}
