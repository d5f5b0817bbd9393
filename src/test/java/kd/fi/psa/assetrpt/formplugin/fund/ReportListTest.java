/*
 * Drives each report list through ListView against data loaded from reports.sql before every test.
 * It then checks the rows, notifications, exported files, opened forms and deletions that the list
 * plug-ins produce. The helpers chain together: open a view for a form with its parameters and
 * report dates, refresh it to get rows, then read one field of every row as strings. Most
 * assertions compare whole ordered lists, so they depend on the order in which the plug-ins return
 * rows. Two tests load recepay.sql partway through and rely on the next test's setup to bring back
 * reports.sql.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.QueryServiceHelper;

/** The report lists as the list view drives their plug-ins, for 2026-10-31 (period lists: October 2026). */
class ReportListTest {
    /**
     * The period lists (contracts, fund settlement, VAT invoices) take START and END as a range;
     * every other list gets END alone.
     */
    private static final String END = "2026-10-31";
    private static final String START = "2026-10-01";

    /**
     * Runs before every test, so rows deleted in x4 or warningsEmptyTheList, and the recepay.sql
     * load, do not carry into later tests.
     */
    @BeforeEach
    void data() {
        DB.reset();
        DB.runFile("src/test/resources/reports.sql");
    }

    /**
     * Returns the view without refreshing it, so each caller picks the next step: refresh for
     * rows, export, or clicking a hyperlink.
     */
    private static ListView open(String form, Map<String, Object> params, String... dates) {
        ListView view = new ListView(form, params);
        view.open(dates);
        return view;
    }

    private static DynamicObjectCollection rows(String form, String... dates) {
        return open(form, new HashMap<>(), dates).refresh();
    }

    /**
     * Reads each cell with getString, so amounts are compared as their string form and a scale
     * change such as 1234.570 would fail.
     */
    private static List<String> values(DynamicObjectCollection rows, String key) {
        return rows.stream().map(r -> r.getString(key)).collect(Collectors.toList());
    }

    @Test
    void l1_bondsGetBalanceRateAndTheReportColumns() {
        // Checks only the first row; the expected CNY balance 5680000.00 is 7.1 times the
        // 800000.00 balance.
        DynamicObject bond = rows("psa_apbond", END).get(0);
        assertEquals(List.of("800000.00", "5680000.00", "4.95"), List.of(bond.getString("bondbalance"), bond.getString("bondbalancecny"), bond.getString("issuerate")));
        assertEquals(List.of(END, "91110000100000000X", "示例集团有限公司"),
                List.of(kd.fi.psa.assetrpt.common.util.DateUtils.formatString(bond.getDate("dayidx"), "yyyy-MM-dd"), bond.getString("comcode"), bond.getString("comname")));
    }

    @Test
    void l2_bankLoansGetBalancesAndRate() {
        // As with bonds, 8520.00 is 1200.00 times 7.1.
        DynamicObject loan = rows("psa_banklending", END).get(0);
        assertEquals(List.of("1200.00", "8520.00", "3.95"), List.of(loan.getString("loanbalance"), loan.getString("loanbalancecny"), loan.getString("interestrate")));
    }

    @Test
    void l3_bankAccountsAreCheckedPassOrNotPassWithAOrB() {
        DynamicObjectCollection rows = rows("psa_bankaccountbill", END);
        assertEquals(List.of("pass", "notpass", "notpass"), values(rows, "datacheck"));
        // subList(1, 3) takes rows two and three, so the error text of the passing first row is
        // not checked.
        assertEquals(List.of("A", "B"), values(rows, "errormsg").subList(1, 3));
    }

    @Test
    void l4_contractsInThePeriodWithRoundedAmounts() {
        // 1234.57 expects the contract amount rounded to two decimals.
        assertEquals(List.of("1234.57"), values(rows("psa_contractbill", START, END), "totalallamount"));
    }

    @Test
    void l5_lettersOfCreditShowTheUnpaidAmount() {
        assertEquals(List.of("7000.00"), values(rows("psa_reptpl_creditletter", END), "remainingamount"));
    }

    @Test
    void l6_onlyAuditedEnabledCustomersAndSuppliers() {
        assertEquals(List.of("V001"), values(rows("psa_cussuppbill", END), "vendorcode"));
    }

