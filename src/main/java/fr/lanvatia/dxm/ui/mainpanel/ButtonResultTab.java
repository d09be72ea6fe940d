package fr.lanvatia.dxm.ui.mainpanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab component of a result pane: the icon and the tab's title, then a small button that closes
 * the pane.
 */
public class ButtonResultTab extends JPanel {

    /**
     * Constructor.
     * @param resultPanel The result panel holding the tab
     * @param target The simulation or data shown in the tab
     * @param icon The tab icon
     */
    public ButtonResultTab(final ResultPanel resultPanel, final Object target, Icon icon) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);

        // The title is read from the tabbed pane, so it follows the tab wherever it moves.
        JLabel titleLabel = new JLabel(icon) {

            @Override
            public String getText() {
                JTabbedPane pane = resultPanel.getResultTabbedPane();
                int index = pane.indexOfTabComponent(ButtonResultTab.this);
                return index != -1 ? pane.getTitleAt(index) : null;
            }
        };
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(titleLabel);

        JButton closeButton = new JButton("x");
        closeButton.setMargin(new Insets(0, 0, 0, 0));
        closeButton.setPreferredSize(new Dimension(17, 17));
        closeButton.setFocusable(false);
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                resultPanel.removePane(target);
            }
        });
        add(closeButton);
    }
}
