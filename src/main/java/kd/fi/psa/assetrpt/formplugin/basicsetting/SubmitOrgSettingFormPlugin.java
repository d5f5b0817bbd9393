/*
 * Form plugin for the centralized submitting organization settings: it checks the
 * centralserialnumber field on each change and, on a new form, loads the first enabled
 * psa_submitorgsetting record instead of a blank one.
 */
package kd.fi.psa.assetrpt.formplugin.basicsetting;

import java.util.EventObject;
import java.util.regex.Pattern;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 集中填报组织配置：表单插件
 *
 */
public class SubmitOrgSettingFormPlugin extends AbstractBillPlugIn {

	/**
	 * Pattern.matches needs the whole value to fit, so 007 passes while 12 and 1234 fail.
	 */
	private static final String NUMBER_PATTERN = "\\d{3}";

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);

		String name = e.getProperty().getName();
		if ("centralserialnumber".equals(name)) {
			ChangeData[] changeSet = e.getChangeSet();
			String serialNumber = changeSet[0].getNewValue().toString();
			// An empty value skips the check, so clearing the field below is accepted without
			// another warning.
			if (StringUtils.isNotEmpty(serialNumber) && !Pattern.matches(NUMBER_PATTERN, serialNumber)) {
				this.getView().showTipNotification(ResManager.loadKDString("“央企序号”必须为3位数字，请检查。", "PSA-W-483322", "fi-psa-assetrpt", new Object[0]));
				this.getModel().setValue("centralserialnumber", "");
				return;
			}
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);

		final DynamicObjectCollection ids = QueryServiceHelper.query("psa_submitorgsetting", "id",
				new QFilter[] { new QFilter("enable", "=", true) });
		// With no enabled record the blank new form is kept.
		if (ids != null && ids.size() > 0) {
			IBillModel model = (IBillModel) this.getModel();
			model.load(ids.get(0).getLong("id"));
		}
	}

}
