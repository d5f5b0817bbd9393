/*
 * Stand-in for the platform: what the host's list and bill views share: the show parameter, the
 * page cache, and the notifications, shown forms, confirm box and downloads a plug-in asks for,
 * recorded for the host to print.
 */
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.PageCache;
import kd.bos.form.events.MessageBoxClosedEvent;

public abstract class FormView implements IFormView {
    protected final FormShowParameter formShowParameter = new FormShowParameter();
    private final IPageCache pageCache = new PageCache();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private ConfirmCallBackListener confirmListener;

    /** A plug-in named in the metadata, or the given base when none is named. */
    @SuppressWarnings("unchecked")
    protected static <T> T newPlugin(String className, T none) {
        try {
            return className == null ? none : (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    /** The user answers the confirm box shown last. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmListener = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result));
    }

    public boolean hasConfirm() {
        return confirmListener != null;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getDownloads() {
        return downloads;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        notifications.add(message);
        confirmListener = listener;
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }
}
