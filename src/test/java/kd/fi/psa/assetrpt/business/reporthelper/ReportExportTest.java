/*
 * Runs each report helper's CSV export against reports.sql and compares the data lines, read by
 * rows() without the header. Period reports take a start and an end date (October 2026). The
 * others take only 2026-10-31. Several tests change a fixture row and export again, to show which
 * rows a condition lets in.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/** Each report's CSV export for 2026-10-31 (period reports: October 2026); the rows after the header. */
class ReportExportTest {
    /**
     * Most reports begin each line with the query date, company code and company name. The
     * receivable and payable lines below use another order, with the date third.
     */
    private static final String HEAD = "2026-10-31,91110000100000000X,示例集团有限公司,";
    private final Date start = DateUtils.stringToDate("2026-10-01", "yyyy-MM-dd");
    private final Date date = DateUtils.stringToDate("2026-10-31", "yyyy-MM-dd");

    @BeforeEach
    void data() {
        DB.reset();
        DB.runFile("src/test/resources/reports.sql");
    }

    /**
     * Drops the header line, so a file with only a header gives an empty list.
     */
    static List<String> rows(String url) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(url), StandardCharsets.UTF_8);
        return lines.subList(1, lines.size());
    }

    @Test
    void a_fundSettlementLeavesOutInnerFinanceZeroAmountsAndOtherPeriods() throws IOException {
        assertEquals(List.of(HEAD + "FS-001,证券清算,上海证券交易所,,2026-10-05,1000.01,CNY"),
                rows(new FundSettleRptHelper().executeReportExport(start, date, false)));
        // Setting containinnerfinance for org 100 adds a second line, so inner finance rows are
        // left out only while that parameter is unset.
        DB.execute("INSERT INTO psa_appparameter (id, org, containinnerfinance) VALUES (1, 100, TRUE)", List.of());
        assertEquals(2, rows(new FundSettleRptHelper().executeReportExport(start, date, false)).size());
    }

    @Test
    void b_bankAccountsGetBalanceRateStatusAndDirectLink() throws IOException {
        // The USD line converts its balance at 7.1, so 1000.00 becomes 7100.00. Each line ends
        // with its status and date columns.
        assertEquals(List.of(
                HEAD + ",,G01,示例集团,1,集团美元户,6222001,T00,中国银行上海分行,BKCHCNBJ,CN,中国银行,USD,1000.00,7100.00,2026-10-30,基本户,T01,2026-02-01,T01,T00,2026-01-01,9999-12-31",
                HEAD + ",,G0101,示例子公司,2,子公司人民币户,6222003,T00,工商银行北京分行,ICBKCNBJ,CN,工商银行,CNY,250.56,250.56,2026-09-30,一般户,T00,,T00,T01,2026-02-01,",
                HEAD + ",B,G0101,示例子公司,2,子公司港币户,6222004,T00,汇丰银行,HSBCHKHH,HK,汇丰银行,HKD,800.00,0.00,2026-10-30,一般户,T00,,T00,T00,2026-03-01,9999-12-31"),
                rows(new BankAccountRptHelper().executeReportExport(date, false)));
        // An extra balance row dated 2026-10-20 leaves the first line's 1000.00, dated 2026-10-30,
        // in place.
        DB.execute("INSERT INTO bei_bankbalance (id, accountbank, currency, amount, bizdate, enddate) VALUES (4, 700, 2, 900, '2026-10-20', '2026-11-05')", List.of());
        assertTrue(rows(new BankAccountRptHelper().executeReportExport(date, false)).get(0).contains(",USD,1000.00,7100.00,2026-10-30,"));
    }

    @Test
    void c_bankLoansNetDrawdownsAndRepaymentsAndAddTheFloatingRate() throws IOException {
        // LC-001 shows its converted amount as 1200.00 × 7.1 = 8520.00.
        assertEquals(List.of(HEAD + ",,LC-001,中国银行,10000.00,2,1200.00,8520.00,3.95,2026-01-10,2028-01-10",
                HEAD + ",,LC-002,财务公司,5000.00,1,0.00,0.00,4.35,2026-02-10,2027-02-10"),
                rows(new BankLoanRptHelper().executeReportExport(date, false)));
    }

    @Test
    void d_onlyAuditedEnabledCustomersAndSuppliersAreExported() throws IOException {
        assertEquals(List.of(HEAD + "V001,甲供应商,供应商,CN,91310000000000001A,否"),
                rows(new CusSuppRptHelper().executeReportExport(date, false)));
    }

    @Test
    void e_derivativesAreMergedByHashInTenThousands() throws IOException {
        // Derivative amounts are printed in units of ten thousand with their unit text attached,
        // for example "0.76人民币万元".
        assertEquals(List.of(HEAD + "notpass,B,G0101,示例子公司,投机,利率互换,利率类,,中,0,,10",
                HEAD + ",,G01,示例集团,套期保值,外汇远期,外汇类,0.76人民币万元,低,0,0.71人民币万元,100"),
                rows(new FundDerivativesBizRptHelper().executeReportExport(date, false)));
    }

    @Test
    void f_supplyFinanceBalancesAreLessRepaymentsAndConverted() throws IOException {
        // SF-001's balance of 800.00 after repayments converts at 7.1 to 5680.00. SF-003 fails the
        // data check and shows zeros.
        assertEquals(List.of(HEAD + ",,SF-001,保理,保理公司,2026-05-01,2027-05-01,7100.00,5680.00",
                HEAD + ",,SF-002,应收账款融资,商业银行,2026-06-01,2027-06-01,500.00,500.00",
                HEAD + "notpass,B,SF-003,保理,保理公司,2026-07-01,2027-07-01,0.00,0.00"),
                rows(new SupplyFinanceRptHelper().executeReportExport(date, false)));
    }

    @Test
    void g_investmentsTakeTheLatestValuationAsMarketValue() throws IOException {
        assertEquals(List.of(HEAD + "FI-001,稳健理财一号,招商银行,2026-02-01,1000.00,1080.00,2027-02-01"),
                rows(new FinaInvestBusinessRptHelper().executeReportExport(date, false)));
    }

    @Test
    void h_guaranteeLettersInForce() throws IOException {
        assertEquals(List.of(HEAD + "LG-001,履约保函,甲业主,中国银行,200000.00,CNY,2026-01-01,2026-12-31"),
                rows(new GuaranteeRptHelper().executeReportExport(date, false)));
    }

    @Test
    void i_lettersOfCreditLessPaidArrivals() throws IOException {
        assertEquals(List.of(HEAD + "LC-001,海外供应商,中国银行,10000.00,7000.00,USD,2026-06-01,2027-06-01"),
                rows(new CreditLetterRptHelper().executeReportExport(date, false)));
    }

    @Test
    void j_guaranteeContractsLessUsagesInForce() throws IOException {
        assertEquals(List.of(HEAD + "GC-001,示例子公司,中国银行,1000000.00,500000.00,2026-01-01,2027-12-31"),
                rows(new GuaranteeContractRptHelper().executeReportExport(date, false)));
    }

    @Test
    void k_receivableDraftsOutstanding() throws IOException {
        assertEquals(List.of(HEAD + "RB-001,丙公司,建设银行,50000.00,2026-08-01,2027-02-01", HEAD + "RB-003,戊公司,戊公司,20000.00,2026-08-01,2027-02-01"),
                rows(new ReceivableBillRptHelper().executeReportExport(date, false)));
        // Moving draft 2's finish date to 2026-11-01, after the query date, brings it into the
        // export, giving three lines.
        DB.execute("UPDATE psa_reptpl_receivablebill SET srcbizfinishdate = '2026-11-01' WHERE id = 2", List.of());
        assertEquals(3, rows(new ReceivableBillRptHelper().executeReportExport(date, false)).size());
    }

    @Test
    void l_payableDraftsOutstanding() throws IOException {
        assertEquals(List.of(HEAD + "PB-001,乙公司,庚公司,40000.00,2026-09-01,2027-03-01", HEAD + "PB-002,甲公司,辛公司,60000.00,2026-09-15,2027-03-15",
                HEAD + "PB-005,乙公司,子公司,20000.00,2026-08-01,2027-02-01"),
                rows(new PayableBillRptHelper().executeReportExport(date, false)));
    }

    @Test
    void mAndO_receivableAndPayableAccountsAreMerged() throws IOException {
        // The receivable and payable tests need recepay.sql instead of reports.sql, so the data is
        // reloaded here.
        DB.reset();
        DB.runFile("src/test/resources/recepay.sql");
        List<String> receivable = rows(new ReceAccountRptHelper().executeReportExport(date, false));
        assertEquals(2, receivable.size());
        // The rate has four decimals (7.1500) and the merged bill numbers are joined with ';'. The
        // amounts 200.00, 1430.00, 350.00 and 1270.00 are the merged values from the helper test.
        assertEquals("91110000100000000X,示例集团有限公司,2026-10-31,pass,A,,,客户甲,,,,,,,,,,200.00,1430.00,,7.1500,350.00,1270.00,,,,,,,"
                + "2026-10-12,2026-12-20,,AR-001;AR-002,", receivable.get(0));
        assertEquals(List.of("91110000100000000X,示例集团有限公司,2026-10-31,,,,,供应商丁,,,,,,,,,,80.00,80.00,,1.0000,80.00,80.00,,,,,,,"
                + "2026-10-10,2026-12-10,,AP-005,"), rows(new PayAccountRptHelper().executeReportExport(date, false)));
    }

    @Test
    void n_bondsLessRepaymentsConvertedWithTheFloatingRate() throws IOException {
        // 800000.00 converts at 7.1 to 5680000.00.
        assertEquals(List.of(HEAD + ",,26示例MTN001,102600001,2026-01-15,2029-01-15,2,1000000.00,500000.01,800000.00,5680000.00,4.95"),
                rows(new ApBondRptHelper().executeReportExport(date, false)));
    }

    @Test
    void p_contractsInTheirTerm() throws IOException {
        assertEquals(List.of(HEAD + "CT-001,设备采购合同,N01,设备供应商,1234.57,100.00,2026-01-01,2026-12-31"),
                rows(new ContractRptHelper().executeReportExport(start, date, false)));
    }

    @Test
    void q_vatInvoicesShowComboNames() throws IOException {
        assertEquals(List.of(HEAD + "INV-001,2026-10-15,增值税专用发票,示例集团,甲供应商,100.00,13%,13.00,抵扣",
                HEAD + "INV-002,2026-10-31,增值税普通发票,示例集团,乙供应商,200.00,6%,12.00,不抵扣",
                HEAD + "INV-004,2026-10-20,增值税电子普通发票,示例集团,丁供应商,50.00,99,0.00,抵扣"),
                rows(new VatInvoiceHelper().executeReportExport(start, date, false)));
    }
}
