/*
 * Callbacks for an OK click and for a close click.
 */
package unnamed;

public interface Update1Listener {
    void onOkClick();

    void onCloseClick();
}
