package fr.lanvatia.dxm;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.worker.OpenSeriesWorker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Test helpers: start the program, run code on the event thread, wait for windows and results,
 * find components by type and text.
 */
public final class Gui {

    private static final long TIMEOUT_MS = 60000;

    /** Components asked to repaint or lay out again off the event thread since start(). */
    private static final List<Component> OFF_EVENT_THREAD = new java.util.concurrent.CopyOnWriteArrayList<Component>();

    private Gui() {
    }

    /** Starts the program as its start class does and returns the main window. */
    public static MainFrame start() throws Exception {
        closeAll();
        OFF_EVENT_THREAD.clear();
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                offEventThread(c);
                super.addDirtyRegion(c, x, y, w, h);
            }

            @Override
            public void addInvalidComponent(JComponent c) {
                offEventThread(c);
                super.addInvalidComponent(c);
            }
        });
        Main.main(new String[0]);
        return window(MainFrame.class);
    }

    private static void offEventThread(Component component) {
        if (!SwingUtilities.isEventDispatchThread()) {
            OFF_EVENT_THREAD.add(component);
        }
    }

    /** The components within root that were changed off the event thread since start(). */
    public static List<Component> changedOffEventThread(Container root) {
        List<Component> found = new ArrayList<Component>();
        for (Component component : OFF_EVENT_THREAD) {
            if (root == null || SwingUtilities.isDescendingFrom(component, root)) {
                found.add(component);
            }
        }
        return found;
    }

    /** Opens a series of values the way File > Open's worker does, and returns its simulation. */
    public static Simulation open(final MainFrame frame, final String name, final double[] values) throws Exception {
        edt(() -> {
            new OpenSeriesWorker(frame, new File(name + ".txt"), values).execute();
            return null;
        });
        return waitFor("series " + name, new Callable<Simulation>() {
            @Override
            public Simulation call() {
                Simulation simulation = frame.findCurrentSimulation();
                return simulation != null && simulation.getName().equals(name) ? simulation : null;
            }
        });
    }

    /** Runs a calculation with default parameters on the selected series and returns its result. */
    public static Data calculate(final MainFrame frame, final Simulation simulation, final DataTypeEnum type) throws Exception {
        final int before = edt(() -> frame.findData(simulation).size());
        edt(() -> {
            frame.calculate(type, true);
            return null;
        });
        return waitFor(type + " result", () -> {
            List<Data> data = frame.findData(simulation);
            return data.size() > before ? data.get(data.size() - 1) : null;
        });
    }

    /** Sets a new percentile in the series pane's noise panel, presses Update and returns that pane. */
    public static Component newPercentile(final MainFrame frame, final double percentile) throws Exception {
        edt(() -> {
            frame.getResultPanel().getResultTabbedPane().setSelectedIndex(0);
            return null;
        });
        Component pane = pane(frame);
        Container noise = field(pane, "viewNoiseDataPanel");
        JSpinner spinner = field(noise, "percentileSpinner");
        edt(() -> {
            spinner.setValue(percentile);
            return null;
        });
        click(noise, "Update");
        return pane;
    }

    /** The selected result pane. */
    public static Component pane(MainFrame frame) throws Exception {
        return edt(() -> frame.getResultPanel().getResultTabbedPane().getSelectedComponent());
    }

    /** A private field of the program's own object. */
    public static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        T value = (T) field.get(owner);
        return value;
    }

    /** Item count of a chart's series. */
    public static int points(fr.lanvatia.dxm.ui.views.ViewChart chart, int series) {
        return chart.getChart().getXYPlot().getDataset().getItemCount(series);
    }

    /** A sine of the given period (in steps) over n steps. */
    public static double[] sine(int n, double period) {
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            values[i] = Math.sin(2 * Math.PI * i / period) + 0.01 * (i % 7);
        }
        return values;
    }

    public static void closeAll() throws Exception {
        edt(new Callable<Void>() {
            @Override
            public Void call() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
                return null;
            }
        });
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T edt(final Callable<T> task) throws Exception {
        final List<Object> result = new ArrayList<Object>();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    result.add(task.call());
                } catch (Exception ex) {
                    result.add(ex);
                }
            }
        });
        if (result.get(0) instanceof Exception) {
            throw (Exception) result.get(0);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get(0);
        return value;
    }

    /** Runs on the event thread without waiting, for actions that open a modal dialog. */
    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** Polls the probe on the event thread until it returns neither null nor false. */
    public static <T> T waitFor(String what, Callable<T> probe) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            try {
                T value = edt(probe);
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(50);
            } catch (Exception ex) {
                // not ready yet
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Waits for a showing window of the given type. */
    public static <T extends Window> T window(final Class<T> type) {
        return waitFor(type.getSimpleName(), new Callable<T>() {
            @Override
            public T call() {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing()) {
                        return type.cast(window);
                    }
                }
                return null;
            }
        });
    }

    /** Waits for a showing message dialog and returns it. */
    public static JDialog optionDialog() {
        return waitFor("message dialog", Gui::showingOptionDialog);
    }

    /** The showing message dialog, or null; call on the event thread. */
    public static JDialog showingOptionDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && !all((JDialog) window, JOptionPane.class).isEmpty()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** The message of a message dialog. */
    public static Object message(JDialog dialog) {
        return all(dialog, JOptionPane.class).get(0).getMessage();
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The first button or label showing this text. */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (T component : all(root, type)) {
            String shown = component instanceof AbstractButton ? ((AbstractButton) component).getText()
                    : component instanceof JLabel ? ((JLabel) component).getText() : null;
            if (text.equals(shown)) {
                return component;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " showing " + text);
    }

    /** Clicks the button showing this text, on the event thread, without waiting. */
    public static void click(Container root, String text) throws Exception {
        final AbstractButton button = edt(new Callable<AbstractButton>() {
            @Override
            public AbstractButton call() {
                return find(root, AbstractButton.class, text);
            }
        });
        later(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
    }
}
