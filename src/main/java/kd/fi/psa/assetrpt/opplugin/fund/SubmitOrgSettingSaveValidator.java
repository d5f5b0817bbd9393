/*
 * Validates each saved entity that has an org. An error is added when that org lacks either
 * uniformsocialcreditcode or ffirmname.
 */
package kd.fi.psa.assetrpt.opplugin.fund;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class SubmitOrgSettingSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject submitOrg = dataEntity.getDataEntity().getDynamicObject("org");
            // An entity with no org passes without any check.
            if (submitOrg != null) {
                String creditCode = submitOrg.getString("uniformsocialcreditcode");
                String ffirmname = submitOrg.getString("ffirmname");
                // An error is added when either value is empty. Each entity gets at most one
                // message, even when both values are missing.
                if (StringUtils.isEmpty(creditCode) || StringUtils.isEmpty(ffirmname)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("“统一社会信用代码”和“组织名称”不允许为空，请在业务单元基础资料中维护。",
                            "SAR-W-150386", "tmc-sar-opplugin", new Object[0]));
                }
            }
        }
    }
}
