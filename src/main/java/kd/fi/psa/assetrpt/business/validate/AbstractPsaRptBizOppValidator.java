/*
 * Adapts the platform's AbstractValidator to IPsaRptBizValidator: the framework's no-argument
 * validate() passes the inherited dataEntities batch to the array overload that subclasses
 * implement.
 */
package kd.fi.psa.assetrpt.business.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className: AbstractPsaRptBizOppValidator
 * @description: 操作对应的服务端校验器
 **/
public abstract class AbstractPsaRptBizOppValidator extends AbstractValidator implements IPsaRptBizValidator {
    @Override
    @SdkDeprecated
    public List<String> getSelector() {
        // A fresh list on each call, so subclasses can append to it.
        return new ArrayList<>();
    }

    @Override
    public void validate() {
        this.validate(dataEntities);
    }
}
