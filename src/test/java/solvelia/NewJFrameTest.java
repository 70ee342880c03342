/*
 * Starts one copy of the program for the whole test run and checks its window, its tray menu, and
 * how it finds itself over loopback. The other test classes also call start, so start returns
 * early once NewJFrame.j is set. waitFor polls a condition. showing and choose find and drive the
 * modal dialogs that the program opens, as a user would.
 */
package solvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.PopupMenu;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

public class NewJFrameTest {

    static final InetAddress self = InetAddress.getLoopbackAddress();
    static File shared;

    //Starts the program once for all the tests, as the user "tester" sharing one folder
    static synchronized void start() throws Exception {
        // main sets NewJFrame.j, so a later call from another test class reuses the running copy
        // instead of starting a second one.
        if (NewJFrame.j != null) {
            return;
        }
        shared = Files.createTempDirectory("shared").toFile();
        Files.write(new File(shared, "a.txt").toPath(), "hello".getBytes());
        new File(shared, "sub").mkdir();
        // Removing the package node first keeps settings from an earlier run out of this one.
        Preferences.userNodeForPackage(NewJFrame.class).removeNode();
        // The node is fetched again because a removed Preferences node can no longer be written
        // to.
        Preferences prefs = Preferences.userNodeForPackage(NewJFrame.class);
        prefs.put("username", "tester");
        prefs.putInt("foldercount", 1);
        prefs.put("folder1", shared.getPath());
        NewJFrame.main(new String[0]);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 150 times at 100 ms, about 15 seconds, then asserts once more, so a
        // condition that is still false fails the test.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    //The content of a dialog that shows, such as a JFileChooser or a JOptionPane
    static <T> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            // The chooser or option pane is taken to be the first component of the dialog's
            // content pane. Any other window is skipped.
            if (w.isVisible() && w instanceof JDialog && type.isInstance(((JDialog) w).getContentPane().getComponent(0))) {
                return type.cast(((JDialog) w).getContentPane().getComponent(0));
            }
        }
        return null;
    }

    //Picks the file in the next file chooser, as the user would
    static void choose(File file) throws Exception {
        waitFor(() -> showing(JFileChooser.class) != null);
        // Selecting and approving run on the event thread, where Swing components must be used.
        // Approving closes the chooser's dialog and lets the waiting showDialog call return
        // APPROVE_OPTION.
        EventQueue.invokeAndWait(() -> {
            showing(JFileChooser.class).setSelectedFile(file);
            showing(JFileChooser.class).approveSelection();
        });
    }

    @BeforeClass
    public static void setUp() throws Exception {
        start();
    }

    @Test
    public void startShowsTheWindowAndTheTrayMenu() {
        assertTrue(NewJFrame.j.isVisible());
        PopupMenu menu = Tray.icon.getPopupMenu();
        assertEquals("Open", menu.getItem(0).getLabel());
        assertEquals("Exit", menu.getItem(1).getLabel());
    }

    //The copy hears its own announcement, lists itself with its shared folder, and leaves on #clos
    @Test
    public void copyFindsItselfWithItsListThenLeaves() throws Exception {
        // The user shows up only after this copy hears its own announcement and receives its own
        // list.
        waitFor(() -> NewJFrame.j.users.contains("tester"));
        EventQueue.invokeAndWait(() -> NewJFrame.j.jList1.setSelectedValue("tester", false));
        HashSet<String> rows = new HashSet<String>();
        for (int i = 0; i < NewJFrame.j.entries.getRowCount(); i++) {
            rows.add(NewJFrame.j.entries.getValueAt(i, 0) + " " + NewJFrame.j.entries.getValueAt(i, 2));
        }
        assertEquals(new HashSet<String>(Arrays.asList("a.txt txt", "sub folder")), rows);
        // A #clos sent to this copy's own server is taken as this address leaving, so the address
        // must drop out of both iplist and the user list.
        new Tcpclient("#clos\n", self, false);
        waitFor(() -> !NewJFrame.j.users.contains("tester") && !NewJFrame.iplist.contains(self));
    }
}