    @Test
    void l7_supplyFinanceConvertedOrFlagged() {
        DynamicObjectCollection rows = rows("psa_findebtsbill", END);
        // compareTo rather than equals, because BigDecimal.equals also compares scale and 5680
        // would differ from 5680.00.
        assertEquals(0, new BigDecimal("5680").compareTo(rows.get(0).getBigDecimal("balance")));
        // Row index 2 is the third row; it must be flagged notpass with error B.
        assertEquals(List.of("notpass", "B"), List.of(rows.get(2).getString("datacheck"), rows.get(2).getString("errormsg")));
    }

    @Test
    void l8_investmentsShowTheLatestValuation() {
        assertEquals(0, new BigDecimal("1080").compareTo(rows("psa_finvestbusinessrp", END).get(0).getBigDecimal("marketvalue")));
    }

    @Test
    void l9_derivativesAreMergedByHash() {
        // Two rows expected: the first has an empty net holding, the second carries the value with
        // its unit text appended.
        assertEquals(List.of("", "0.76人民币万元"), values(rows("psa_funderivative", END), "netholdings"));
    }

    @Test
    void l10_fundSettlementInThePeriodWithRoundedAmounts() {
        assertEquals(List.of("1000.01"), values(rows("psa_fundsettlebill", START, END), "amount"));
    }

    @Test
    void l11_guaranteeLettersInForce() {
        assertEquals(List.of("LG-001"), values(rows("psa_reptpl_guarantee", END), "billno"));
    }

    @Test
    void l12_payableDraftsOrderedByDrawerThenIssueDate() {
        // PB-005 ahead of PB-001 shows the order comes from drawer and issue date, not from the
        // bill number.
        assertEquals(List.of("PB-005", "PB-001", "PB-002"), values(rows("psa_payablebill", END), "draftbillno"));
    }

    @Test
    void l13_receivableAndPayableAccountsMergedByDirection() {
        // Switches to the receivable/payable fixture; accountdc "1" selects one direction and "-1"
        // the other.
        DB.reset();
        DB.runFile("src/test/resources/recepay.sql");
        Map<String, Object> receivable = new HashMap<>(Map.of("accountdc", "1"));
        // Merged rows join their source bill numbers with ";", so AR-001 and AR-002 end up in one
        // row.
        assertEquals(List.of("AR-001;AR-002", "AR-003"), values(open("psa_reptpl_recepayaccount", receivable, END).refresh(), "sourcebillno"));
        assertEquals(List.of("AP-005"), values(open("psa_reptpl_recepayaccount", new HashMap<>(Map.of("accountdc", "-1")), END).refresh(), "sourcebillno"));
    }

    @Test
    void l14_receivableDraftsOutstanding() {
        assertEquals(List.of("RB-001", "RB-003"), values(rows("psa_reptpl_receivablebill", END), "draftbillno"));
    }

    @Test
    void l15_guaranteeContractsShowTheBalance() {
        assertEquals(List.of("500000.00"), values(rows("psa_reptpl_security", END), "balance"));
    }

    @Test
    void l16_vatInvoicesInThePeriod() {
        assertEquals(List.of("INV-001", "INV-002", "INV-004"), values(rows("psa_vatinvoice", START, END), "invoiceno"));
    }

    @Test
    void warningsEmptyTheList() {
        // A report date far after today must give no rows and exactly one notification, about the
        // report date being later than the current date.
        ListView future = open("psa_apbond", new HashMap<>(), "2999-12-31");
        assertTrue(future.refresh().isEmpty());
        assertEquals(List.of("数据报送日期必须小于等于当前自然日期。"), future.getNotifications());
        // With no submitting organisation configured, the list gives two messages in order: the
        // organisation is empty, then the receivable/payable settings are missing.
        DB.execute("DELETE FROM psa_submitorgsetting", List.of());
        ListView noOrg = open("psa_reptpl_recepayaccount", new HashMap<>(Map.of("accountdc", "1")), END);
        assertTrue(noOrg.refresh().isEmpty());
        assertEquals(List.of("当前报送组织为空，请在“报送组织设置”中维护。", "查询失败，请先进行应收应付账款参数设置。"), noOrg.getNotifications());
        // The fixture is reloaded so the organisation exists again; the future date alone must
        // still empty this list too. Notifications are not checked here.
        DB.reset();
        DB.runFile("src/test/resources/recepay.sql");
        assertTrue(open("psa_reptpl_recepayaccount", new HashMap<>(Map.of("accountdc", "1")), "2999-12-31").refresh().isEmpty());
    }

