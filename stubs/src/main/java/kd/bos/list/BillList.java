/*
 * Stand-in for the platform: the grid of a list ("billlistap"): its form, the rows shown and the
 * selected row.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.Control;

public class BillList extends Control {
    private final MainEntityType entityType;
    private List<DynamicObject> rows = new ArrayList<>();
    private ListSelectedRow currentSelectedRowInfo;

    public BillList(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setRows(List<DynamicObject> rows) {
        this.rows = rows == null ? new ArrayList<>() : rows;
    }

    public List<ListSelectedRow> getCurrentListAllRowCollection() {
        List<ListSelectedRow> selected = new ArrayList<>();
        rows.forEach(row -> selected.add(new ListSelectedRow(row.getPkValue())));
        return selected;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRowInfo;
    }

    public void setCurrentSelectedRowInfo(ListSelectedRow currentSelectedRowInfo) {
        this.currentSelectedRowInfo = currentSelectedRowInfo;
    }
}
