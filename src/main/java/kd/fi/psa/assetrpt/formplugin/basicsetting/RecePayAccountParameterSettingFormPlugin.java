/*
 * When a new parameter setting form is created, the first enabled psa_paramsetting record returned
 * by the query is loaded into it, so the user edits that record instead of a blank one; if none is
 * enabled, the blank new form stays.
 */
package kd.fi.psa.assetrpt.formplugin.basicsetting;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 往来户参数设置：表单插件
 *
 */
public class RecePayAccountParameterSettingFormPlugin extends AbstractBillPlugIn {

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);

		final DynamicObjectCollection ids = QueryServiceHelper.query("psa_paramsetting", "id",
				new QFilter[] { new QFilter("enable", "=", true) });
		if (ids != null && ids.size() > 0) {
			IBillModel model = (IBillModel) this.getModel();
			model.load(ids.get(0).getLong("id"));
		}
	}

}
