/*
 * Stand-in for the platform: base of list plug-ins; the list view calls these events.
 */
package kd.bos.list.plugin;

import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
    }

    public void beforeQueryOfExport(BeforeQueryOfExportEvent e) {
    }

    public void afterQueryOfExport(AfterQueryOfExportEvent e) {
    }

    public void beforeExportFile(BeforeExportFileEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
