/*
 * Stand-in for the platform: what a plug-in sees of a list view.
 */
package kd.bos.list;

import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ControlFilters getControlFilters();

    String getBillFormId();
}
