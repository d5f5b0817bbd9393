/*
 * Stand-in for the platform: what a plug-in sees of its form's view.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showForm(FormShowParameter parameter);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void download(String url);
}
