/*
 * Backs the letter-of-credit report list (psa_reptpl_creditletter). setFilter always adds the
 * helper's end-date filter, and specialHandler passes the rows that need it to
 * CreditLetterRptHelper to fill computed columns.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.business.reporthelper.CreditLetterRptHelper;

public class PsaCreditletterBillPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        Date endDate = getDate()[0];
        // The end date is not checked for null here; it goes to the helper as it is.
        CreditLetterRptHelper helper = new CreditLetterRptHelper();
        QFilter qFilter = helper.getQueryQFilter(endDate);
        qFilters.add(qFilter);
        e.setCustomQFilters(qFilters);
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        // There is no empty-set check, so the helper runs even when no row needs recalculating.
        Set<Long> needSelectIds = getNeedSelectEntryIds(dataCollection);
        Date endDate = getDate()[0];
        CreditLetterRptHelper helper = new CreditLetterRptHelper();
        helper.setNewValue(dataCollection, endDate, needSelectIds);
    }

    @Override
    public String getBillNumber() {
        return "psa_reptpl_creditletter";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "lc_lettercredit";
    }
}
