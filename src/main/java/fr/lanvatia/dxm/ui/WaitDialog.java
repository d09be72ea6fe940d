/*
 * Shows a progress window for long tasks: a bold title with an icon, a read-only scrolling log of
 * details and a progress bar. Callers fill it through the getters and addDetailText. The Observer
 * hook update does nothing, so registering the dialog with an Observable changes nothing on
 * screen.
 */
package fr.lanvatia.dxm.ui;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

public class WaitDialog extends javax.swing.JDialog implements Observer{

    /** Creates new form WaitDialog */
    public WaitDialog(java.awt.Frame parent, boolean modal) {
        // pack in initComponents sizes the dialog first, so setLocationRelativeTo can center it
        // over the parent; with a null parent it is centered on the screen.
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(parent);
    }

    public JTextPane getDetailsTextPane() {
        return detailsTextPane;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JLabel getTitleLabel() {
        return titleLabel;
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Add a text in the detailsTextPane, as a new line if the pane is not empty.
     * @param detail The detail to write in pane.
     */
    public void addDetailText(String detail) {
        // Each call rewrites the whole text. For example, a pane holding A plus the detail B gives
        // A, a newline, then B; an empty pane gives just B.
        String details = this.detailsTextPane.getText();
        if(details!=null && !details.isEmpty()){
            this.detailsTextPane.setText(details + "\n" + detail);
        }
        else{
            this.detailsTextPane.setText(detail);
        }
        // Moving the caret to the document end makes the scroll pane show the newest line.
        this.detailsTextPane.setCaretPosition(detailsTextPane.getDocument().getLength());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        detailsTextPane = new javax.swing.JTextPane();
        progressBar = new javax.swing.JProgressBar();

        // The window's close button does nothing, so the dialog goes away only when code hides or
        // disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Stays above other windows while a task runs.
        setAlwaysOnTop(true);
        setIconImage(null);

        titleLabel.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 18));
        titleLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/32x32/appointment-soon.png")));

        scrollPane.setAutoscrolls(true);

        detailsTextPane.setEditable(false);
        scrollPane.setViewportView(detailsTextPane);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane and progress bar start at 337 wide and stretch with the dialog; the
        // title keeps its preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                    .addComponent(titleLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Only the scroll pane grows vertically, starting from 88; the progress bar stays fixed at
        // 21 high.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify
    private javax.swing.JTextPane detailsTextPane;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
