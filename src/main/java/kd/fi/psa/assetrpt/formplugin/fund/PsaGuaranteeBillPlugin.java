/*
 * Limits the guarantee list to the report date from getDate()[0] by adding the GuaranteeRptHelper
 * filter after the base filters. The hyperlink target is the same for every row, since
 * selectedRowPkId is ignored.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.business.reporthelper.GuaranteeRptHelper;

public class PsaGuaranteeBillPlugin extends PsaReportTplListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        Date endDate = super.getDate()[0];
        GuaranteeRptHelper helper =new GuaranteeRptHelper();
        QFilter qFilter = helper.getQueryQFilter(endDate);
        qFilters.add(qFilter);

        // The combined list is also registered as the custom filters.
        e.setCustomQFilters(qFilters);
    }
    @Override
    public String getBillNumber() {
        return "psa_reptpl_guarantee";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "gm_letterofguarantee";
    }
}