    @Test
    void x1_exportNamesTheFileAndFillsDayOrgColumns() throws IOException {
        ListView view = open("psa_apbond", new HashMap<>(), END);
        view.refresh();
        // export returns the file path; the name is built from 007, the company name, the report
        // name, 01 and the report date.
        String file = view.export();
        assertTrue(file.endsWith("/007_示例集团有限公司_应付债券_01_2026-10-31.csv"));
        // Line index 1 is the first data row after the header: report date, org code and name,
        // then two empty columns before the bond fields.
        assertTrue(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8).get(1)
                .startsWith(END + ",91110000100000000X,示例集团有限公司,,,26示例MTN001,102600001,2026-01-15,2029-01-15,2,1000000.00,500000.01,800000.00,5680000.00,4.95"));
    }

    @Test
    void x2_exportAsksWithTheCountAndYesExportsThroughTheReportHelper() throws IOException {
        ListView view = open("psa_funderivative", new HashMap<>(), END);
        view.refresh();
        // For derivatives, export writes nothing at first and returns null; it asks for
        // confirmation with the row count, here 2.
        assertNull(view.export());
        assertEquals(List.of("当前操作将导出2张资金衍生品业务，确定是否导出？"), view.getNotifications());
        view.answerConfirm(MessageBoxResult.Yes);
        // After Yes, the file goes to the downloads: one header line plus the two rows gives 3
        // lines.
        List<String> lines = Files.readAllLines(Paths.get(view.getDownloads().get(0)), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).contains("0.76人民币万元"));
    }

    @Test
    void x3_hyperlinksOpenTheSourceBillReadOnly() {
        ListView bonds = open("psa_apbond", new HashMap<>(), END);
        bonds.refresh();
        // Row key 1 opens the source bill of that row in VIEW status; the bond source is bill 800.
        bonds.clickHyperLink(1L);
        FormShowParameter shown = bonds.getShownForms().get(0);
        assertEquals(List.of("cfm_loanbill_bond", "800", "VIEW"), List.of(shown.getFormId(), shown.getPkId(), shown.getStatus().name()));
        ListView accounts = open("psa_bankaccountbill", new HashMap<>(), END);
        // The accounts view is clicked without a refresh and still must open bill 700.
        accounts.clickHyperLink(1L);
        assertEquals("700", accounts.getShownForms().get(0).getPkId());
        ListView contracts = open("psa_contractbill", new HashMap<>(), START, END);
        contracts.clickHyperLink(1L);
        assertEquals("conm_purcontract", contracts.getShownForms().get(0).getFormId());
        ListView customers = open("psa_cussuppbill", new HashMap<>(), END);
        customers.clickHyperLink(1L);
        // For customers and suppliers, no form opens; instead the list shows a message that the
        // bill identifier does not exist.
        assertEquals(List.of("单据标识不存在。"), customers.getNotifications());
    }

    @Test
    void x4_businessEventsDeleteTheRowsOfTheirSourceBills() {
        ((IEventServicePlugin) new ListView("psa_apbond", new HashMap<>()).getPlugin()).handleEvent(new EntityEvent(List.of("800")));
        ((IEventServicePlugin) new ListView("psa_bankaccountbill", new HashMap<>()).getPlugin()).handleEvent(new EntityEvent(List.of("700")));
        ((IEventServicePlugin) new ListView("psa_reptpl_guarantee", new HashMap<>()).getPlugin()).handleEvent(new EntityEvent(List.of("1")));
        // Event keys are source bill ids, not row ids: x3 shows bond row 1 links to bill 800, and
        // only row 2 is left after the event.
        assertEquals(List.of("2"), values(QueryServiceHelper.query("psa_apbond", "id", null), "id"));
        assertEquals(List.of("2", "3", "4"), values(QueryServiceHelper.query("psa_bankaccountbill", "id", null, "id"), "id"));
        assertEquals(List.of("2"), values(QueryServiceHelper.query("psa_reptpl_guarantee", "id", null), "id"));
    }
}
