/*
 * Drives the guarantee-contract report template: the list filter always includes the guarantee
 * helper's filter for the report end date, and each page or export batch is rewritten by the
 * helper using that date. The helper is given the entry ids that the base class selects for the
 * rows, and hyperlinks always open the guarantee contract form.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.business.reporthelper.GuaranteeContractRptHelper;

/**
 * @Description 担保合同
 **/
public class PsaSecurityBillPlugin extends PsaReportTplListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        // Unlike the receivable plugin, this filter is added even when the end date is null, and
        // the edited list is set again as the custom filters.
        Date endDate = this.getDate()[0];
        GuaranteeContractRptHelper helper = new GuaranteeContractRptHelper();
        QFilter qFilter = helper.getQueryQFilter(endDate);
        qFilters.add(qFilter);
        e.setCustomQFilters(qFilters);
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        // The ids are worked out from the rows before the helper rewrites them, and the helper
        // receives the same end date that the filter uses.
        Set<Long> needSelectIds = getNeedSelectEntryIds(dataCollection);
        Date date = getDate()[0];
        GuaranteeContractRptHelper helper = new GuaranteeContractRptHelper();
        helper.setNewValue(dataCollection,date,needSelectIds);
    }

    @Override
    public String getBillNumber() {
        return "psa_reptpl_security";
    }
    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "gm_guaranteecontract";
    }
}
