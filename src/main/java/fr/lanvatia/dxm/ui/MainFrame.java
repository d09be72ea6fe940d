package fr.lanvatia.dxm.ui;

import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.ui.export.GlobalExportDialog;
import fr.lanvatia.dxm.ui.mainpanel.ResultPanel;
import fr.lanvatia.dxm.ui.mainpanel.dialog.DxmParametersDialog;
import fr.lanvatia.dxm.ui.mainpanel.dialog.NoiseDataDialog;
import fr.lanvatia.dxm.ui.mainpanel.dialog.SsaParametersDialog;
import fr.lanvatia.dxm.ui.mainpanel.dialog.WaveletParametersDialog;
import fr.lanvatia.dxm.ui.views.ViewDataTree;
import fr.lanvatia.dxm.ui.worker.LaunchExportWorker;
import fr.lanvatia.dxm.ui.worker.LaunchProcessWorker;
import fr.lanvatia.dxm.ui.worker.LaunchUpdateNoiseDataWorker;
import fr.lanvatia.dxm.ui.worker.OpenSeriesWorker;
import fr.lanvatia.dxm.util.AppPropUtil;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main window: a data tree on the left holds one node per simulation under a root, with its
 * processed data as child nodes, and the result panel on the right shows the matching panes.
 */
public class MainFrame extends javax.swing.JFrame {

    private static Log logger = LogFactory.getLog(MainFrame.class);
    //Menu Position
    public static final int INDEX_MENU_FILE = 0;
    public static final int INDEX_MENU_FILE_MENUITEM_OPEN = 0;
    public static final int INDEX_MENU_FILE_MENUITEM_CLOSE = 1;
    public static final int INDEX_MENU_FILE_MENUITEM_EXPORT = 3;
    public static final int INDEX_MENU_FILE_MENUITEM_QUIT = 5;
    public static final int INDEX_MENU_PROJECT = 1;
    public static final int INDEX_MENU_PROJECT_MENUITEM_CALCULATE = 0;
    public static final int INDEX_MENU_PROJECT_MENUITEM_LOGS = 2;

    /**
     * Creates and shows the main frame.
     */
    public static void createAndShow() {
        //Retrieve the default locale
        String language = AppPropUtil.getProperty("default.locale");
        // The property holds a locale string such as "fr" or "en", as written by updateLanguage.
        if (language != null)
        {
            // Must run before the frame is built, because initComponents loads the resource bundle
            // with the default locale.
            Locale.setDefault(new Locale(language));
        }
        //Creates the main frame
        MainFrame mainFrame = new MainFrame();
        // A frame has no parent before it is shown, so this centres the window on the screen.
        mainFrame.setLocationRelativeTo(mainFrame.getParent());
        mainFrame.setVisible(true);
    }

    /**
     * Constructor.
     */
    public MainFrame() {
        initComponents();
        // Runs after initComponents, which creates the language menu items.
        updateLangageMenuItem(Locale.getDefault());
        //Loads the form icon
        setIconImage(new ImageIcon(getClass().getResource("/logo/dxm.png")).getImage());
        frenchMenuItem.setIcon(new ImageIcon(getClass().getResource("/icons/language/french.png")));
        englishMenuItem.setIcon(new ImageIcon(getClass().getResource("/icons/language/english.png")));

        //Tree creation and selection listener adding
        viewDataTree.getDataTree().setModel(new DefaultTreeModel(new DefaultMutableTreeNode("")));
        // The selection listener keeps the result pane and the enabled buttons in step with the
        // tree selection.
        viewDataTree.addTreeSelectionListener(new DataTreeSelectionListener());
        viewDataTree.getDataTree().addMouseListener(new DataTreeMouseAdapater());

        //Adjusts the component sizes
        pack();
    }

