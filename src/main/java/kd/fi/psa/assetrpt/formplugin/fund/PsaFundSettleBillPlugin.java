/*
 * Filters the list to a date range and rounds amounts for display. setFilter reads the end date
 * from getDate()[0] and the start date from getDate()[1]. Only when both are set does it add the
 * FundSettleRptHelper range filter and store the list as custom filters. Both default dates are
 * computed from the current server time.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.fi.psa.assetrpt.business.reporthelper.FundSettleRptHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * (上海、深圳）证券、期货、基金资金清算业务规模统计报送（电子刊物）
 */
public class PsaFundSettleBillPlugin extends PsaReportTplListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);

        List<QFilter> qFilters=e.getQFilters();

        Date[] date=super.getDate();

        Date enddate=date[0];
        Date startdate=date[1];

        // If either date is missing, only the base filters apply.
        if(enddate!=null&&startdate!=null) {

            FundSettleRptHelper helper=new FundSettleRptHelper();
            QFilter qFilter=helper.getQueryQFilter(startdate, enddate);
            qFilters.add(qFilter);
            e.setCustomQFilters(qFilters);

        }
    }

    @Override
    public String getBillNumber() {
        return "psa_fundsettlebill";
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        return "bei_transdetail";
    }

    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        // Rounds each amount to two decimals half up, so 10.005 becomes 10.01 and 10.004 becomes
        // 10.00; null amounts are left as they are.
        for(DynamicObject dynamicObject:dataCollection){
            BigDecimal amount= dynamicObject.getBigDecimal("amount");
            if(amount!=null)
                dynamicObject.set("amount",amount.setScale(2, RoundingMode.HALF_UP));
        }
    }
    @Override
    public Date getDefaultEndDate(){
        // The default end date is one day before the server's current time.
        return  DateUtils.getNextDay(TimeServiceHelper.now(), -1);
    }
    @Override
    public Date getDefaultStartDate(){

        // The default start is getDataFormat applied to that same previous day with the flag true.
        return DateUtils.getDataFormat(DateUtils.getNextDay(TimeServiceHelper.now(), -1),true);
    }


}
