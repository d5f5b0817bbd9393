/*
 * Once the save transaction has finished, this keeps a single auto-created bond record for each
 * source in psa_apbond. Saved records flagged autocreate supply their sourceid and their own id.
 * Other auto-created records with the same sourceid, but not among the ids just saved, are deleted
 * in batches of up to 999 source ids. onPreparePropertys loads the two fields that this pass
 * reads.
 */
package kd.fi.psa.assetrpt.opplugin.fund;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class ApBondSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Both fields are read in afterExecuteOperationTransaction, so they must be loaded with
        // the entities.
        e.getFieldKeys().add("autocreate");
        e.getFieldKeys().add("sourceid");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] apBonds = e.getDataEntities();
        // Capacity is capped at 999 because a batch is flushed as soon as it reaches that size.
        // Sets also merge repeated source ids, so one batch can cover more than 999 records.
        Set<Long> deleteIds = new HashSet<>(apBonds.length > 999 ? 999 : apBonds.length);
        Set<Long> saveIds = new HashSet<>(apBonds.length > 999 ? 999 : apBonds.length);

        for (DynamicObject dyn : apBonds) {
            if (dyn.getBoolean("autocreate")) {
                deleteIds.add(dyn.getLong("sourceid"));
                saveIds.add(dyn.getLong("id"));
            }
            // The size check runs after every record. For example, 1500 flagged records with
            // distinct sourceids give one delete of 999 here and one of 501 after the loop.
            if (deleteIds.size() >= 999) {
                //删除该sourceid下存在的自动生成的其他单据
                deleteAutoCreate(deleteIds, saveIds);
                deleteIds.clear();
                saveIds.clear();
            }


        }
        // This flushes the last partial batch. It is skipped when no record in the batch was
        // flagged autocreate.
        if (deleteIds.size() > 0) {
            //删除该sourceid下存在的自动生成的其他单据
            deleteAutoCreate(deleteIds, saveIds);
        }


    }


    private void deleteAutoCreate(Set<Long> deleteIds, Set<Long> saveIds) {
        QFilter idFilter = new QFilter("sourceid", "in", deleteIds);
        // Excluding the ids saved in this batch keeps the records that triggered the delete. Only
        // their auto-created siblings are removed.
        QFilter saveIdFilter = new QFilter("id", "not in", saveIds);
        QFilter autoCreate = new QFilter("autocreate", "=", true);
        DeleteServiceHelper.delete("psa_apbond", new QFilter[]{
                idFilter, autoCreate, saveIdFilter
        });

    }
}
