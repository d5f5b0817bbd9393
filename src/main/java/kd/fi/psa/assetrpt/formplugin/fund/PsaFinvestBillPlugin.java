/*
 * Limits a report list to one report date through FinaInvestBusinessRptHelper and rewrites
 * selected rows after loading. setFilter adds the helper's date filter after the base filters have
 * run. specialHandler skips a null list, then setValue passes the rows, the report date from
 * getDate()[0] and the ids from getNeedSelectEntryIds to the helper.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.fi.psa.assetrpt.business.reporthelper.FinaInvestBusinessRptHelper;

public class PsaFinvestBillPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Date rptDate = super.getDate()[0];
        List<QFilter> qFilters = e.getQFilters();
        FinaInvestBusinessRptHelper helper = new FinaInvestBusinessRptHelper();
        QFilter qFilter = helper.getQueryQFilter(rptDate);
        qFilters.add(qFilter);
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        if (dataCollection == null)
            return;

        setValue(dataCollection);
    }

    private void setValue(List<DynamicObject> dataCollection){

        Set<Long> needSelectIds = getNeedSelectEntryIds(dataCollection);

        // Returns before any helper is created when no entry ids are selected, so such lists are
        // left unchanged.
        if (CollectionUtils.isEmpty(needSelectIds))
            return;

        Date reportDate = super.getDate()[0];
        FinaInvestBusinessRptHelper helper = new FinaInvestBusinessRptHelper();
        helper.setNewValue(dataCollection, reportDate, needSelectIds);
    }
    @Override
    public String getBillNumber() {
        return "psa_finvestbusinessrp";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "cim_finsubscribe";
    }
}
