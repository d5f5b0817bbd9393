/*
 * Maps the list to the receivable-bill report template and, when an end date can be resolved,
 * narrows the shared filters with the receivable helper's filter for that date.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.business.reporthelper.ReceivableBillRptHelper;

/**
 * @Description 应收票据
 **/
public class PsaReceivableBillListPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilterList = e.getQFilters();
        Date date = this.getDate()[0];
        // Index 0 of getDate is the end date, so no helper filter is added when it is null.
        if (date != null) {
            ReceivableBillRptHelper helper = new ReceivableBillRptHelper();
            QFilter qFilternew = helper.getQueryQFilter(date);
            qFilterList.add(qFilternew);
        }
    }

    @Override
    public String getBillNumber() {
        return "psa_reptpl_receivablebill";
    }
    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "cdm_receivablebill";
    }
}
