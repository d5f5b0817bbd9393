/*
 * Runs TreasuryBusinessReportTask with querydate and reporttype params on task.sql, reloaded
 * before each test. It then checks the psa_submitfiledownload bills the task archives, the CSV
 * attached to each bill and the isnew flag. Expected dates are computed from the current day,
 * because a "0d" run stamps each line with today.
 */
package kd.fi.psa.assetrpt.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

class TreasuryBusinessReportTaskTest {
    private final String today = DateUtils.formatString(new Date(), "yyyy-MM-dd");

    @BeforeEach
    void data() {
        DB.reset();
        DB.runFile("src/test/resources/task.sql");
    }

    /**
     * Today moved by offset days, formatted as in the CSV; day(-10) and day(10) give the letter's
     * start and end dates.
     */
    private static String day(int offset) {
        return DateUtils.formatString(DateUtils.getNextDay(new Date(), offset), "yyyy-MM-dd");
    }

    private static DynamicObjectCollection bills() {
        return QueryServiceHelper.query("psa_submitfiledownload", "id,reporttype,billstatus,isnew,startdate,enddate", null, "id");
    }

    @Test
    void eachReportIsArchivedWithItsFileAndOnlyTheNewestStaysNew() throws IOException {
        TreasuryBusinessReportTask task = new TreasuryBusinessReportTask();
        // Of the four letters, only H and Q produce bills, one each, in that id order.
        task.execute(new RequestContext(), Map.of("querydate", "0d", "reporttype", "e,H,Q,Z"));
        DynamicObjectCollection bills = bills();
        assertEquals(List.of("H", "Q"), bills.stream().map(b -> b.getString("reporttype")).collect(Collectors.toList()));
        // Each archived bill has status C and is marked new.
        assertTrue(bills.stream().allMatch(b -> "C".equals(b.getString("billstatus")) && b.getBoolean("isnew")));
        DynamicObject file = QueryServiceHelper.query("bos_attachment", "name,url", new QFilter[]{new QFilter("billid", "=", bills.get(0).getPkValue())
                .and("formid", "=", "psa_submitfiledownload").and("panel", "=", "attachmentpanel")}).get(0);
        assertEquals("007_示例集团有限公司_保函_01_" + today + ".csv", file.getString("name"));
        List<String> lines = Files.readAllLines(Paths.get(file.getString("url")), StandardCharsets.UTF_8);
        assertEquals(today + ",91110000100000000X,示例集团有限公司,LG-001,履约保函,甲业主,中国银行,200000.00,CNY,"
                + day(-10) + "," + day(10), lines.get(1));

        // A second run for the same types keeps all four bills. The first two lose isnew, so only
        // the latest bill of each type stays new.
        task.execute(new RequestContext(), Map.of("querydate", "0d", "reporttype", "H,Q"));
        assertEquals(List.of(false, false, true, true), bills().stream().map(b -> b.getBoolean("isnew")).collect(Collectors.toList()));
    }

    @Test
    void lastMonthRunsFromItsFirstToItsLastDay() throws IOException {
        // "1m" covers the whole previous month, and only INV-002 falls in it.
        new TreasuryBusinessReportTask().execute(new RequestContext(), Map.of("querydate", "1m", "reporttype", "Q"));
        String url = QueryServiceHelper.query("bos_attachment", "url", null).get(0).getString("url");
        List<String> lines = Files.readAllLines(Paths.get(url), StandardCharsets.UTF_8);
        assertEquals(List.of("INV-002"), lines.subList(1, lines.size()).stream().map(l -> l.split(",")[3]).collect(Collectors.toList()));
    }

    @Test
    void otherQueryDatesOrMissingReportTypesArchiveNothing() {
        // A "2d" query date and a missing reporttype both end without writing any bill.
        new TreasuryBusinessReportTask().execute(new RequestContext(), Map.of("querydate", "2d", "reporttype", "H"));
        new TreasuryBusinessReportTask().execute(new RequestContext(), Map.of("querydate", "0d"));
        assertTrue(bills().isEmpty());
    }
}
