package solvelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solvelia.NewJFrameTest.choose;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserPreferencesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        NewJFrameTest.start();
    }

    //With three folders shared, removing the 1st and the 3rd keeps the 2nd, the one shared at start
    @Test
    public void removingFoldersKeepsTheOnesNotTicked() throws Exception {
        File first = Files.createTempDirectory("first").toFile();
        File third = Files.createTempDirectory("third").toFile();
        UserPreferences.userpref.putInt("foldercount", 3);
        UserPreferences.userpref.put("folder1", first.getPath());
        UserPreferences.userpref.put("folder2", NewJFrameTest.shared.getPath());
        UserPreferences.userpref.put("folder3", third.getPath());
        UserPreferences.removeAllFolders(new Boolean[]{true, false, true});
        assertEquals(1, UserPreferences.userpref.getInt("foldercount", -1));
        assertEquals(NewJFrameTest.shared.getPath(), UserPreferences.userpref.get("folder1", ""));
        assertTrue(NewJFrame.myfiles.startsWith("tester###" + NewJFrameTest.shared.getPath()));
        assertFalse(NewJFrame.myfiles.contains(first.getPath()) || NewJFrame.myfiles.contains(third.getPath()));
    }

    //Files shared one after the other with Share files, one of them twice, stay in the list once each beside the
    //shared folder, also when the list is made anew
    @Test
    public void shareFilesKeepsWhatIsSharedAlready() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        File one = new File(dir, "one.txt");
        File two = new File(dir, "two.txt");
        for (File file : new File[]{one, two, one}) {
            Files.write(file.toPath(), "text".getBytes());
            Thread share = new Thread(() -> new Addfolder().add()); //Ends when the choice is made
            share.start();
            choose(file);
            share.join();
        }
        sharedOnce(one, two, new File(NewJFrameTest.shared, "a.txt"));
        new UserPreferences();
        sharedOnce(one, two, new File(NewJFrameTest.shared, "a.txt"));
    }

    static void sharedOnce(File... files) {
        for (File file : files) {
            String entry = "###" + file.getPath() + "##";
            assertTrue(NewJFrame.myfiles.indexOf(entry) != -1 && NewJFrame.myfiles.indexOf(entry) == NewJFrame.myfiles.lastIndexOf(entry));
        }
    }

    //A picture larger than one preferences value comes back whole
    @Test
    public void pictureIsKeptInThePreferences() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, 0xff000000 | i * 4099);
        }
        UserPreferences.setUserImage(new ImageIcon(image));
        assertArrayEquals(pixels(image), pixels(UserPreferences.getUserImage().getImage()));
    }

    static int[] pixels(java.awt.Image image) {
        BufferedImage copy = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy.getRGB(0, 0, 64, 64, null, 0, 64);
    }
}