    /**
     * Opens a new file.
     */
    public void openFile() {
        // The dialog is modal, so ret can be read once setVisible returns.
        OpenSeriesDialog openSeriesDialog = new OpenSeriesDialog(this, true);
        openSeriesDialog.setVisible(true);
        //If the user pushes OK button
        if (openSeriesDialog.ret == OpenSeriesDialog.RET_OK) {
            //We disable the open button and menu
            toolBarPanel.setButtonEnabled(ToolBarPanel.INDEX_BUTTON_OPEN, false);
            // Open stays disabled here. updateButtonAndMenu never touches the open item, so only
            // other code can enable it again.
            setMenuItemEnable(INDEX_MENU_FILE, INDEX_MENU_FILE_MENUITEM_OPEN, false);
            //We launch the open worker
            OpenSeriesWorker openTemporalSerieWorker = new OpenSeriesWorker(this, openSeriesDialog.getFile(), openSeriesDialog.getSeries());
            // The worker runs in the background. The tree node is added later through
            // addSimulation, not before the next line runs.
            openTemporalSerieWorker.execute();
            //We update other button and menu
            updateButtonAndMenu();
        }
    }

    /**
     * Closes a simulation.
     */
    public void closeSimulation() {
        //We disable the close button and menu
        toolBarPanel.setButtonEnabled(ToolBarPanel.INDEX_BUTTON_CLOSE, false);
        // Disabled while the confirm dialog is shown. If the user cancels and a simulation is
        // still selected, updateButtonAndMenu enables it again.
        setMenuItemEnable(INDEX_MENU_FILE, INDEX_MENU_FILE_MENUITEM_CLOSE, false);
        //We confirm the choice
        int ret = MessageUtil.showWarningConfirm(this, "closesimulation.title", "closesimulation.msg");
        //If the user accepts to close
        if (ret == JOptionPane.OK_OPTION) {
            logger.info("Close file " + findCurrentSimulation().getName());
            //We remove the file from the tree
            removeSimulation();
        }
        //We update other button and menu
        updateButtonAndMenu();
    }

    /**
     * Launches data calculation.
     * @param type The data type
     * @param defaultParam true if we launch the calculation without worrying
     * about parameter, false otherwise.
     */
    @SuppressWarnings("null")
    public void calculate(DataTypeEnum type, boolean defaultParam) {
        //We find the current simulation
        Simulation simulation = findCurrentSimulation();
        // With nothing selected, the method does nothing, not even a button update.
        if (simulation != null) {
            //We disable the calculate button and menu
            toolBarPanel.setButtonEnabled(ToolBarPanel.INDEX_BUTTON_CALCULATE, false);
            // This disable only lasts through the parameter dialog. updateButtonAndMenu at the end
            // enables calculate again, since the simulation is non-null, even while the worker is
            // still running.
            setMenuItemEnable(INDEX_MENU_PROJECT, INDEX_MENU_PROJECT_MENUITEM_CALCULATE, false);

            // Only the branch that matches type adds an entry, so the list holds at most one data.
            // If the user cancels the dialog it stays empty and no worker starts.
            List<Data> dataToProcess = new ArrayList<Data>();
            //DXM processing?
            if (DataTypeEnum.DXM.equals(type)) {
                //If we do not launch the processing by default
                if (!defaultParam) {
                    //Creates the parameter dialog
                    DxmParametersDialog dialog = new DxmParametersDialog(this, true);
                    dialog.setVisible(true);
                    //If the user pushes OK button
                    if (DxmParametersDialog.RET_OK == dialog.ret) {
                        //Adds the data to process
                        Data data = new DxmData(dialog.getUmax(), dialog.getVmax(), dialog.getPmin(), dialog.getPmax());
                        dataToProcess.add(data);
                    }
                } else {
                    //Yes, generates and adds the DXM default data to process
                    Data data = new DxmData();
                    dataToProcess.add(data);
                }
            }
            //SSA processing?
            if (DataTypeEnum.SSA.equals(type)) {
                //If we do not launch the processing by default
                if (!defaultParam) {
                    //Creates the parameter dialog
                    SsaParametersDialog dialog = new SsaParametersDialog(this, true);
                    dialog.setVisible(true);
                    //If the user pushes OK button
                    if (SsaParametersDialog.RET_OK == dialog.ret) {
                        //Adds the data to process
                        Data data = new SsaData(dialog.getWindowSize());
                        dataToProcess.add(data);
                    }
                } else {
                    //Yes, generates and adds the SSA default data to process
                    Data data = new SsaData();
                    dataToProcess.add(data);
                }
            }
            //WAVELET processing?
            if (DataTypeEnum.WAV.equals(type)) {
                //If we do not launch the processing by default
                if (!defaultParam) {
                    //Creates the parameter dialog
                    WaveletParametersDialog dialog = new WaveletParametersDialog(this, true);
                    dialog.setVisible(true);
                    //If the user pushes OK button
                    if (WaveletParametersDialog.RET_OK == dialog.ret) {
                        //Adds the data to process
                        Data data = new WaveletData(dialog.getDt(), dialog.getDj(), dialog.getS0(), dialog.getJ1(), dialog.getMother());
                        dataToProcess.add(data);
                    }
                } else {
                    //Yes, generates and adds the Wavelet default data to process
                    Data data = new WaveletData();
                    dataToProcess.add(data);
                }
            }
            //If there is at least one data to process
            if (!dataToProcess.isEmpty()) {
                //Launchs the process worker
                LaunchProcessWorker launchProcessWorker = new LaunchProcessWorker(this, simulation, dataToProcess);
                launchProcessWorker.execute();
            }
            //Updates other button and menu
            updateButtonAndMenu();
        }
    }

