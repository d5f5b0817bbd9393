/*
 * Opens the PSA settings forms in a bill view on settings.sql, reloaded before each test. Value
 * changes go through the model, so the forms' plug-ins react: they give notices, clear values,
 * narrow F7 lists and refuse saves. The last test runs the enable operation on stored rules to
 * check the validators, including a batch where one bill fails.
 */
package kd.fi.psa.assetrpt.formplugin.basicsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.bill.BillView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** The settings forms as the bill view joins their plug-ins, and the validators as the operation service runs them. */
class SettingsTest {
    @BeforeEach
    void data() {
        DB.reset();
        DB.runFile("src/test/resources/settings.sql");
    }

    private static BillView open(String form) {
        BillView view = new BillView(form);
        view.open();
        return view;
    }

    private static List<Long> ids(DynamicObjectCollection rows) {
        return rows.stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    private static List<String> save(String... steps) {
        BillView view = open("psa_datamatchrule");
        for (String step : steps) {
            String[] field = step.substring(0, step.indexOf('=')).split("@");
            view.getModel().setValue(field[0], step.substring(step.indexOf('=') + 1), field.length > 1 ? Integer.parseInt(field[1]) : 0);
        }
        return view.save().getErrors();
    }

    @Test
    void s1_orgSettingOpensTheEnabledRecordAndNeedsAThreeDigitSerial() {
        BillView view = open("psa_submitorgsetting");
        BillModel model = view.getModel();
        // The form opens the fixture's enabled record 1 instead of a blank bill.
        assertEquals(1L, model.getDataEntity().getPkValue());
        // "12" is refused with a notice and the field is cleared to "". "008" is kept and adds no
        // notice, so the count stays at 1.
        model.setValue("centralserialnumber", "12");
        assertEquals(List.of("“央企序号”必须为3位数字，请检查。"), view.getNotifications());
        assertEquals("", model.getValue("centralserialnumber"));
        model.setValue("centralserialnumber", "008");
        assertEquals("008", model.getValue("centralserialnumber"));
        assertEquals(1, view.getNotifications().size());
    }

    @Test
    void s2_orgWithoutCreditCodeIsRefused() {
        BillView view = open("psa_submitorgsetting");
        // Org 102 lacks a credit code or name in the fixture, so the save fails; switching to org
        // 100 lets it succeed.
        view.getModel().setValue("org", "102");
        assertEquals(List.of("“统一社会信用代码”和“组织名称”不允许为空，请在业务单元基础资料中维护。"), view.save().getErrors());
        view.getModel().setValue("org", "100");
        assertTrue(view.save().isSuccess());
    }

    @Test
    void s3_parameterSettingOpensTheEnabledRecord() {
        assertEquals(1L, open("psa_paramsetting").getModel().getDataEntity().getPkValue());
    }

    @Test
    void s4_lookupsFollowMatchTypeAccountTableAndAccount() {
        BillView view = open("psa_datamatchrule");
        BillModel model = view.getModel();
        // Before a match type is chosen, all three financing varieties are offered.
        assertEquals(List.of(1L, 2L, 3L), ids(view.clickF7("financingvarieties", 0)));
        model.setValue("matchtype", "contract");
        // Under the contract match type, the account F7 gives null plus a notice until an account
        // table is set. After that it offers only accounts 500 and 501.
        assertNull(view.clickF7("accountview", 0));
        assertEquals(List.of("请选择科目表。"), view.getNotifications());
        model.setValue("accounttable", "1");
        assertEquals(List.of(500L, 501L), ids(view.clickF7("accountview", 0)));
        model.setValue("accountview", "500", 0);
        // Account 500 narrows the assistant types to 1 and 3. Changing the account to 501 then
        // empties the chosen assistant types.
        assertEquals(List.of(1L, 3L), ids(view.clickF7("asstacttype", 0)));
        model.setValue("asstacttype", "1", 0);
        model.setValue("accountview", "501", 0);
        assertTrue(((DynamicObjectCollection) model.getValue("asstacttype", 0)).isEmpty());
        // Switching to the bond match type clears entryentity2 and the account table, and leaves
        // only variety 2 on offer.
        model.setValue("matchtype", "cfm_loanbill_bond");
        assertTrue(model.getDataEntity().getDynamicObjectCollection("entryentity2").isEmpty());
        assertNull(model.getValue("accounttable"));
        assertEquals(List.of(2L), ids(view.clickF7("financingvarieties", 0)));
    }

    @Test
    void s5_saveRefusesRepeatsAndSavesACorrectRule() {
        assertEquals(List.of("相同“匹配类型”，只允许设置一次，请检查。"), save("name=贷款规则三", "matchtype=bankloans"));
        // One save can return several errors, in this order: repeated account, repeated account
        // table, then duplicate name.
        assertEquals(List.of("相同“会计科目”，只允许设置一次，请检查。", "相同“科目表”，只允许设置一次，请检查。", "“名称”不能重复，请检查。"),
                save("name=合同规则", "matchtype=contract", "accounttable=1", "accountview@0=500", "accountview@1=500"));
        assertEquals(List.of(), save("name=合同规则二", "matchtype=contract", "accounttable=2", "accountview@0=502"));
    }

    @Test
    void s6_enableRefusesASecondRuleOfTheSameMatchTypeAndOnlyTheBillWithTheError() {
        // Rule 4 repeats an enabled match type and is refused. Rule 3 enables, and its enable
        // field becomes "1".
        DynamicObject[] second = {BusinessDataServiceHelper.loadSingle(4L, "psa_datamatchrule")};
        assertEquals(List.of("相同“匹配类型”，只允许设置一次，请检查。"),
                OperationServiceHelper.executeOperate("enable", "psa_datamatchrule", second, OperateOption.create()).getErrors());
        DynamicObject[] other = {BusinessDataServiceHelper.loadSingle(3L, "psa_datamatchrule")};
        assertTrue(OperationServiceHelper.executeOperate("enable", "psa_datamatchrule", other, OperateOption.create()).isSuccess());
        assertEquals("1", BusinessDataServiceHelper.loadSingle(3L, "psa_datamatchrule").getString("enable"));
        // In a batch of rules 5 and 6, one error comes back. Rule 5 stays "0" while rule 6 becomes
        // "1", so only the failing bill is held back.
        DynamicObject[] batch = {BusinessDataServiceHelper.loadSingle(5L, "psa_datamatchrule"), BusinessDataServiceHelper.loadSingle(6L, "psa_datamatchrule")};
        assertEquals(List.of("相同“匹配类型”，只允许设置一次，请检查。"),
                OperationServiceHelper.executeOperate("enable", "psa_datamatchrule", batch, OperateOption.create()).getErrors());
        assertEquals(List.of("0", "1"), List.of(BusinessDataServiceHelper.loadSingle(5L, "psa_datamatchrule").getString("enable"),
                BusinessDataServiceHelper.loadSingle(6L, "psa_datamatchrule").getString("enable")));
    }
}
