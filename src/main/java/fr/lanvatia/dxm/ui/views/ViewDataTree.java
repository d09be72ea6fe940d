/*
 * Panel with a titled border that wraps a JTree in a scroll pane. The tree allows a single
 * selection, hides its root, and draws top-level nodes with expand handles. A private renderer
 * gives nodes whose user object is a Simulation one icon and every other node a second icon. The
 * panel also implements Scrollable, which controls how an enclosing scroll pane pages it and when
 * it stretches to the viewport. Selection listeners added here are passed straight to the tree.
 */
package fr.lanvatia.dxm.ui.views;

import fr.lanvatia.dxm.model.Simulation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree widget
 *
 */
public class ViewDataTree extends JPanel implements Scrollable {

    // Tree icons path
    private static final String SERIES_ICON_PATH = "/icons/gnome-icone-theme-3.0.0/16x16/utilities-system-monitor.png"; //$NON-NLS-1$ 
    private static final String DATA_ICON_PATH = "/icons/gnome-icone-theme-3.0.0/16x16/emblem-default.png"; //$NON-NLS-1$ 
    private JScrollPane scrollPane;
    private JTree dataTree;

    /**
     * Constructor
     */
    public ViewDataTree() {
        initComponents();
        TreeSelectionModel selectionModel = dataTree.getSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With the root hidden, showing root handles keeps expand and collapse handles on the
        // first visible level.
        dataTree.setRootVisible(false);
        dataTree.setShowsRootHandles(true);
        dataTree.setCellRenderer(new MyTreeCellRenderer());
    }

    /**
     * Add a tree selection listener
     *
     * @param listener Listener
     */
    public void addTreeSelectionListener(TreeSelectionListener listener) {
        dataTree.addTreeSelectionListener(listener);
    }

    /**
     * A tree custom cell renderer used in order to display simulations icons
     */
    private final class MyTreeCellRenderer extends DefaultTreeCellRenderer {
        
        private Icon simulationIcon;
        private Icon dataIcon;

        public MyTreeCellRenderer() {
            super();
            simulationIcon = createImageIcon(SERIES_ICON_PATH);
            dataIcon = createImageIcon(DATA_ICON_PATH);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // The superclass call sets the text, colours and selection state first; only the icon
            // is replaced afterwards. Each node is cast to DefaultMutableTreeNode, so any other
            // node type throws a ClassCastException here.
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);
            if (value != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                if (node.getUserObject() instanceof Simulation) {
                    //Simulation icon
                    setIcon(simulationIcon);
                } else {
                    //Default icon
                    setIcon(dataIcon);
                }
            }
            // Returns the renderer itself, as DefaultTreeCellRenderer does, so one component draws
            // every cell in turn.
            return this;
        }

        protected ImageIcon createImageIcon(String path) {
            // Looks up the path as a classpath resource relative to this class, so the leading
            // slash makes it absolute.
            return new ImageIcon(getClass().getResource(path));
        }
    }

    /**
     * Get tree
     *
     * @return Tree
     */
    public JTree getDataTree() {
        return dataTree;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        repaint();
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        repaint();
        // A block scroll moves by one full visible width or height, depending on the orientation.
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width;
        }
        return visibleRect.height;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        repaint();
        // Stretches to the viewport height only when the preferred height of 500 is smaller than
        // the parent. For example, a parent 600 tall gives true, while one 400 tall gives false
        // and the outer viewport scrolls. A parent must be present.
        return getPreferredSize().height < getParent().getHeight();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        repaint();
        // Always following the viewport width means the enclosing viewport never scrolls
        // horizontally; the inner scroll pane handles that.
        return true;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        repaint();
        // Each unit scroll step moves 10 pixels in either direction.
        return 10;
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        dataTree = new JTree();
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources"); //$NON-NLS-1$
        setBorder(BorderFactory.createTitledBorder(bundle.getString("viewdatatree.title"))); //$NON-NLS-1$
        // The minimum size of 100 by 100 and the preferred size of 200 by 500 set the bounds a
        // surrounding layout or split pane works with.
        setMinimumSize(new Dimension(100, 100));
        setPreferredSize(new Dimension(200, 500));
        setLayout(new BorderLayout());

        //Add tree into scroll pane
        scrollPane.setViewportView(dataTree);
        add(scrollPane, BorderLayout.CENTER);
    }
}