    /**
     * Updates the noise data.
     * @param simulation The simulation to update.
     */
    public void launchUpdateNoiseData(Simulation simulation) {
        //We disable the calculate button and menu
        toolBarPanel.setButtonEnabled(ToolBarPanel.INDEX_BUTTON_CALCULATE, false);
        // Unlike calculate, nothing here enables calculate again. That is left to whatever runs
        // when the worker ends.
        setMenuItemEnable(INDEX_MENU_PROJECT, INDEX_MENU_PROJECT_MENUITEM_CALCULATE, false);
        //Retrieve information about the simulation to update
        List<Data> dataList = findData(simulation);
        //Launchs the noise update worker
        LaunchUpdateNoiseDataWorker launchUpdateNoiseDataWorker = new LaunchUpdateNoiseDataWorker(this, simulation, dataList);
        launchUpdateNoiseDataWorker.execute();
    }

    /**
     * Launchs export.
     */
    public void export() {
        Simulation simulation = findCurrentSimulation();
        // Only data whose result pane is currently open can be offered for export.
        List<Data> dataList = resultPanel.getDataAlreadyOpened(findData(simulation));
        GlobalExportDialog globalExportDialog = new GlobalExportDialog(this, true, simulation, dataList);
        globalExportDialog.setVisible(true);
        if (GlobalExportDialog.RET_OK == globalExportDialog.ret) {
            List<Export> exports = new ArrayList<Export>();
            String path = globalExportDialog.getPath();
            // Any IOException while building the export list stops the whole export, and no worker
            // is started.
            try {
                //For each data (simulation or simulation data)
                for (Object object : globalExportDialog.getSelectedDataToExport()) {
                    // Each selected entry is checked against both types, so a simulation
                    // contributes its own exports and a data entry contributes its own.
                    if (object instanceof Simulation) {
                        exports.addAll(resultPanel.getSimulationExports((Simulation) object, path, globalExportDialog.getDelimiter()));
                    }
                    if (object instanceof Data) {
                        // Data exports are tied to the current simulation, not to the entry's
                        // parent node.
                        exports.addAll(resultPanel.getDataExports(simulation, (Data) object, path, globalExportDialog.getDelimiter(), globalExportDialog.getImageFormats()));
                    }
                }
                LaunchExportWorker worker = new LaunchExportWorker(this, exports, path);
                worker.execute();

            } catch (IOException ex) {
                logger.error(ex);
                MessageUtil.showErrorMessage(this, "error.title", ex.getMessage());
            }
        }
    }

    /**
     * Shows the noise data dialog
     */
    public void showNoiseDataDialog() {
        Simulation simulation = findCurrentSimulation();
        // Nothing happens when no simulation is selected.
        if (simulation != null) {
            NoiseDataDialog noiseDataDialog = new NoiseDataDialog(this, true, simulation);
            noiseDataDialog.setVisible(true);
            //OK user
            if (NoiseDataDialog.RET_OK == noiseDataDialog.ret) {
                //Updates the noise data
                launchUpdateNoiseData(simulation);
            }
        }
    }

    /**
     * Launchs the log console.
     */
    public void logs() {
        // Non-modal, so the user can keep working while the console is open. Each call opens a new
        // console.
        LogConsoleDialog console = new LogConsoleDialog(this, false);
        console.setVisible(true);
    }

    /**
     * Shows the about dialog.
     * @param helpTabSelected true if the help tab is selected.
     */
    public void showAboutDialog(boolean helpTabSelected) {
        AboutDialog aboutDialog = new AboutDialog(this, true, helpTabSelected);
        aboutDialog.setVisible(true);
    }

