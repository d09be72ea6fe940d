/*
 * Shows the program's opened results as tabs, and uses a CardLayout to switch to a placeholder
 * card whenever no tab is open. addPane takes the data when one is given, otherwise the
 * simulation, builds the matching series, DXM, SSA or wavelet panel, and records its tab index in
 * resultMap. removePane, select, the confidence-interval updates and the export methods all find
 * their tab through that map. The map must therefore hold each open result's current tab position,
 * and removePane shifts the later entries down to keep it that way. Both export methods create
 * their target directory and then hand off to the tab's panel.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.export.ImageFormatEnum;

import java.awt.CardLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ResultPanel extends JPanel {

    /**
     * Classpath resource for the simulation tab icon; addPane loads it through
     * getClass().getResource, so it must be packaged next to the class.
     */
    private static final String SERIES_ICON_PATH = "/icons/gnome-icone-theme-3.0.0/16x16/utilities-system-monitor.png";

    /**
     * Classpath resource for the icon on every data tab.
     */
    private static final String DATA_ICON_PATH = "/icons/gnome-icone-theme-3.0.0/16x16/emblem-default.png";
    /**
     * Card names under which initComponents adds the two children and by which checkEmptyPanel
     * shows one of them.
     */
    private static String EMPTY_CARD = "emptyCard";
    private static String TABBED_PANE_CARD = "tabbedPaneCard";

    /**
     * Handed to each tab panel that addPane builds; null when the no-argument constructor is used.
     */
    private MainFrame mainFrame;

    /**
     * Maps each open result, a Simulation or a Data, to the index of its tab. Keys are matched
     * through equals and hashCode, so a result equal to an open one counts as already open.
     */
    private Map<Object, Integer> resultMap = new HashMap<Object, Integer>();

    // ui
    private JLabel emptyLabel;
    private JPanel emptyPanel;
    private JTabbedPane resultTabbedPane;

    /**
     * Leaves mainFrame null and skips checkEmptyPanel; the placeholder still shows, because
     * CardLayout first displays the first card added.
     */
    public ResultPanel() {
        initComponents();
    }

    public ResultPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        initComponents();
        // Must follow initComponents, since it reads the layout and the tabbed pane that method
        // creates.
        checkEmptyPanel();
    }

    /**
     * Called after every add and remove, so the placeholder is visible exactly when the tab count
     * is zero.
     */
    private void checkEmptyPanel() {
        CardLayout cardLayout = (CardLayout) (this.getLayout());
        if (resultTabbedPane.getTabCount() == 0) {
            cardLayout.show(this, EMPTY_CARD);
        } else {
            cardLayout.show(this, TABBED_PANE_CARD);
        }
    }

    public void addPane(Simulation simulation, Data data) {
        // A given data takes precedence: passing both a simulation and a data opens the data's
        // tab, and a null data opens the simulation's series tab.
        Object target = data != null ? data : simulation;
        if (resultAlreadyOpened(target)) {
            // panel already opened
            return;
        }
        JPanel newPanel = null;
        String name;
        Icon icon;
        if (target instanceof Simulation) {
            name = simulation.getName();
            icon = new ImageIcon(getClass().getResource(SERIES_ICON_PATH));
            newPanel = new SeriesPanel(mainFrame, simulation);
        } else {
            name = data.getName();
            icon = new ImageIcon(getClass().getResource(DATA_ICON_PATH));
            if (target instanceof DxmData) {
                newPanel = new DxmPanel(mainFrame, simulation, (DxmData) data);

            } else if (target instanceof SsaData) {
                newPanel = new SsaPanel(mainFrame, simulation, (SsaData) data);

            } else if (target instanceof WaveletData) {
                newPanel = new WaveletPanel(mainFrame, simulation, (WaveletData) data);
            }
        }

        // The new tab is appended, so its index is the tab count before adding; with two tabs
        // open, for example, it gets index 2.
        int index = resultTabbedPane.getTabCount();
        resultMap.put(target, index);
        resultTabbedPane.add(name, newPanel);
        // Puts a ButtonResultTab, given this panel and the map key, as the header of the tab at
        // the index the map just recorded.
        resultTabbedPane.setTabComponentAt(index, new ButtonResultTab(this, target, icon));
        checkEmptyPanel();
    }

    public void removePane(Object key) {
        // Expects key to be open, because the looked-up index is unboxed to an int. Every entry
        // above the removed index moves down by one to match the tab pane: with A at 0, B at 1 and
        // C at 2, removing B leaves A at 0 and C at 1.
        int index = resultMap.get(key);
        resultMap.remove(key);
        // put on keys that are already present does not change the key set, which is why the
        // values can be updated while iterating keySet.
        for (Object result : resultMap.keySet()) {
            int i = resultMap.get(result);
            if (i > index) {
                i -= 1;
                resultMap.put(result, i);
            }
        }
        // The tab is removed only after the map is adjusted; JTabbedPane shifts its own later tabs
        // down in the same way.
        resultTabbedPane.remove(index);
        checkEmptyPanel();
    }

    public void select(Simulation simulation, Data data) {
        // Same data-over-simulation choice as addPane; a result with no open tab leaves the
        // selection unchanged.
        Object target = data != null ? data : simulation;
        if (!resultAlreadyOpened(target)) {
            return;
        }
        Integer index = resultMap.get(target);
        if (index != null) {
            resultTabbedPane.setSelectedIndex(index);
        }
    }

    public boolean resultAlreadyOpened(Object obj) {
        return resultMap.containsKey(obj);
    }

    public List<Data> getDataAlreadyOpened(List<Data> dataList) {
        // Returns, in input order, the entries of dataList that have an open tab; an entry
        // repeated in the input is kept as many times as it appears.
        List<Data> dataAlreadyOpenedList = new ArrayList<Data>();
        for (Data d : dataList) {
            if (resultAlreadyOpened(d)) {
                dataAlreadyOpenedList.add(d);
            }
        }
        return dataAlreadyOpenedList;
    }

    // Charts

    public void updateSimulationConfidenceInterval(Simulation simulation) {
        // addPane maps a Simulation key only to a SeriesPanel, which makes the cast hold; false
        // asks for a confidence-interval-only refresh rather than a full one.
        Integer simulationIndex = resultMap.get(simulation);
        if (simulationIndex != null) {
            ((SeriesPanel) resultTabbedPane.getComponentAt(simulationIndex)).updateCharts(simulation, false);
        }
    }

    public void updateDataConfidenceInterval(Simulation simulation, Data data) {
        // Each cast matches the panel type that addPane built for this kind of data, and each
        // refresh passes false so only the confidence intervals are redone.
        Integer dataIndex = resultMap.get(data);
        if (dataIndex != null) {

            if (data instanceof DxmData) {
                ((DxmPanel) resultTabbedPane.getComponentAt(dataIndex)).updateCharts(simulation, (DxmData) data, false);

            } else if (data instanceof SsaData) {
                ((SsaPanel) resultTabbedPane.getComponentAt(dataIndex)).updateCharts(simulation, (SsaData) data, false, false);

            } else if (data instanceof WaveletData) {
                ((WaveletPanel) resultTabbedPane.getComponentAt(dataIndex)).updateCharts(simulation, (WaveletData) data, false);
            }

        }
    }

    // Exports

    public List<Export> getSimulationExports(Simulation simulation, String path, char delimiter) throws IOException {
        // The directory is created before the open-tab check, so it exists even when an empty list
        // is returned.
        File exportDirectory = new File(path);
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }
        // A simulation whose tab was closed is left out, as data whose tab is closed are.
        Integer simulationIndex = resultMap.get(simulation);
        if (simulationIndex == null) {
            return new ArrayList<Export>();
        }
        SeriesPanel seriesPanel = (SeriesPanel) resultTabbedPane.getComponentAt(simulationIndex);
        return seriesPanel.getExport(path, delimiter);
    }

    public List<Export> getDataExports(Simulation simulation, Data data, String path, char delimiter,
            List<ImageFormatEnum> formats) throws IOException {
        // The data's files go into a subdirectory named after the data: path "out" and data "d1"
        // give "out", a separator, then "d1".
        String dataPath = path.concat(File.separator).concat(data.getName());
        File dataDirectory = new File(dataPath);
        if (!dataDirectory.exists()) {
            dataDirectory.mkdirs();
        }
        List<Export> exports = new ArrayList<Export>();

        // Expects the data's tab to be open, since this index is unboxed when passed to
        // getComponentAt.
        Integer dataIndex = resultMap.get(data);

        if (data instanceof DxmData) {
            DxmPanel dxmPanel = (DxmPanel) resultTabbedPane.getComponentAt(dataIndex);
            exports.addAll(dxmPanel.getExport(dataPath, delimiter, formats));

        } else if (data instanceof SsaData) {
            SsaPanel ssaPanel = (SsaPanel) resultTabbedPane.getComponentAt(dataIndex);
            exports.addAll(ssaPanel.getExport(dataPath, delimiter));

        } else {
            // Any data that is neither DXM nor SSA is handled here as wavelet data.
            WaveletPanel waveletPanel = (WaveletPanel) resultTabbedPane.getComponentAt(dataIndex);
            exports.addAll(waveletPanel.getExport(dataPath, delimiter, formats));
        }

        return exports;
    }

    /**
     * Builds the empty card and the tabbed pane card.
     */
    private void initComponents() {

        emptyPanel = new JPanel();
        emptyLabel = new JLabel();
        resultTabbedPane = new JTabbedPane();

        setPreferredSize(new java.awt.Dimension(400, 300));
        setLayout(new java.awt.CardLayout());

        emptyPanel.setBorder(BorderFactory.createEtchedBorder());
        emptyPanel.setPreferredSize(new java.awt.Dimension(700, 450));

        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources"); //$NON-NLS-1$
        emptyLabel.setText(bundle.getString("emptylabel"));

        // In each direction the label sits between two gaps that can grow, which keeps it centred
        // in the placeholder as the panel resizes.
        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        emptyPanelLayout.setHorizontalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 696, Short.MAX_VALUE)
                .addGroup(
                        emptyPanelLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        emptyPanelLayout.createSequentialGroup().addGap(0, 304, Short.MAX_VALUE)
                                                .addComponent(emptyLabel).addGap(0, 303, Short.MAX_VALUE))));
        emptyPanelLayout.setVerticalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 496,
                Short.MAX_VALUE)
                .addGroup(
                        emptyPanelLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        emptyPanelLayout.createSequentialGroup().addGap(0, 241, Short.MAX_VALUE)
                                                .addComponent(emptyLabel).addGap(0, 241, Short.MAX_VALUE))));

        // Added first, so the placeholder is the card showing until checkEmptyPanel switches.
        add(emptyPanel, EMPTY_CARD);

        resultTabbedPane.setMinimumSize(new java.awt.Dimension(400, 300));
        resultTabbedPane.setPreferredSize(new java.awt.Dimension(700, 500));
        add(resultTabbedPane, TABBED_PANE_CARD);
    }

    /**
     * Tabs changed directly through the returned pane are not reflected in resultMap, which only
     * addPane and removePane update.
     */
    public JTabbedPane getResultTabbedPane() {
        return this.resultTabbedPane;
    }
}
