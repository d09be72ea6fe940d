/*
 * Shows the contents of a console log file in a text pane, with buttons to copy all of the text to
 * the system clipboard and to close the dialog. The file is read again every time the window is
 * activated, so the view refreshes whenever the user returns to the dialog. The constructor builds
 * the components and then centres the window on its parent.
 */
package fr.lanvatia.dxm.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogConsoleDialog extends JDialog {
    
    private static Log logger = LogFactory.getLog(LogConsoleDialog.class);
    /**
     * A relative path, resolved against the process's working directory rather than the classpath.
     */
    private static final String LOG_PATH = "./dxm-console.log";

    /**
     * Creates new form LogConsoleDialog
     */
    public LogConsoleDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        initComponents();

        this.setLocationRelativeTo(parent);
    }
    
    /**
     * If the file is missing or cannot be read, the failure is logged only at debug level and the
     * pane gets no new content.
     */
    public void loadLogs(){
        try {
            // Without a stream description, setPage reads the file again even though its URL is
            // the one already shown.
            consoleTextPane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
            consoleTextPane.setPage(new File(LOG_PATH).toURI().toURL());
        } catch (IOException ex) {
            logger.debug(ex);
        }
    }
    
    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents() {

        displayLogPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        consoleTextPane = new JTextPane();
        buttonPanel = new JPanel();
        copyButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources"); // NOI18N
        setTitle(bundle.getString("logconsoledialog.title")); // NOI18N
        // Every activation, including the first time the dialog is shown, calls loadLogs, so
        // callers need not load the log before showing the dialog.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        // The pane is left editable. Any text typed into it is included in a copy, but it is never
        // written to the file and is lost at the next reload.
        jScrollPane1.setViewportView(consoleTextPane);

        GroupLayout displayLogPanelLayout = new GroupLayout(displayLogPanel);
        displayLogPanel.setLayout(displayLogPanelLayout);
        // The scroll pane fills the panel with container gaps around it, preferring 629 by 359 and
        // growing with the window.
        displayLogPanelLayout.setHorizontalGroup(
            displayLogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(displayLogPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 629, Short.MAX_VALUE)
                .addContainerGap())
        );
        displayLogPanelLayout.setVerticalGroup(
            displayLogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(displayLogPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(displayLogPanel, BorderLayout.CENTER);

        copyButton.setText(bundle.getString("button.copytoclipboard")); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        closeButton.setText(bundle.getString("button.close")); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // Copy sits at the left edge and close at the right. The gap between them prefers 453 and
        // absorbs any extra width.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(copyButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 453, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
        );
        // Both buttons share a baseline, and the growing leading gap keeps them pinned to the
        // lower edge.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)
                    .addComponent(copyButton))
                .addContainerGap())
        );

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        // Copies the whole text of the pane, not just the current selection.
        StringSelection selection = new StringSelection(consoleTextPane.getText());
        Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The selection also serves as the clipboard owner, because StringSelection implements
        // ClipboardOwner.
        clipBoard.setContents(selection, selection);
    }

    private void formWindowActivated(WindowEvent evt) {
        loadLogs();
    }

    private JPanel buttonPanel;
    private JButton copyButton;
    private JButton closeButton;
    private JTextPane consoleTextPane;
    private JPanel displayLogPanel;
    private JScrollPane jScrollPane1;
}
