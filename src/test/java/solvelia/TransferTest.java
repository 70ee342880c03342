package solvelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static solvelia.NewJFrameTest.self;
import static solvelia.NewJFrameTest.waitFor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

//Downloads through Tcpserver, Tcpclient, FolderTransfer and filereader on loopback, as the window's Download asks for them
public class TransferTest {

    @BeforeClass
    public static void setUp() throws Exception {
        NewJFrameTest.start();
    }

    static byte[] write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return data;
    }

    static File saveFolder() throws Exception {
        File save = new File(Files.createTempDirectory("transfer").toFile(), "save");
        save.mkdir();
        filereader.pathname = save.getPath();
        filereader.relativepath = "";
        return save;
    }

    @Test
    public void downloadsAFile() throws Exception {
        File source = new File(Files.createTempDirectory("source").toFile(), "data.bin");
        byte[] data = write(source, 50000);
        File saved = new File(saveFolder(), "data.bin");
        new Tcpclient("#send" + source.getPath() + "\n", self, false);
        waitFor(() -> saved.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadsAFolderWithItsSubfolder() throws Exception {
        File top = new File(Files.createTempDirectory("source").toFile(), "top");
        new File(top, "sub").mkdirs();
        byte[] x = write(new File(top, "x.bin"), 30000);
        byte[] y = write(new File(top, "sub/y.bin"), 25000);
        File save = saveFolder();
        new Tcpclient("#folder" + top.getPath() + "\n", self, false);
        waitFor(() -> new File(save, "top/x.bin").length() == x.length && new File(save, "top/sub/y.bin").length() == y.length);
        assertArrayEquals(x, Files.readAllBytes(new File(save, "top/x.bin").toPath()));
        assertArrayEquals(y, Files.readAllBytes(new File(save, "top/sub/y.bin").toPath()));
    }

    @Test
    public void refusesANameLeadingOutOfTheSaveFolder() throws Exception {
        File save = saveFolder();
        new filereader(new DataInputStream(new ByteArrayInputStream(new byte[0])), File.separator + ".." + File.separator + "out.txt").join();
        assertFalse(new File(save.getParentFile(), "out.txt").exists());
    }
}
