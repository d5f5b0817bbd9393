/*
 * Stand-in for the platform: runs an operation of a form on objects. The op plug-ins and
 * validators named for the operation key in the form's metadata are called: onPreparePropertys,
 * the validators (a bill with an error is left out, and every error is returned), then on the
 * bills left: ids given to new objects, beginOperationTransaction, the work (save, delete,
 * enable), afterExecuteOperationTransaction.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;

public class OperationServiceHelper {
    /**
     * The option argument is never read in this stub, unlike the platform, which passes it on to
     * the operation so that its plug-ins and validators can read its variables.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : type.getOperationPlugins(operationKey)) {
            plugins.add((AbstractOperationServicePlugIn) newInstance(name));
        }
        plugins.forEach(p -> p.onPreparePropertys(new PreparePropertysEventArgs()));
        OperationResult result = new OperationResult();
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i]);
        }
        Set<ExtendedDataEntity> refused = new HashSet<>();
        for (String name : type.getOperationValidators(operationKey)) {
            AbstractValidator validator = (AbstractValidator) newInstance(name);
            validator.setDataEntities(extended);
            validator.validate();
            result.getErrors().addAll(validator.getErrorMessages());
            refused.addAll(validator.getErrorDataEntities());
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity entity : extended) {
            if (!refused.contains(entity)) {
                passed.add(entity.getDataEntity());
            }
        }
        if (!result.isSuccess() && passed.isEmpty()) {
            return result;
        }
        DynamicObject[] bills = passed.toArray(new DynamicObject[0]);
        for (DynamicObject object : bills) {
            SaveServiceHelper.assignIds(object);
        }
        plugins.forEach(p -> p.beginOperationTransaction(new BeginOperationTransactionArgs(bills)));
        // Only save, delete and enable change data here; any other key runs the plug-ins and
        // validators but writes nothing, while the platform carries out the operation type set for
        // the key in the form's metadata.
        if ("save".equals(operationKey)) {
            SaveServiceHelper.save(bills);
        } else if ("delete".equals(operationKey)) {
            List<Object> pks = new ArrayList<>();
            for (DynamicObject object : bills) {
                pks.add(object.getPkValue());
            }
            DeleteServiceHelper.delete(type, pks.toArray());
        } else if ("enable".equals(operationKey)) {
            for (DynamicObject object : bills) {
                object.set("enable", "1");
            }
            SaveServiceHelper.save(bills);
        }
        plugins.forEach(p -> p.afterExecuteOperationTransaction(new AfterOperationArgs(bills)));
        return result;
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
