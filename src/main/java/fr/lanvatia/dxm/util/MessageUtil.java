package fr.lanvatia.dxm.util;

import java.awt.Component;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Utility class for ui dialog messages.
 * 
 */
public class MessageUtil {

    private static final String MESSAGE_RESSOURCE_PATH = "bundles/ui/MessagesResources";

    /**
     * Show information message dialog.
     * 
     * @param component
     *            caller
     * @param title
     *            of the message
     * @param message
     *            to show
     */
    public static void showInformationMessage(Component component, String title, String message) {
        showMessage(component, title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Show error message dialog.
     * 
     * @param component
     *            caller
     * @param title
     *            of the dialog message
     * @param message
     *            to show
     */
    public static void showErrorMessage(Component component, String title, String message) {
        showMessage(component, title, message, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Show message dialog.
     * 
     * @param component
     *            caller
     * @param title
     *            of the dialog message
     * @param message
     *            to show
     * @param messageType
     *            of the message
     */
    public static void showMessage(Component component, String title, String message, int messageType) {
        // The bundle is looked up on every call, using the default locale.
        ResourceBundle bundle = ResourceBundle.getBundle(MESSAGE_RESSOURCE_PATH);

        JOptionPane.showMessageDialog(component, tryI18N(bundle, message), tryI18N(bundle, title),
                messageType);

    }

    /**
     * Show warning confirm dialog.
     * 
     * @param component
     * @param title
     * @param message
     * @return the option chosen by the user
     */
    public static int showWarningConfirm(Component component, String title, String message) {
        ResourceBundle bundle = ResourceBundle.getBundle(MESSAGE_RESSOURCE_PATH);

        int ret = JOptionPane.showConfirmDialog(component, tryI18N(bundle, message), tryI18N(bundle,
                title), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

        // One of JOptionPane.OK_OPTION, CANCEL_OPTION or CLOSED_OPTION.
        return ret;

    }

    /**
     * The text is tried as a bundle key, and if no key matches it is shown as given, so raw
     * exception messages display unchanged. A null key is replaced first because getString(null)
     * throws.
     */
    private static String tryI18N(ResourceBundle bundle, String key) {
        if (key == null) {
            key = "";
        }
        String value = key;
        try {
            value = bundle.getString(key);
        } catch (MissingResourceException ex) {
        }
        return value;
    }

}
