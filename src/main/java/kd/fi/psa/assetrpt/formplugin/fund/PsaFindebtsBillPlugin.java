/*
 * Limits a report list to one report date and adjusts the loaded rows using that same date.
 * setFilter appends the filter built by SupplyFinanceRptHelper to the base filters. specialHandler
 * hands the rows, the date and the entry ids from getNeedSelectEntryIds to a new helper, which
 * sets values on those rows. Both methods take the report date from the first element of
 * getDate().
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.fi.psa.assetrpt.business.reporthelper.SupplyFinanceRptHelper;

public class PsaFindebtsBillPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Date rptDate = super.getDate()[0];
        List<QFilter> qFilters = e.getQFilters();
        SupplyFinanceRptHelper helper = new SupplyFinanceRptHelper();
        QFilter qFilter = helper.getQueryQFilter(rptDate);
        qFilters.add(qFilter);
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        if (dataCollection == null)
            return;


        Set<Long> needSelectIds = getNeedSelectEntryIds(dataCollection);

        // An empty selection leaves nothing to recompute, so the rows stay exactly as loaded.
        if (CollectionUtils.isEmpty(needSelectIds))
            return;

        Date reportDate = super.getDate()[0];
        SupplyFinanceRptHelper helper = new SupplyFinanceRptHelper();
        helper.setNewValue(dataCollection, reportDate, needSelectIds);
    }



    @Override
    public String getBillNumber() {
        return "psa_findebtsbill";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "scf_findebtsbill";
    }
}
