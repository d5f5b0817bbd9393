/*
 * Checks data match rules being enabled so that each non-contract match type, and each account
 * table for contract-type rules, ends up with at most one enabled rule. A first pass compares the
 * entities of the batch with each other after grouping them by matchtype. A second pass then
 * queries psa_datamatchrule for rules that are already enabled. Both passes reuse the same
 * grouping map, and one entity can collect errors from both.
 */
package kd.fi.psa.assetrpt.business.validate.basicsetting;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.business.validate.AbstractPsaRptBizOppValidator;
import kd.fi.psa.assetrpt.common.enums.MatchTypeEnum;

/**
 * @className: DataMatchRuleEnableValidator
 * @description:数据匹配规则启用校验
 **/
public class DataMatchRuleEnableValidator extends AbstractPsaRptBizOppValidator {

    @Override
    public List<String> getSelector(){
        // accounttable is added because contract-type rules are keyed on it below.
        List<String> selector = super.getSelector();
        selector.add("name");
        selector.add("matchtype");
		selector.add("accounttable");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {

        // groupingBy rejects a null key, so every entity must carry a matchtype.
        Map<String, List<ExtendedDataEntity>> repeat = Arrays.stream(extendedDataEntities).
                collect(Collectors.groupingBy(item -> item.getDataEntity().getString("matchtype")));
        // A non-contract group of two or more raises a single error, placed only on its first
        // entity; the contract group is instead split again by account table.
        for (Map.Entry<String, List<ExtendedDataEntity>> entry : repeat.entrySet()) {
            // 本批次内：非合同类型按匹配类型去重，合同类型按科目表去重
            if(!entry.getKey().equals(MatchTypeEnum.CONTRACT.getValue()) && entry.getValue().size() > 1){
                //PSA-W-647850=相同“匹配类型”，只允许设置一次，请检查。
                addErrorMessage(entry.getValue().get(0), ResManager.loadKDString(
						"相同“匹配类型”，只允许设置一次，请检查。", "PSA-W-647850",
						"fi-psa-assetrpt", new Object[0]));
            } else if(entry.getKey().equals(MatchTypeEnum.CONTRACT.getValue())){
                // Keyed by the account table's primary key as a string; e.g. three contract rules
                // whose tables have ids 1, 1 and 2 give groups of two and one, so only the first
                // rule of the id-1 group gets the error.
                Map<String, List<ExtendedDataEntity>> map =entry.getValue().stream().collect(
                        Collectors.groupingBy(item -> item.getDataEntity().getDynamicObject("accounttable").getPkValue().toString()));
                for (Map.Entry<String, List<ExtendedDataEntity>> entry1 : map.entrySet()) {
                    if(entry1.getValue().size() > 1) {
						// PSA-E-315055=相同“科目表”，只允许设置一次，请检查。
						addErrorMessage(entry1.getValue().get(0),
								ResManager.loadKDString("相同“科目表”，只允许设置一次，请检查。",
										"PSA-E-315055", "fi-psa-assetrpt", new Object[0]));
                    }
                }
            }
        }

		// 已启用的匹配类型规则不允许重复
        for (Map.Entry<String, List<ExtendedDataEntity>> entry : repeat.entrySet()) {
            if (entry.getKey().equals(MatchTypeEnum.CONTRACT.getValue())) {
                for (ExtendedDataEntity dataEntity : entry.getValue()) {
                    // Matches any other enabled contract rule on the same account table; the query
                    // sees stored rows only, not other entities of this batch.
                    QFilter qFilter = new QFilter("matchtype", "=", "contract")
                            .and(new QFilter("accounttable", "=", dataEntity.getDataEntity().getDynamicObject("accounttable").getPkValue()))
                            .and(new QFilter("enable", "=", true))
                            .and(new QFilter("id", "!=", dataEntity.getDataEntity().getPkValue()));
                    boolean isexist = QueryServiceHelper.exists("psa_datamatchrule", new QFilter[]{qFilter});
                    if(isexist){
						// PSA-E-315055=相同“科目表”，只允许设置一次，请检查。
						addErrorMessage(dataEntity,
								ResManager.loadKDString("相同“科目表”，只允许设置一次，请检查。",
										"PSA-E-315055", "fi-psa-assetrpt", new Object[0]));
                    }
                }
            } else {
                for (ExtendedDataEntity dataEntity : entry.getValue()) {
                    // Entities with no name value skip the stored-rule check entirely.
                    if(dataEntity.getDataEntity().getLocaleString("name") != null) {
                        QFilter q2 = new QFilter("matchtype", "=", dataEntity.getDataEntity().getString("matchtype"))
                                .and(new QFilter("enable", "=", true));
                        // An unsaved entity has no primary key, so nothing is excluded; otherwise
                        // its own stored row is left out of the search.
                        if(dataEntity.getDataEntity().getPkValue() != null) {
                            QFilter q3 = new QFilter("id", "!=", dataEntity.getDataEntity().getPkValue());
                            q2.and(q3);
                        }
                        boolean isexist2 = QueryServiceHelper.exists("psa_datamatchrule", new QFilter[]{q2});
                        if (isexist2) {
							// PSA-W-647850=相同“匹配类型”，只允许设置一次，请检查。
							addErrorMessage(dataEntity, ResManager.loadKDString(
									"相同“匹配类型”，只允许设置一次，请检查。", "PSA-W-647850",
									"fi-psa-assetrpt", new Object[0]));
                        }
                    }
                }
            }
        }
    }
}
