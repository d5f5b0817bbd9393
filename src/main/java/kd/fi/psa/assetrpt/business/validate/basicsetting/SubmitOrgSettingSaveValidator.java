/*
 * Rejects saving a submit-organization setting when the chosen organization lacks its unified
 * social credit code or its firm name. The selector loads both of these org fields so they are
 * present on the entity.
 */
package kd.fi.psa.assetrpt.business.validate.basicsetting;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.fi.psa.assetrpt.business.validate.AbstractPsaRptBizOppValidator;

/**
 * @className: SubmitOrgSettingSaveValidator
 * @description:提交组织设置保存校验
 **/
public class SubmitOrgSettingSaveValidator extends AbstractPsaRptBizOppValidator {

    @Override
    public List<String> getSelector(){
        List<String> selector = super.getSelector();
        selector.add("org.uniformsocialcreditcode");
        selector.add("org.ffirmname");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : extendedDataEntities) {
            //提交组织的统一社会信用代码和名称不能为空
			DynamicObject submitOrg = dataEntity.getDataEntity().
					getDynamicObject("org");
			// With no organization set, nothing is checked and no error is raised.
			if(submitOrg != null) {
				String creditCode = submitOrg.getString("uniformsocialcreditcode");
				String ffirmname = submitOrg.getString("ffirmname");
				// Either field being empty is enough, and both cases share one message.
				if(StringUtils.isEmpty(creditCode) ||
						StringUtils.isEmpty(ffirmname)){
					addErrorMessage(dataEntity, ResManager.loadKDString("“统一社会信用代码”和“组织名称”不允许为空，请在业务单元基础资料中维护。", "PSA-W-272660", "fi-psa-assetrpt", new Object[0]));
				}
			}
        }
    }

}
