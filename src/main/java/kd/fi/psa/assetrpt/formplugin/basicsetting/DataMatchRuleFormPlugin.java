/*
 * Form plugin for the data matching rule bill that keeps dependent fields consistent and narrows
 * the base data lookup lists. registerListener attaches this class to the selection events of
 * three lookup fields, and beforeF7Select filters each list by the rule's match type, chosen
 * account table or chosen account. propertyChanged clears downstream entries and values when the
 * match type, account table or account changes, so that no row refers to a parent value that is no
 * longer selected.
 */
package kd.fi.psa.assetrpt.formplugin.basicsetting;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.MatchTypeEnum;

/**
 * 数据匹配规则：表单插件
 *
 */
public class DataMatchRuleFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		BasedataEdit financingvarieties = this.getControl("financingvarieties");
		financingvarieties.addBeforeF7SelectListener(this);

		BasedataEdit accountview = this.getControl("accountview");
		accountview.addBeforeF7SelectListener(this);

		MulBasedataEdit asstacttype = this.getControl("asstacttype");
		asstacttype.addBeforeF7SelectListener(this);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);

		String name = e.getProperty().getName();
		if ("matchtype".equals(name)) {
			String newValue = e.getChangeSet()[0].getNewValue().toString();
			// A null old value becomes an empty string, so the first choice of match type also
			// counts as a change.
			String oldValue = e.getChangeSet()[0].getOldValue() != null ? e.getChangeSet()[0].getOldValue().toString() : "";
			if (!StringUtils.equals(newValue, oldValue)) {
				// A new match type clears all three entry grids plus the account table and
				// descasstacttype.
				this.getModel().deleteEntryData("entryentity");
				this.getModel().deleteEntryData("entryentity1");
				this.getModel().deleteEntryData("entryentity2");
				this.getModel().setValue("accounttable", null);
				this.getModel().setValue("descasstacttype", null);
			}
		} else if ("accounttable".equals(name)) {
			if (e.getChangeSet()[0].getNewValue() != e.getChangeSet()[0].getOldValue()) {
				this.getModel().deleteEntryData("entryentity2");
			}
		} else if ("accountview".equals(name)) {
			if (e.getChangeSet()[0].getNewValue() != e.getChangeSet()[0].getOldValue()) {
				// Only the row whose account changed is reset.
				int rowIndex = e.getChangeSet()[0].getRowIndex();
				this.getModel().setValue("asstacttype", null, rowIndex);
			}
		}
	}

	public void beforeF7Select(BeforeF7SelectEvent event) {
		IDataEntityProperty property = event.getProperty();
		String name = property.getName();
		if ("financingvarieties".equals(name)) {
			String matchType = (String) this.getModel().getValue("matchtype");
			// Every lookup here is limited to enabled leaf items of type finvariety under biztype
			// cfm.
			QFilter commonQFilter = new QFilter("isleaf", "=", true).and(new QFilter("enable", "=", true)).and(new QFilter("biztype", "=", "cfm"))
					.and(new QFilter("type", "=", "finvariety"));
			// Match types other than the two below, or none yet, add no filter, so the full list is
			// offered.
			if (MatchTypeEnum.LOADBILLBOND.getValue().equals(matchType)) {
				// 借款/应付债券清单
				event.addCustomQFilter(commonQFilter.and(new QFilter("finsource", "=", "bond")));
			} else if (MatchTypeEnum.BANKLOANS.getValue().equals(matchType)) {
				// 银行贷款
				event.addCustomQFilter(commonQFilter);
			}
		} else if ("accountview".equals(name)) {
			Object accountTable = this.getModel().getValue("accounttable");
			if (accountTable == null) {
				this.getView().showErrorNotification(ResManager.loadKDString("请选择科目表。", "PSA-E-608746", "fi-psa-assetrpt", new Object[0]));
				// Cancelling stops the lookup from opening until an account table is set.
				event.setCancel(true);
			} else {
				event.addCustomQFilter(new QFilter("accounttable", "=", ((DynamicObject) accountTable).getPkValue()));
			}
		} else if ("asstacttype".equals(name)) {
			final Object accountTable = this.getModel().getValue("accounttable");
			// Both checks run independently, so with neither value set two notifications are
			// shown.
			if (accountTable == null) {
				this.getView().showErrorNotification(ResManager.loadKDString("请选择科目表。", "PSA-E-608746", "fi-psa-assetrpt", new Object[0]));
				event.setCancel(true);
			}
			final int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity2");
			final Object accountview = this.getModel().getValue("accountview", rowIndex);
			if (accountview == null) {
				this.getView().showErrorNotification(ResManager.loadKDString("请选择会计科目。", "PSA-E-407385", "fi-psa-assetrpt", new Object[0]));
				event.setCancel(true);
			}
			if (accountTable != null && accountview != null) {
				// The allowed types are the asstactitem ids listed in the chosen account's
				// checkitementry rows, skipping rows without one.
				List<Long> pkIdList = ((DynamicObject) accountview).getDynamicObjectCollection("checkitementry").stream().filter(p -> p.getDynamicObject("asstactitem") != null).map(p -> p.getLong("asstactitem.id"))
						.collect(Collectors.toList());
				event.addCustomQFilter(new QFilter("id", "in", pkIdList));
			}
		}
	}

}
