/*
 * Backs the bank account report list (psa_bankaccountbill). setFilter adds an end-date filter, and
 * specialHandler fills computed columns through BankAccountRptHelper for the rows that need it.
 * setDataCheck marks each row as passed or failed against a fixed list of required fields.
 * handleEvent removes report rows whose source bill was deleted, and getOriginalPkid maps a row to
 * its source bill for hyperlinks. Both timed steps log their elapsed seconds.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.psa.assetrpt.business.reporthelper.BankAccountRptHelper;
import kd.fi.psa.assetrpt.common.enums.CheckDataEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class PsaBankAccountBillPlugin extends PsaReportTplListPlugin {

    private static final Log LOGGER = LogFactory.getLog(PsaBankAccountBillPlugin.class);


    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        Date[] date = getDate();
        Date endDate = date[0];
        // Without an end date no filter is added and the custom filters are left as they are.
        if (endDate != null) {
            BankAccountRptHelper helper = new BankAccountRptHelper();
            QFilter qFilter = helper.getQueryQFilter(endDate);
            qFilters.add(qFilter);
            // The same list that received the new filter is set as the custom filters.
            e.setCustomQFilters(qFilters);
        }
    }

    @Override
    public Object handleEvent(KDBizEvent evt) {
        if (evt instanceof EntityEvent) {
            EntityEvent entityEvent = (EntityEvent) evt;
            // Keys are source bill ids. Long.parseLong throws on a key that is not numeric, before
            // any delete runs.
            List<String> businessKeys = entityEvent.getBusinesskeys();
            if (!CollectionUtils.isEmpty(businessKeys)) {
                String billNumber = "psa_bankaccountbill";
                if (StringUtils.isEmpty(billNumber)) {
                    throw new KDBizException(ResManager.loadKDString("单据标识不存在。", "PSA-E-146388", "fi-psa-assetrpt"));
                }
                List<Long> sourceBillIds = businessKeys.stream().map(Long::parseLong).collect(Collectors.toList());
                QFilter qFilter = new QFilter("sourcebillid", "in", sourceBillIds);
                // This deletes every psa_bankaccountbill row whose sourcebillid is in the event's
                // keys.
                DeleteServiceHelper.delete(billNumber, new QFilter[]{qFilter});
            }
        }
        return null;
    }

    @Override
    public String getHyperLinkNumber(Long selectedRowPkId) {
        // Every row links to the same target entity, whatever row is selected.
        return "am_accountbank";
    }

    @Override
    public Long getOriginalPkid(Long pkid) {
        // The row is read from cache with only sourcebillid. If no row is found, the given pkid is
        // returned unchanged.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(pkid, "psa_bankaccountbill", "sourcebillid");
        if (dynamicObject != null) {
            pkid = dynamicObject.getLong("sourcebillid");
        }
        return pkid;
    }

    /***
     * 动态计算列
     * @param dataCollection
     */
    @Override
    public void specialHandler(List<DynamicObject> dataCollection) {
        long start = TimeServiceHelper.getTimeStamp();
        LOGGER.info("银行账户--开始处理动态计算列");
        // Only rows returned here are recalculated. When none need it the method returns early,
        // rows keep their stored values and the end log is skipped.
        Set<Long> needSelectIds = getNeedSelectEntryIds(dataCollection);
        if (CollectionUtils.isEmpty(needSelectIds)) {
            return;
        }
        Date endDate = getDate()[0];
        BankAccountRptHelper helper = new BankAccountRptHelper();
        helper.setNewValue(dataCollection, endDate, needSelectIds);
        long end = TimeServiceHelper.getTimeStamp();
        // Milliseconds are turned into seconds at two decimals, half-up. For example, 1234 ms is
        // logged as 1.23.
        BigDecimal time = new BigDecimal(end - start).divide(new BigDecimal(1000), 2, RoundingMode.HALF_UP);
        LOGGER.info("银行账户--结束处理动态计算列，耗时：{}s", time);
    }

    /***
     * 数据检查：必填字段为空或错误类型为B时标记为不通过，否则标记为通过
     * @param dataCollection
     */
    @Override
    public void setDataCheck(DynamicObjectCollection dataCollection) {
        // The base check runs first. This loop then overwrites datacheck on every row, so its
        // verdict is the one that counts.
        super.setDataCheck(dataCollection);
        long start = TimeServiceHelper.getTimeStamp();
        // 遍历
        for (DynamicObject dynamicObject : dataCollection) {
            // The checks are independent and none stops early. Once error is true it stays true,
            // and all fields are still examined.
            boolean error = false;
            // 开户单位代码
            if (StringUtils.isEmpty(dynamicObject.getString("openunitcode"))) {
                error = true;
            }
            // 客户名称
            if (StringUtils.isEmpty(dynamicObject.getString("cltname"))) {
                error = true;
            }
            // 集团等级
            if (StringUtils.isEmpty(dynamicObject.getString("comlevel"))) {
                error = true;
            }
            // 账户名称
            if (StringUtils.isEmpty(dynamicObject.getString("accountname"))) {
                error = true;
            }
            // 银行账户号码
            if (StringUtils.isEmpty(dynamicObject.getString("accountno"))) {
                error = true;
            }
            // 附属公司代码
            if (StringUtils.isEmpty(dynamicObject.getString("subcompany"))) {
                error = true;
            }
            // 户口开户银行/分行名称
            if (StringUtils.isEmpty(dynamicObject.getString("bancnapsname"))) {
                error = true;
            }
            // 国际银行编码
            if (StringUtils.isEmpty(dynamicObject.getString("bankcodenumber"))) {
                error = true;
            }
            // 国家/地区
            if (StringUtils.isEmpty(dynamicObject.getString("country"))) {
                error = true;
            }
            // 户口所属银行总行
            if (StringUtils.isEmpty(dynamicObject.getString("bankheadoffice"))) {
                error = true;
            }
            // 账户原币币种
            if (StringUtils.isEmpty(dynamicObject.getString("crncycode"))) {
                error = true;
            }
            // 户口余额-账面余额-原币
            if (dynamicObject.getBigDecimal("balancereceivable") == null || dynamicObject.getBigDecimal("balancereceivable").compareTo(new BigDecimal(0)) == 0) {
                error = true;
            }
            // 户口余额-账面余额-本位币
            if (dynamicObject.getBigDecimal("standardcurrencybalance") == null || dynamicObject.getBigDecimal("standardcurrencybalance").compareTo(new BigDecimal(0)) == 0) {
                error = true;
            }
            // 账户余额更新时间
            if (dynamicObject.getString("bankbalancedate") == null) {
                error = true;
            }
            // 账户类型
            if (StringUtils.isEmpty(dynamicObject.getString("accounttype"))) {
                error = true;
            }
            // 是否直联银行
            String directtype = dynamicObject.getString("directtype");
            if (StringUtils.isEmpty(directtype)) {
                error = true;
            }
            // 若回答“是”，必填：直联银行的最近对接日期
            if (StringUtils.isNotEmpty(directtype) && "T01".equals(directtype) && dynamicObject.getDate("directtime") == null) {
                error = true;
            }
            // 是否开通网银
            if (StringUtils.isEmpty(dynamicObject.getString("onlinetype"))) {
                error = true;
            }
            // 账户状态
            if (StringUtils.isEmpty(dynamicObject.getString("accountsta"))) {
                error = true;
            }
            // 户口启用日期
            if (dynamicObject.getString("accountstartdt") == null) {
                error = true;
            }
            // 户口余额到期日
            if (dynamicObject.getString("accountenddt") == null) {
                error = true;
            }
            // 错误类型为B
            if (Objects.equals(dynamicObject.getString("errormsg"), "B")) {
                error = true;
            }

            if (error) {
                // A failed row gets error type A, except that an existing B is kept. A passing row
                // keeps whatever errormsg it had.
                dynamicObject.set("datacheck", CheckDataEnum.NOT_PASS.getCode());
                // 如果错误类型有B，不能去掉
                if (!"B".equals(dynamicObject.getString("errormsg"))) {
                    dynamicObject.set("errormsg", "A");
                }
            } else {
                dynamicObject.set("datacheck", CheckDataEnum.PASS.getCode());
            }
        }
        long end = TimeServiceHelper.getTimeStamp();
        // The elapsed time is converted to seconds the same way as in specialHandler.
        BigDecimal time = new BigDecimal(end - start).divide(new BigDecimal(1000), 2, RoundingMode.HALF_UP);
        LOGGER.info("银行账户-数据检查耗时：{}s", time);
    }

    @Override
    public Date getDefaultEndDate() {
        // The default end date is one day before the server's current time.
        return DateUtils.getNextDay(TimeServiceHelper.now(), -1);
    }

    @Override
    public Date getDefaultStartDate() {
        // The default start uses the same day before as the end, passed through
        // DateUtils.getDataFormat with true.
        return DateUtils.getDataFormat(DateUtils.getNextDay(TimeServiceHelper.now(), -1), true);
    }
}
