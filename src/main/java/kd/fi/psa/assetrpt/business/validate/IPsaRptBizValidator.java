/*
 * Batch validator contract: getSelector lists the fields the checks read, and validate examines a
 * whole array of entities at once.
 */
package kd.fi.psa.assetrpt.business.validate;

import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

/**
 * @className: IPsaRptBizValidator
 * @description: 业务校验器接口
 **/
public interface IPsaRptBizValidator {
    List<String> getSelector();
    void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException;
}
