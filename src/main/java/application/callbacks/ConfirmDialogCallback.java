/*
 * Hook that a confirm dialog holds; doIt carries the action to run once the dialog is accepted.
 */
package application.callbacks;

/**
 * Runs when the user answers "Yes" in a confirm dialog.
 */
public interface ConfirmDialogCallback {

    void doIt();
}