    /**
     * Closes the application.
     */
    public void quit() {
        // Ends the JVM directly, without disposing the frame or asking for confirmation.
        System.exit(0);
    }

    /**
     * Adds the simulation to the tree.
     * @param simulation The simulation to add.
     * @param selected true if the new node must be selected.
     */
    public synchronized void addSimulation(Simulation simulation, boolean selected) {
        // Synchronized on the frame, like the other tree mutators, so the tree model and the
        // result panes are changed together.
        logger.info("Add simulation " + simulation);
        //Creates the simulation node
        DefaultMutableTreeNode simuNode = new DefaultMutableTreeNode(simulation);
        //Adds the simulation to the tree
        DefaultTreeModel treeModel = (DefaultTreeModel) viewDataTree.getDataTree().getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        // Appended as the last child of the root. insertNodeInto notifies the tree so it repaints.
        treeModel.insertNodeInto(simuNode, root, root.getChildCount());
        //Adds a pane for the simulation
        resultPanel.addPane(simulation, null);
        //Selects the node if asked
        if (selected) {
            // Fires DataTreeSelectionListener, which selects the pane and updates the buttons.
            viewDataTree.getDataTree().setSelectionPath(new TreePath(simuNode.getPath()));
        }
    }

    /**
     * Closes the simulation opened.
     */
    public synchronized void removeSimulation() {
        //Retrieve the current tree selection
        Simulation simulation = findCurrentSimulation();
        logger.info("Remove simulation " + simulation);
        //Finds the model
        DefaultTreeModel treeModel = (DefaultTreeModel) viewDataTree.getDataTree().getModel();
        DefaultMutableTreeNode node = findCurrentNode();
        // If a data node is selected, the simulation node is its parent, one level up.
        if (node != null && !(node.getUserObject() instanceof Simulation)) {
            node = (DefaultMutableTreeNode) node.getParent();
        }
        //Closed the opened data results
        for (Data data : resultPanel.getDataAlreadyOpened(findData(simulation))) {
            resultPanel.removePane(data);
        }
        //Closes the simulation result, unless its tab was already closed
        if (resultPanel.resultAlreadyOpened(simulation)) {
            resultPanel.removePane(simulation);
        }
        //Removes the node from the tree
        treeModel.removeNodeFromParent(node);
    }

    /**
     * Adds a processed data to the simulation.
     * @param simulation The simulation to which is added the data.
     * @param data The data to add.
     * @param selected true if the new node must be selected.
     */
    public synchronized void addProcessedData(Simulation simulation, Data data, boolean selected) {
        // Precondition: the simulation is already in the tree. findNode returns null otherwise.
        logger.info("Add " + data.getName() + " to simulation " + simulation.getName());
        //Creates a new node
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(data);
        //We add the node to the simulation node
        DefaultTreeModel treeModel = (DefaultTreeModel) viewDataTree.getDataTree().getModel();
        DefaultMutableTreeNode simuNode = findNode(simulation);
        // Appended after the existing data nodes of that simulation.
        treeModel.insertNodeInto(childNode, simuNode, simuNode.getChildCount());
        //Adds the processed data result to the pane corresponding to the
        //added simulation
        resultPanel.addPane(simulation, data);
        //If the user ask for select the new node
        if (selected) {
            viewDataTree.getDataTree().setSelectionPath(new TreePath(childNode.getPath()));
        }
    }

    /**
     * Finds the current simulation in the panel.
     * @return The current simulation or null if nothing is selected in th tree.
     */
    public Simulation findCurrentSimulation() {
        // Relies on the tree having two levels: simulations under the root, and data directly
        // under a simulation. A node that is not a simulation is taken to be one level below its
        // simulation.
        Simulation simulation = null;
        DefaultMutableTreeNode currentNode = findCurrentNode();
        if (currentNode != null) {
            if (!(currentNode.getUserObject() instanceof Simulation)) {
                currentNode = (DefaultMutableTreeNode) currentNode.getParent();
            }
            simulation = (Simulation) currentNode.getUserObject();
        }
        return simulation;
    }

