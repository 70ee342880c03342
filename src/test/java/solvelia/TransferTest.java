/*
 * Drives real transfers from this copy to itself. Each test writes files under the folder shared
 * at start and rebuilds the shared list with new UserPreferences, so the serving side accepts
 * those paths. It then points filereader at a fresh save folder and sends the request line that
 * the window would send. The transfers run on their own threads, so each test detects completion
 * by polling file lengths before comparing bytes.
 */
package solvelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solvelia.NewJFrameTest.choose;
import static solvelia.NewJFrameTest.self;
import static solvelia.NewJFrameTest.showing;
import static solvelia.NewJFrameTest.waitFor;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

//Downloads through Tcpserver, Tcpclient, FolderTransfer and filereader on loopback, as the window's Download asks for them
public class TransferTest {

    @BeforeClass
    public static void setUp() throws Exception {
        NewJFrameTest.start();
    }

    /**
     * Seeding Random with the size gives the same content for the same size, so a failing run
     * repeats the same bytes.
     */
    static byte[] write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return data;
    }

    //An entry of the folder shared at start; new UserPreferences() lists it
    static File shared(String name) {
        return new File(NewJFrameTest.shared, name);
    }

    /**
     * filereader.pathname and relativepath are static, so each test sets them again before its
     * request. A folder download lands as a subfolder of pathname, as "top/x.bin" shows below.
     */
    static File saveFolder() throws Exception {
        File save = new File(Files.createTempDirectory("transfer").toFile(), "save");
        save.mkdir();
        filereader.pathname = save.getPath();
        filereader.relativepath = "";
        return save;
    }

    @Test
    public void downloadsASharedFile() throws Exception {
        byte[] data = write(shared("data.bin"), 50000);
        // The list is rebuilt after data.bin exists, so data.bin is among the entries that the
        // serving side checks.
        new UserPreferences();
        File saved = new File(saveFolder(), "data.bin");
        new Tcpclient("#send" + shared("data.bin").getPath() + "\n", self, false);
        waitFor(() -> saved.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadsASharedFolderWithItsSubfolder() throws Exception {
        File top = shared("top");
        new File(top, "sub").mkdirs();
        byte[] x = write(new File(top, "x.bin"), 30000);
        byte[] y = write(new File(top, "sub/y.bin"), 25000);
        new UserPreferences();
        File save = saveFolder();
        new Tcpclient("#folder" + top.getPath() + "\n", self, false);
        // Both files must reach full length before their bytes are compared, because the folder is
        // sent file by file.
        waitFor(() -> new File(save, "top/x.bin").length() == x.length && new File(save, "top/sub/y.bin").length() == y.length);
        assertArrayEquals(x, Files.readAllBytes(new File(save, "top/x.bin").toPath()));
        assertArrayEquals(y, Files.readAllBytes(new File(save, "top/sub/y.bin").toPath()));
    }

    //A file or folder that is neither in the list nor offered is not sent; the shared one asked for after it is
    @Test
    public void sendsNothingThatIsNotShared() throws Exception {
        File other = Files.createTempDirectory("other").toFile();
        write(new File(other, "file.bin"), 100);
        write(shared("asked.bin"), 100);
        new UserPreferences();
        File save = saveFolder();
        // join waits for each refused request's client to end, so the shared request comes after
        // them. The later sleep gives any file from those two requests time to appear before the
        // check that none did.
        new Tcpclient("#send" + new File(other, "file.bin").getPath() + "\n", self, false).join();
        new Tcpclient("#folder" + other.getPath() + "\n", self, false).join();
        new Tcpclient("#send" + shared("asked.bin").getPath() + "\n", self, false);
        waitFor(() -> new File(save, "asked.bin").length() == 100);
        Thread.sleep(500);
        assertFalse(new File(save, "file.bin").exists() || new File(save, other.getName()).exists());
    }

    //Send to offers a file; the peer's user accepts it and picks a folder, and the peer asks for the file
    @Test
    public void offersAFileThatThePeerSaves() throws Exception {
        File source = new File(Files.createTempDirectory("source").toFile(), "offer.bin");
        byte[] data = write(source, 30000);
        File save = new File(Files.createTempDirectory("offer").toFile(), "save");
        save.mkdir();
        // sendto runs later on the event thread because its file chooser is modal and would
        // otherwise block the test. choose then picks the source file in it.
        EventQueue.invokeLater(() -> NewJFrame.j.sendto(self));
        choose(source);
        // This pane asks the receiving side whether to accept the offer. OK leads to a second
        // chooser, in which the save folder is picked.
        waitFor(() -> showing(JOptionPane.class) != null);
        EventQueue.invokeAndWait(() -> showing(JOptionPane.class).setValue(JOptionPane.OK_OPTION));
        choose(save);
        waitFor(() -> new File(save, "offer.bin").length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(new File(save, "offer.bin").toPath()));
    }

    //A name that leads out of the save folder is refused, and the incoming stream is closed
    @Test
    public void refusesANameLeadingOutOfTheSaveFolder() throws Exception {
        File save = saveFolder();
        boolean[] closed = {false};
        // close is overridden to record that filereader closes the stream even when it refuses the
        // name.
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[8]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The name begins with a separator and "..", so joined to pathname it would resolve into
        // the save folder's parent. join waits for the reader thread to end before the checks.
        new filereader(new DataInputStream(in), File.separator + ".." + File.separator + "out.txt").join();
        assertFalse(new File(save.getParentFile(), "out.txt").exists());
        assertTrue(closed[0]);
    }
}
