/*
 * Loads one bill from settings.sql and runs the platform save operation on it through the op
 * plug-ins. It requires an empty error list, then queries the table to see which rows remain and
 * how they were split. Each test starts from a fresh load of the fixture.
 */
package kd.fi.psa.assetrpt.opplugin.fund;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** The save operations of bonds and bank account bills with their op plug-ins. */
class SaveOpTest {
    @BeforeEach
    void data() {
        DB.reset();
        DB.runFile("src/test/resources/settings.sql");
    }

    /**
     * Wraps the loaded bill in a one-element array, as executeOperate takes an array; any error
     * fails the test at once.
     */
    private static void save(String form, long id) {
        DynamicObject[] bills = {BusinessDataServiceHelper.loadSingle(id, form)};
        assertEquals(List.of(), OperationServiceHelper.executeOperate("save", form, bills, OperateOption.create()).getErrors());
    }

    @Test
    void o1_savingAnAutoCreatedBondKeepsOnlyItPerSource() {
        // After bond 3 is saved, rows 3, 5 and 6 are expected to remain, ordered by id.
        save("psa_apbond", 3);
        assertEquals(List.of("3", "5", "6"), QueryServiceHelper.query("psa_apbond", "id", null, "id").stream()
                .map(r -> r.getString("id")).collect(Collectors.toList()));
    }

    @Test
    void o2_bankAccountBillIsSplitByCurrencyAndOlderBillsOfTheAccountGo() {
        // Bill 5 is split into one row per currency, each keeping sourcebillid 5: a CNY row with
        // currency 1 and a USD row with currency 2.
        save("psa_bankaccountbill", 5);
        List<String> bills = QueryServiceHelper.query("psa_bankaccountbill", "id,crncycode,currency,sourcebillid",
                new QFilter[]{new QFilter("accountno", "=", "6222005")}, "id").stream()
                .map(r -> r.getString("crncycode") + "/" + r.getString("currency") + "/" + r.getString("sourcebillid")).collect(Collectors.toList());
        assertEquals(List.of("CNY/1/5", "USD/2/5"), bills);
        // Row 7 is expected to survive the split.
        assertEquals(1, QueryServiceHelper.query("psa_bankaccountbill", "id", new QFilter[]{new QFilter("id", "=", 7)}).size());
        // A second save of the same bill must leave bill 5 as the CNY row.
        save("psa_bankaccountbill", 5);
        assertEquals("CNY", BusinessDataServiceHelper.loadSingle(5L, "psa_bankaccountbill").getString("crncycode"));
    }
}
