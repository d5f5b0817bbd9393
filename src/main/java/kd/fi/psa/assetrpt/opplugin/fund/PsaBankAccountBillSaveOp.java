/*
 * Before the save transaction commits, each bank account bill is split by currency. Its crncycode
 * holds a comma-separated list of currency ids (a bill split by an earlier save holds a currency
 * code and keeps it). The bill keeps one currency, and each other currency becomes a clone that is
 * saved separately. Every other stored bill with the same account number as any bill in the batch
 * is then deleted.
 */
package kd.fi.psa.assetrpt.opplugin.fund;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 银行账单-保存操作插件 按币种拆分单据
 */
public class PsaBankAccountBillSaveOp extends AbstractOperationServicePlugIn {

    /**
     * This separator splits the currency id list held in crncycode.
     */
    private static final String SPIT_PROP_QUERY = ",";

    /**
     * One clone helper is shared by every split copy made during the operation.
     */
    private final CloneUtils cloneUtils = new CloneUtils(false, true);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Every field read or written in beginOperationTransaction must be loaded here.
        e.getFieldKeys().add("crncycode");
        e.getFieldKeys().add("id");
        e.getFieldKeys().add("sourcebillid");
        e.getFieldKeys().add("crncycode");
        e.getFieldKeys().add("currency");
        e.getFieldKeys().add("accountno");

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dynamicObjects = e.getDataEntities();

        List<DynamicObject> splitDys = new ArrayList<>(dynamicObjects.length);
        List<Long> ids = new ArrayList<>(dynamicObjects.length);

        for (DynamicObject dynamicObject : dynamicObjects) {
            String crncyCodeStr = dynamicObject.getString("crncycode");
            // The code is cleared before splitting. If no listed currency is assigned to the bill,
            // it keeps an empty crncycode.
            dynamicObject.set("crncycode", "");
            long id = dynamicObject.getLong("id");
            // Setting sourcebillid before any clone is made means every split copy carries the id
            // of the bill it came from.
            dynamicObject.set("sourcebillid", id);
            // Every incoming id is collected, even for bills with no currency list, so the later
            // delete never removes them.
            ids.add(id);
            if (!StringUtils.isNotEmpty(crncyCodeStr)) {
                continue;
            }
            // 已拆分过的单据保存的是币种代码，不再拆分，保留原代码
            if (!StringUtils.isNumeric(crncyCodeStr.replace(SPIT_PROP_QUERY, ""))) {
                dynamicObject.set("crncycode", crncyCodeStr);
                continue;
            }
            // For example, "12,34,12" becomes [12, 34].
            List<Long> crncyCodeIds = Arrays.stream(crncyCodeStr.split(SPIT_PROP_QUERY))
                    .map(Long::parseLong)
                    .distinct()
                    .collect(Collectors.toList());
            QFilter qFilter = new QFilter("id", "in", crncyCodeIds);

            // This is the currency already stored for the bill. It is null when no stored bill has
            // this id.
            DynamicObject dynamicOriginal =  BusinessDataServiceHelper.loadSingleFromCache(id, "psa_bankaccountbill", "currency");
            Map<Object, DynamicObject> objectDynamicObjectMap =
                    BusinessDataServiceHelper.loadFromCache("bd_currency", "id,number", new QFilter[]{qFilter});
            // The result maps currency id to currency number. If an id repeats, the later value is
            // kept.
            Map<Long, String> crncyCodeMap = objectDynamicObjectMap.values().stream()
                    .collect(Collectors.toMap(data -> data.getLong("id"), data -> data.getString("number"), (o1, o2) -> o2));
            int index = 0;
            for (Map.Entry<Long, String> entry : crncyCodeMap.entrySet()) {
                Long currencyId = entry.getKey();
                String currencyCode = entry.getValue();
                // Codes longer than three characters are truncated, so "USD01" becomes "USD".
                if (StringUtils.isNotEmpty(currencyCode) && currencyCode.length() > 3) {
                        currencyCode = currencyCode.substring(0, 3);
                    }
                // For a stored bill, the entry matching its stored currency stays on the bill, and
                // every other entry becomes a clone. If no entry matches, the bill keeps an empty
                // crncycode.
                if (dynamicOriginal != null) {
                    if (currencyId.equals(dynamicOriginal.getLong("currency.id"))) {
                        dynamicObject.set("crncycode", currencyCode);
                        dynamicObject.set("currency", objectDynamicObjectMap.get(currencyId));
                    } else {
                        DynamicObject dynamicClone = (DynamicObject) cloneUtils.clone(dynamicObject);
                        dynamicClone.set("crncycode", currencyCode);
                        dynamicClone.set("currency", objectDynamicObjectMap.get(currencyId));
                        splitDys.add(dynamicClone);
                    }
                } else {
                    // For a new bill, the first map entry goes to the bill itself. The map's
                    // iteration order need not follow the order of the ids in the list.
                    if (++index == 1) {
                        dynamicObject.set("crncycode", currencyCode);
                        dynamicObject.set("currency", objectDynamicObjectMap.get(currencyId));
                    } else {
                        DynamicObject dynamicClone = (DynamicObject) cloneUtils.clone(dynamicObject);
                        dynamicClone.set("crncycode", currencyCode);
                        dynamicClone.set("currency", objectDynamicObjectMap.get(currencyId));
                        splitDys.add(dynamicClone);
                    }
                }

            }
        }

        //删除老数据
        List<String> accountNoList = Arrays.stream(dynamicObjects).map(data -> data.getString("accountno")).collect(Collectors.toList());
        // All bills with these account numbers whose ids are outside the batch are deleted. This
        // includes copies split off by earlier saves.
        QFilter accountFilter = new QFilter("accountno", "in", accountNoList);
        QFilter idFilter = new QFilter("id", "not in", ids);
        // The delete runs before the new copies are saved, so copies just cloned in this pass are
        // not removed by it.
        DeleteServiceHelper.delete("psa_bankaccountbill",new QFilter[]{accountFilter,idFilter});

        //把新的数据单独保存
        SaveServiceHelper.save(splitDys.toArray(new DynamicObject[0]));
    }
}