    /**
     * Finds the data associated to a simulation.
     * @param simulation The simulation
     * @return The associated data or an empty list.
     */
    public List<Data> findData(Simulation simulation) {
        List<Data> dataList = new ArrayList<Data>();
        // Returns an empty list when the simulation is not in the tree. Only direct children
        // holding a Data are collected.
        DefaultMutableTreeNode simuNode = findNode(simulation);
        if (simuNode != null) {
            int nbData = simuNode.getChildCount();
            for (int i = 0; i < nbData; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) simuNode.getChildAt(i);
                if (child.getUserObject() instanceof Data) {
                    dataList.add((Data) child.getUserObject());
                }
            }
        }
        return dataList;
    }

    /**
     * Finds the graph node associated to an user object.
     * @param userObject The user object
     * @return The node found or null if it is not found.
     */
    public DefaultMutableTreeNode findNode(Object userObject) {
        //Retrieve the root node
        DefaultTreeModel treeModel = (DefaultTreeModel) viewDataTree.getDataTree().getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        //Search the node
        return findNode(root, userObject);
    }

    /**
     * Finds the graph node starting by a parent, associated to an user object.
     * @param parent The parent to use to start the search
     * @param userObject The user object
     * @return The node found or null if it is not found.
     */
    private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, Object userObject) {
        // Depth-first search, node before children. The first node whose user object equals the
        // argument wins, so two equal simulations resolve to the earlier one. The node's user
        // object must not be null, since equals is called on it.
        DefaultMutableTreeNode searchNode = null;
        //Same user object found
        if (parent.getUserObject().equals(userObject)) {
            searchNode = parent;
        } else {
            //For each child until user object found
            int nbChild = parent.getChildCount();
            // The searchNode == null test stops the loop at the first match.
            for (int i = 0; searchNode == null && i < nbChild; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
                //Search for the child
                searchNode = findNode(child, userObject);
            }
        }
        return searchNode;
    }

    /**
     * Returns the last component of the first selected path, or null when nothing is selected.
     */
    private DefaultMutableTreeNode findCurrentNode() {
        DefaultMutableTreeNode currentNode = null;
        if (viewDataTree.getDataTree().getSelectionPath() != null) {
            currentNode = (DefaultMutableTreeNode) viewDataTree.getDataTree().getSelectionPath().getLastPathComponent();
        }
        return currentNode;
    }

    /**
     * The data tree selection listener.
     */
    public class DataTreeSelectionListener implements TreeSelectionListener {

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            Simulation simulation = null;
            Data data = null;
            // A null lead path means the selection was cleared. select then receives null for
            // both.
            if (e.getNewLeadSelectionPath() != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
                //Simulation selected?
                if (node.getUserObject() instanceof Simulation) {
                    simulation = (Simulation) node.getUserObject();
                }
                //Data selected?
                if (node.getUserObject() instanceof Data) {
                    // A data node's parent is taken to be its simulation node.
                    DefaultMutableTreeNode simuNode = (DefaultMutableTreeNode) node.getParent();
                    simulation = (Simulation) simuNode.getUserObject();
                    data = (Data) node.getUserObject();
                }
            }
            //Selects the corresponding pane
            resultPanel.select(simulation, data);
            //Updates some buttons and menus
            updateButtonAndMenu();
        }
    }

    /**
     * The data tree mouse adapter.
     */
    public class DataTreeMouseAdapater extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            Simulation simulation = null;
            Data data = null;
            //Double clic
            if (e.getClickCount() >= 2 && ((JTree) e.getSource()).getLeadSelectionPath() != null) {
                JTree tree = (JTree) e.getSource();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();
                //Simulation selected?
                if (node.getUserObject() instanceof Simulation) {
                    simulation = (Simulation) node.getUserObject();
                }
                //Data selected?
                if (node.getUserObject() instanceof Data) {
                    DefaultMutableTreeNode simuNode = (DefaultMutableTreeNode) node.getParent();
                    simulation = (Simulation) simuNode.getUserObject();
                    data = (Data) node.getUserObject();
                }
                //Adds the pane
                resultPanel.addPane(simulation, data);
                //Selects the pan
                resultPanel.select(simulation, data);
                //Updates some buttons and menus
                updateButtonAndMenu();
            }
        }
    }

    /**
     * Updates some buttons and menus.
     */
    private void updateButtonAndMenu() {
        //Finds the current simulation
        Simulation simulation = findCurrentSimulation();
        // Close, export and calculate are enabled only while a simulation, or one of its data, is
        // selected. Open and logs are not touched here.
        if (simulation != null) {
            //The close button
            toolBarPanel.getCloseButton().setEnabled(true);
            setMenuItemEnable(INDEX_MENU_FILE, INDEX_MENU_FILE_MENUITEM_CLOSE, true);
            //The export button
            toolBarPanel.getExportButton().setEnabled(true);
            setMenuItemEnable(INDEX_MENU_FILE, INDEX_MENU_FILE_MENUITEM_EXPORT, true);
            //The calculate button
            toolBarPanel.getCalculateButton().setEnabled(true);
            setMenuItemEnable(INDEX_MENU_PROJECT, INDEX_MENU_PROJECT_MENUITEM_CALCULATE, true);

        } else {
            //The close button
            toolBarPanel.getCloseButton().setEnabled(false);
            setMenuItemEnable(INDEX_MENU_FILE, INDEX_MENU_FILE_MENUITEM_CLOSE, false);
            //The export button
            toolBarPanel.getExportButton().setEnabled(false);
            setMenuItemEnable(INDEX_MENU_FILE, INDEX_MENU_FILE_MENUITEM_EXPORT, false);
            //The calculate button
            toolBarPanel.getCalculateButton().setEnabled(false);
            setMenuItemEnable(INDEX_MENU_PROJECT, INDEX_MENU_PROJECT_MENUITEM_CALCULATE, false);
        }
    }

    /**
     * Enables or not the french and english menu item.
     * @param locale The current locale.
     */
    public final void updateLangageMenuItem(Locale locale) {
        // Locale.equals compares language, country and variant, so "fr_FR" would match neither and
        // leave both items enabled. The "fr" and "en" locales built in createAndShow do match.
        frenchMenuItem.setEnabled(!Locale.FRENCH.equals(locale));
        englishMenuItem.setEnabled(!Locale.ENGLISH.equals(locale));
    }

    /**
     * Updates the language.
     * @param locale The language.
     */
    public void updateLanguage(Locale locale) {
        // Changing the language rebuilds the whole window after the user confirms.
        int ret = MessageUtil.showWarningConfirm(this, "updatelanguage.title", "updatelanguage.msg");
        if (ret == JOptionPane.OK_OPTION) {
            //Change default locale
            Locale.setDefault(locale);
            //Update properties
            AppPropUtil.setProperty("default.locale", locale.toString());
            //Relaunch the new application
            dispose();
            // The new frame starts with an empty tree. Simulations open in the old frame are not
            // carried over.
            createAndShow();
        }
    }

    /**
     * Enables the menu item.
     * @param menuIndex The menu index
     * @param menuItemIndex The menu item index
     */
    public void setMenuItemEnable(int menuIndex, int menuItemIndex, boolean enable) {
        // menuItemIndex counts separators; see the INDEX_MENU constants. An index past the end
        // throws.
        menuBar.getMenu(menuIndex).getMenuComponent(menuItemIndex).setEnabled(enable);
    }

    /**
     * Retrieves the toolbar panel.
     * @return The toolbar panel.
     */
    public ToolBarPanel getToolBarPanel() {
        return toolBarPanel;
    }

    /**
     * Returns the result panel.
     * @return The result panel.
     */
    public ResultPanel getResultPanel() {
        return resultPanel;
    }

    /**
     * Initializes components.
     */
    private void initComponents() {
        toolBarPanel = new ToolBarPanel(this);
        mainPanel = new javax.swing.JPanel();
        mainSplitPane = new javax.swing.JSplitPane();
        viewDataTree = new ViewDataTree();
        resultPanel = new ResultPanel(this);
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        openMenuItem = new javax.swing.JMenuItem();
        closeMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        exportMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        quitMenuItem = new javax.swing.JMenuItem();
        projectMenu = new javax.swing.JMenu();
        calculateMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        logsMenuItem = new javax.swing.JMenuItem();
        othersMenu = new javax.swing.JMenu();
        englishMenuItem = new javax.swing.JMenuItem();
        frenchMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        aboutMenuItem = new javax.swing.JMenuItem();
        helpMenuItem = new javax.swing.JMenuItem();

        // Closing the window exits the JVM, the same as quit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("DXM-1.0.0");
        setMinimumSize(new java.awt.Dimension(900, 600));
        setPreferredSize(new java.awt.Dimension(900, 600));
        getContentPane().add(toolBarPanel, java.awt.BorderLayout.PAGE_START);

        mainPanel.setLayout(new java.awt.BorderLayout());

        mainSplitPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        mainSplitPane.setDividerSize(4);
        mainSplitPane.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        mainSplitPane.setLeftComponent(viewDataTree);
        mainSplitPane.setRightComponent(resultPanel);

        mainPanel.add(mainSplitPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        // Looked up with the default locale, which is why createAndShow and updateLanguage set it
        // before a frame is built.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        fileMenu.setText(bundle.getString("menu.file"));

        openMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        openMenuItem.setText(bundle.getString("menu.file.open"));
        openMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        // The add order below defines the INDEX_MENU constants. Keep them in step.
        fileMenu.add(openMenuItem);

        closeMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        closeMenuItem.setText(bundle.getString("menu.file.close"));
        // Close, export and calculate start disabled, matching the empty tree with no selection.
        closeMenuItem.setEnabled(false);
        closeMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(closeMenuItem);
        fileMenu.add(jSeparator1);

        exportMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        exportMenuItem.setText(bundle.getString("menu.file.export"));
        exportMenuItem.setEnabled(false);
        exportMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exportMenuItem);
        fileMenu.add(jSeparator2);

        quitMenuItem.setText(bundle.getString("menu.file.quit"));
        quitMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(quitMenuItem);

        menuBar.add(fileMenu);

        projectMenu.setText(bundle.getString("menu.project"));

        calculateMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.InputEvent.CTRL_MASK));
        calculateMenuItem.setText(bundle.getString("menu.project.calculate"));
        calculateMenuItem.setEnabled(false);
        calculateMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateMenuItemActionPerformed(evt);
            }
        });
        projectMenu.add(calculateMenuItem);
        projectMenu.add(jSeparator3);

        logsMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L, java.awt.event.InputEvent.CTRL_MASK));
        logsMenuItem.setText(bundle.getString("menu.project.logs"));
        logsMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logsMenuItemActionPerformed(evt);
            }
        });
        projectMenu.add(logsMenuItem);

        menuBar.add(projectMenu);

        othersMenu.setText(bundle.getString("menu.others"));

        englishMenuItem.setText(bundle.getString("menu.others.english"));
        englishMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                englishMenuItemActionPerformed(evt);
            }
        });
        othersMenu.add(englishMenuItem);

        frenchMenuItem.setText(bundle.getString("menu.others.french"));
        frenchMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                frenchMenuItemActionPerformed(evt);
            }
        });
        othersMenu.add(frenchMenuItem);
        othersMenu.add(jSeparator4);

        aboutMenuItem.setText(bundle.getString("menu.others.about"));
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        othersMenu.add(aboutMenuItem);

        helpMenuItem.setText(bundle.getString("menu.others.help"));
        helpMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpMenuItemActionPerformed(evt);
            }
        });
        othersMenu.add(helpMenuItem);

        menuBar.add(othersMenu);

        setJMenuBar(menuBar);

        pack();
    }

    private void openMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        openFile();
    }

    private void closeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        closeSimulation();
    }

    private void exportMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        export();
    }

    private void quitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        quit();
    }

    private void calculateMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        toolBarPanel.showCalculatePopup();
    }

    private void logsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        logs();
    }

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showAboutDialog(false);
    }

    private void englishMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        updateLanguage(Locale.ENGLISH);
    }

    private void frenchMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        updateLanguage(Locale.FRENCH);
    }

    private void helpMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showAboutDialog(true);
    }

    private ToolBarPanel toolBarPanel;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenuItem calculateMenuItem;
    private javax.swing.JMenuItem closeMenuItem;
    private javax.swing.JMenuItem englishMenuItem;
    private javax.swing.JMenuItem exportMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenuItem frenchMenuItem;
    private javax.swing.JMenuItem helpMenuItem;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JMenuItem logsMenuItem;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JSplitPane mainSplitPane;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem openMenuItem;
    private javax.swing.JMenu othersMenu;
    private javax.swing.JMenu projectMenu;
    private javax.swing.JMenuItem quitMenuItem;
    private ResultPanel resultPanel;
    private ViewDataTree viewDataTree;
}
