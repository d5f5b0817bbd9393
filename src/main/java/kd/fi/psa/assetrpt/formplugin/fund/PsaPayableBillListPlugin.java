/*
 * Limits the list to the report date from getDate()[0] by appending the PayableBillRptHelper
 * filter to the base filters, and returns fixed bill and hyperlink numbers.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.business.reporthelper.PayableBillRptHelper;

/**
 * 付款承兑汇票
 *
 */
public class PsaPayableBillListPlugin extends PsaReportTplListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        PayableBillRptHelper helper = new PayableBillRptHelper();
        QFilter queryFilter = helper.getQueryQFilter(super.getDate()[0]);
        qFilters.add(queryFilter);
        // Overrides any other ordering so rows sort by drawername first and issuedate second.
        e.setOrderBy("drawername,issuedate");
    }

    @Override
    public String getBillNumber() {
        return "psa_payablebill";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "cdm_payablebill";
    }
}
