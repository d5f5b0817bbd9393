/*
 * Export entry points for a single as-of date or a date range.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;

public interface IReportBaseHelper {

    String executeReportExport(Date endDate, boolean isTask);
    public String executeReportExport(Date startDate, Date endDate, boolean isTask);
}
