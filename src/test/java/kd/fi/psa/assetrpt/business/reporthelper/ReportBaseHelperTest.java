/*
 * Checks the report base helper and the receivable and payable helpers against recepay.sql,
 * reloaded before each test. The tests cover building the column list from an export template,
 * querying rows with that list, picking entry ids by flags, and the filters. They also cover
 * merging rows that share a hash, with later write-offs added back. Every call uses the fixed
 * query date 2026-10-31.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

class ReportBaseHelperTest {
    private static final String FORM = "psa_reptpl_recepayaccount";
    private static final String TEMPLATE = "test_recepay_EXPT_S";
    private final Date date = DateUtils.stringToDate("2026-10-31", "yyyy-MM-dd");

    @BeforeEach
    void data() {
        // A fresh load before each test keeps the UPDATE and INSERT statements of one test out of
        // the next.
        DB.reset();
        DB.runFile("src/test/resources/recepay.sql");
    }

    @Test
    void columnsFollowTheTemplateAndRowsCarryTheLiterals() {
        // The column list follows the template's field order. Company code, company name and the
        // query date are inlined as quoted literals under their aliases, and id is appended last.
        assertEquals("'91110000100000000X' as comcode,'示例集团有限公司' as comname,vendorname,amountreceivable,rate,balancereceivable,"
                + "sourcebillno,'2026-10-31' as dayidx,isomorphism,isrecalculate,id", ReportBaseHelper.getColumns(date, FORM, TEMPLATE));
        // The rows carry those literals as ordinary fields, which is how comname and dayidx are
        // read back below.
        DynamicObjectCollection rows = new ReportBaseHelper().queryDataCollection(date, FORM, TEMPLATE, "test");
        assertEquals(7, rows.size());
        DynamicObject first = rows.stream().filter(r -> r.getLong("id") == 1).findFirst().get();
        assertEquals("示例集团有限公司", first.getString("comname"));
        assertEquals("2026-10-31", first.getString("dayidx"));
        assertEquals("客户甲", first.getString("vendorname"));
    }

    @Test
    void withoutAnEnabledTemplateThereAreNoColumnsAndNoRows() {
        // Once template 1 is disabled, getColumns throws with the message shown, while
        // queryDataCollection gives an empty collection instead of throwing.
        DB.execute("UPDATE bos_importtemplate SET enable = '0' WHERE id = 1", List.of());
        KDBizException e = assertThrows(KDBizException.class, () -> ReportBaseHelper.getColumns(date, FORM, TEMPLATE));
        assertEquals("请预置导出模版。", e.getMessage());
        assertTrue(new ReportBaseHelper().queryDataCollection(date, FORM, TEMPLATE, "test").isEmpty());
    }

    @Test
    void onlyRowsFlaggedIsomorphismAndRecalculateAreSelected() {
        // Of ids 1 to 4, only id 1 has both the isomorphism and recalculate flags set in the
        // fixture.
        assertEquals(Set.of(1L), ReportBaseHelper.getNeedSelectEntryIdsByIds(Set.of(1L, 2L, 3L, 4L), FORM));
    }

    @Test
    void receivableFilterKeepsOpenRowsOfInitialisedAccountsAndRowsWrittenOffLater() {
        QFilter filter = new ReceAccountRptHelper().getQueryQFilter(date);
        Set<Long> ids = QueryServiceHelper.query(FORM, "id", filter.toArray()).stream().map(r -> r.getLong("id")).collect(Collectors.toSet());
        assertEquals(Set.of(1L, 2L, 3L), ids);
    }

    @Test
    void payableFilterLeavesOutRowsWrittenOffWhenNothingIsWrittenOffLater() {
        // Row 8 has status '2' and a booked date of 2026-10-05, yet the payable filter still
        // returns only id 5.
        DB.execute("INSERT INTO psa_reptpl_recepayaccount (id, account, accountmasterid, booktype, orgid, status, bookeddate, amountfor, amount)"
                + " VALUES (8, 501, 5001, 10, 100, '2', '2026-10-05', 50, 50)", List.of());
        QFilter filter = new PayAccountRptHelper().getQueryQFilter(date);
        assertEquals(List.of(5L), QueryServiceHelper.query(FORM, "id", filter.toArray()).stream().map(r -> r.getLong("id")).collect(Collectors.toList()));
    }

    @Test
    void rowsOfOneHashAreMergedWithLaterWriteOffsAddedBack() {
        ReceAccountRptHelper helper = new ReceAccountRptHelper();
        // Rows AR-001 and AR-002 share a hash and become one row. Their bill numbers are joined
        // with ';' and their amounts combined, giving 200.00 receivable and 350.00 balance. AR-003
        // stays alone with a rate of 1 and a balance of 200.00.
        DynamicObjectCollection rows = helper.getMergedDataCollection("test", FORM, helper.getQueryQFilter(date), date);
        assertEquals(2, rows.size());
        DynamicObject merged = rows.stream().filter(r -> "AR-001;AR-002".equals(r.getString("sourcebillno"))).findFirst().get();
        assertEquals(new BigDecimal("200.00"), merged.getBigDecimal("amountreceivable"));
        assertEquals(new BigDecimal("1430.00"), merged.getBigDecimal("standardcurrencyamount"));
        assertEquals(new BigDecimal("350.00"), merged.getBigDecimal("balancereceivable"));
        assertEquals(new BigDecimal("1270.00"), merged.getBigDecimal("standardcurrencybalance"));
        assertEquals(0, new BigDecimal("7.15").compareTo(merged.getBigDecimal("rate")));
        assertEquals("客户甲", merged.getString("vendorname"));
        assertEquals("pass", merged.getString("datacheck"));
        assertEquals("A", merged.getString("errormsg"));
        assertEquals("示例集团有限公司", merged.getString("comname"));
        DynamicObject writtenOff = rows.stream().filter(r -> "AR-003".equals(r.getString("sourcebillno"))).findFirst().get();
        assertEquals(new BigDecimal("200.00"), writtenOff.getBigDecimal("balancereceivable"));
        assertEquals(0, BigDecimal.ONE.compareTo(writtenOff.getBigDecimal("rate")));
        // With row 2's bill number set to null, some merged row carries exactly "AR-001", with no
        // separator or null text added.
        DB.execute("UPDATE psa_reptpl_recepayaccount SET sourcebillno = NULL WHERE id = 2", List.of());
        assertTrue(helper.getMergedDataCollection("test", FORM, helper.getQueryQFilter(date), date).stream().anyMatch(r -> "AR-001".equals(r.getString("sourcebillno"))));
    }
}
