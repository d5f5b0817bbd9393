/*
 * Stand-in for the platform: a hyperlink clicked on a list row; cancel stops the default opening.
 */
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
