/*
 * Scheduled task that exports treasury business reports. It reads a querydate code and a
 * comma-separated list of report letters from the task parameters, and derives a reporting date or
 * period from the current date. For each letter it loads the matching helper class by name.
 * Time-point reports receive a single date and period reports receive a start and end date. A
 * failure in one report is logged and does not stop the remaining ones.
 */
package kd.fi.psa.assetrpt.business.task;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.fi.psa.assetrpt.business.reporthelper.IReportBaseHelper;
import kd.fi.psa.assetrpt.business.reporthelper.ReportFactory;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/*
* 资金业务信息报表
* */
public class TreasuryBusinessReportTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(TreasuryBusinessReportTask.class);

    /** 作用时点 */
    private final static String[] timePointReportArray = {"B","C","D","E"
            ,"F","G","H","I","J","K","L","M"
            ,"N","O"};
    /** 作用期间 */
    private final static String[] periodReportArray = {"A","P","Q"};

    /**
     * Package prefix joined to the class names in reportMap for Class.forName. Moving or renaming
     * a helper class means updating this prefix or the map.
     */
    private static String path = "kd.fi.psa.assetrpt.business.reporthelper.";

    /**
     * Keys are "Report_" plus an upper-case letter. A letter must also appear in one of the two
     * arrays above, or it is ignored even when mapped.
     */
    private static Map<String, String> reportMap = new HashMap<>(16);

    static {
        reportMap.put("Report_A", "FundSettleRptHelper");
        reportMap.put("Report_B", "BankAccountRptHelper");
        reportMap.put("Report_C", "BankLoanRptHelper");
        reportMap.put("Report_D", "CusSuppRptHelper");
        reportMap.put("Report_E", "FundDerivativesBizRptHelper");
        reportMap.put("Report_F", "SupplyFinanceRptHelper");
        reportMap.put("Report_G", "FinaInvestBusinessRptHelper");
        reportMap.put("Report_H", "GuaranteeRptHelper");
        reportMap.put("Report_I", "CreditLetterRptHelper");
        reportMap.put("Report_J", "GuaranteeContractRptHelper");
        reportMap.put("Report_K", "ReceivableBillRptHelper");
        reportMap.put("Report_L", "PayableBillRptHelper");
        reportMap.put("Report_M", "ReceAccountRptHelper");
        reportMap.put("Report_N", "ApBondRptHelper");
        reportMap.put("Report_P", "ContractRptHelper");
        reportMap.put("Report_O", "PayAccountRptHelper");
        reportMap.put("Report_Q", "VatInvoiceHelper");
    }
    /**
     * The only accepted querydate codes; any other value makes execute return without exporting
     * anything.
     */
    private static String[] validatorParamArray = {"0d", "1d","1m","1q"};

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // Missing parameters end the task silently, with nothing logged.
        if (!map.containsKey("querydate") || !map.containsKey("reporttype")){
            return;
        }
        if (!Arrays.asList(validatorParamArray).contains(map.get("querydate").toString())){
            return;
        }
        String queryDate = map.get("querydate").toString();
        // For 0d the start, end and time-point dates are all the date returned here.
        Date curDate = DateUtils.getDataFormat(new Date(), true);
        // 时点日期
        Date startDate = curDate;
        Date endDate = curDate;
        // 判断传入日期是今天、昨天、上月还是上季度
        if ("1d".equals(queryDate)){
            curDate = DateUtils.getNextDay(DateUtils.getDataFormat(new Date(), true), -1);
            startDate = curDate;
            endDate = curDate;
        }else if ("1m".equals(queryDate)){//上个月最后一天的最新日期
            curDate = DateUtils.getDataFormat(DateUtils.getLastDateOfAnyMonth(new Date(), -1), true);
            startDate = DateUtils.getDataFormat(DateUtils.getFirstDateOfAnyMonth(new Date(), -1), true);
            endDate = curDate;
        }else if ("1q".equals(queryDate)){//上季度最后一天的最新日期
            curDate = DateUtils.getDataFormat(DateUtils.getLastSeasonLastDay(), true);
            startDate = DateUtils.getLastSeasonFirstDay();
            endDate = curDate;
        }
        String reportType = map.get("reporttype").toString();
        // Letters are matched case-insensitively but not trimmed. For example, "f, q" exports F,
        // while " Q" matches no key and is skipped.
        String[] reportTypeArray = reportType.split(",");
        for (int i = 0; i < reportTypeArray.length; i++) {
            String type = reportTypeArray[i];
            String key = "Report_" + type.toUpperCase();
            if (reportMap.containsKey(key) && Arrays.asList(timePointReportArray).contains(type.toUpperCase())) {
                String report = reportMap.get(key);
                try {
                    // The helper instance comes from ReportFactory using the class loaded by name,
                    // and it must implement IReportBaseHelper. The task argument is passed as
                    // true.
                    IReportBaseHelper service = (IReportBaseHelper) ReportFactory.getService(Class.forName(path + report));
                    service.executeReportExport(curDate, true);
                } catch (ClassNotFoundException e) {
                    // Both catches only log, so a missing class or a failing export does not abort
                    // the other report types in the list.
                    log.error("ClassNotFoundException:" + e.getException());
                }catch (Exception e) {
                    log.error("Exception:" + e);
                }
            } else if (reportMap.containsKey(key) && Arrays.asList(periodReportArray).contains(type.toUpperCase())){
                String report = reportMap.get(key);
                try {
                    IReportBaseHelper service = (IReportBaseHelper) ReportFactory.getService(Class.forName(path + report));
                    service.executeReportExport(startDate, endDate, true);
                }catch (ClassNotFoundException e){
                    log.error("ClassNotFoundException:"+e.getException());
                }catch (Exception e) {
                    log.error("Exception:" + e);
                }
            }
        }

    }

}
