/*
 * Backs the customer/supplier report list (psa_cussuppbill) and restricts it to rows with
 * billstatus C and enable 1, on top of the base filters.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;

public class PsaCusSuppBillPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        //已审核
        qFilters.add(new QFilter("billstatus", "=", "C"));
        qFilters.add(new QFilter("enable", "=", "1"));
        e.setCustomQFilters(qFilters);
    }

    @Override
    public String getBillNumber() {
        return "psa_cussuppbill";
    }

}
