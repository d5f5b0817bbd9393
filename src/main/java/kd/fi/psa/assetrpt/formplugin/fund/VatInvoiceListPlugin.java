/*
 * Builds the VAT invoice report list: after the base checks, it adds the invoice helper's filter
 * over the start-to-end period when both dates resolve. The default start is moved by the same -1
 * month offset as the default end, unlike the base class's 0 offset.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;

import kd.bos.form.events.SetFilterEvent;
import kd.fi.psa.assetrpt.business.reporthelper.VatInvoiceHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class VatInvoiceListPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Date[] date = this.getDate();
        Date endDate = date[0];
        Date startDate = date[1];
        // The base class supplies start and end from the cache or the defaults; if either one is
        // null, no invoice filter is added.
        if(endDate != null && startDate != null ) {
            VatInvoiceHelper vatInvoiceHelper = new VatInvoiceHelper();
            e.getQFilters().add(vatInvoiceHelper.getQueryQFilter(startDate,endDate));
        }
    }

    @Override
    public String getBillNumber() {
        return "psa_vatinvoice";
    }

    @Override
    public Date getDefaultEndDate() {
        return DateUtils.getLastDateOfAnyMonth(new Date(),-1);
    }
    @Override
    public Date getDefaultStartDate() {
        return DateUtils.getFirstDateOfAnyMonth(new Date(),-1);
    }
}
