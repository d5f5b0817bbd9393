/*
 * Runs the save-time checks for data match rules one entity at a time. The account rows must not
 * repeat. No other enabled rule may share the same account table (contract type) or the same match
 * type (other types). The rule name must also be unused. Each check queries psa_datamatchrule on
 * its own and adds its own error, so one entity can collect several messages. validate builds the
 * shared enabled-and-not-self filter once and passes it to validateContract or validateMatchType,
 * whichever applies.
 */
package kd.fi.psa.assetrpt.business.validate.basicsetting;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.business.validate.AbstractPsaRptBizOppValidator;
import kd.fi.psa.assetrpt.common.enums.MatchTypeEnum;

/**
 * @className: DataMatchRuleSaveValidator
 * @description:数据匹配规则保存校验
 **/
public class DataMatchRuleSaveValidator extends AbstractPsaRptBizOppValidator {

    @Override
    public List<String> getSelector(){
        List<String> selector = super.getSelector();
        selector.add("name");
        selector.add("matchtype");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : extendedDataEntities) {
            //会计科目不允许重复录入
			validateRepeat(dataEntity);

            // Shared base filter: only enabled rules and, once the entity has a primary key, not
            // the entity's own stored row.
            QFilter q0 = new QFilter("enable", "=", true);
            if(dataEntity.getDataEntity().getPkValue() != null) {
                q0.and(new QFilter("id", "!=", dataEntity.getDataEntity().getPkValue()));
            }
            //校验是否已经存在已启用的同类规则：合同类型按科目表，其他按匹配类型
            String matchType = dataEntity.getDataEntity().getString("matchtype");
            // matchtype must be present, since equals is called on it.
            if(matchType.equals(MatchTypeEnum.CONTRACT.getValue())) {
                validateContract(dataEntity, q0);
            } else {
                validateMatchType(dataEntity, q0);
            }

            if(dataEntity.getDataEntity().getLocaleString("name") != null){
                //校验规则名称重复
                validateRepeatName(dataEntity);
            }
        }
    }

    /**
     * Checks the entryentity2 rows only and reports at most one error per entity.
     */
    public void validateRepeat(ExtendedDataEntity dataEntity){
        DynamicObjectCollection accountViewCollection = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity2");
        // Rows without an account are left out of both counts: rows A, A, B give 2 distinct
        // against 3 rows and raise the error, while rows A, B plus one empty row give 2 against 2.
        List<String> pkIdList = accountViewCollection.stream().filter(item -> item.get("accountview")!=null).
                map(item -> item.getDynamicObject("accountview").getPkValue().toString()).distinct().collect(Collectors.toList());
        if(accountViewCollection.stream().filter(item -> item.get("accountview")!=null).count() != pkIdList.size()) {
			// PSA-E-622161=相同“会计科目”，只允许设置一次，请检查。
			addErrorMessage(dataEntity, ResManager.loadKDString(
					"相同“会计科目”，只允许设置一次，请检查。", "PSA-E-622161",
					"fi-psa-assetrpt", new Object[0]));
        }
    }

    public void validateContract(ExtendedDataEntity dataEntity, QFilter q0) {
        QFilter q1 = new QFilter("matchtype", "=", "contract")
                .and(new QFilter("accounttable", "=", dataEntity.getDataEntity().getDynamicObject("accounttable").getPkValue()))
                .and(q0);
        // The primary key must parse as a long; a key of 0 is treated like a missing one and adds
        // no exclusion.
        if(dataEntity.getDataEntity().getPkValue() != null
                && Long.parseLong(dataEntity.getDataEntity().getPkValue().toString()) != 0l) {
            QFilter q2 = new QFilter("id", "!=", dataEntity.getDataEntity().getPkValue());
            q1.and(q2);
        }
        boolean isexist = QueryServiceHelper.exists("psa_datamatchrule", new QFilter[]{q1});
        if(isexist){
			// PSA-E-315055=相同“科目表”，只允许设置一次，请检查。
			addErrorMessage(dataEntity, ResManager.loadKDString("相同“科目表”，只允许设置一次，请检查。",
					"PSA-E-315055", "fi-psa-assetrpt", new Object[0]));
        }
    }

    public void validateMatchType(ExtendedDataEntity dataEntity, QFilter q0){
        // The not-contract condition keeps contract rules, which are checked by account table
        // instead, out of this match.
        QFilter q2 = new QFilter("matchtype", "=", dataEntity.getDataEntity().getString("matchtype"))
                .and(new QFilter("matchtype", "!=", "contract"))
                .and(q0);
        boolean isexist2 = QueryServiceHelper.exists("psa_datamatchrule", new QFilter[]{q2});
        if (isexist2) {
			// PSA-W-647850=相同“匹配类型”，只允许设置一次，请检查。
			addErrorMessage(dataEntity,
					ResManager.loadKDString("相同“匹配类型”，只允许设置一次，请检查。",
							"PSA-W-647850", "fi-psa-assetrpt", new Object[0]));
        }
    }

    public void validateRepeatName(ExtendedDataEntity dataEntity){
        // Only the name in the current locale is compared, and the search is not limited to
        // enabled rules.
        String nameLocaleValue = dataEntity.getDataEntity().getLocaleString("name").getLocaleValue();
        QFilter q1 = new QFilter("name", "=", nameLocaleValue);
        if(dataEntity.getDataEntity().getPkValue() != null
                && Long.parseLong(dataEntity.getDataEntity().getPkValue().toString()) != 0l) {
            QFilter q3 = new QFilter("id", "!=", dataEntity.getDataEntity().getPkValue());
            q1.and(q3);
        }
        boolean isexist = QueryServiceHelper.exists("psa_datamatchrule", new QFilter[]{q1});
         if(isexist) {
			 // PSA-W-578000=“名称”不能重复，请检查。
			 addErrorMessage(dataEntity, ResManager.loadKDString(
					 "“名称”不能重复，请检查。", "PSA-W-578000",
					 "fi-psa-assetrpt", new Object[0]));
         }
    }
}
