/*
 * Keeps this peer's settings in the Java Preferences node for its package: the username, a count
 * and list of shared folders (folder1 up to folderN), single shared files under "files", and the
 * user's picture. Constructing it binds the static userpref, stores a default picture if there is
 * none, and runs init. init asks for a username if needed and publishes the full "###"-separated
 * list, username first, through NewJFrame.addmyfile. The static methods use userpref, so a
 * UserPreferences must be constructed before any of them is called. Removing folders keeps the
 * numbers 1 to foldercount without gaps.
 */
package solvelia;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class UserPreferences {

    static Preferences userpref;
    NumberFormat formatter = new DecimalFormat("#0.000"); //format to three decimal places
    /* Utility class for managing userpreferences */

    public UserPreferences() {
        userpref = Preferences.userNodeForPackage(this.getClass());
        initUserImage();
        init();
    }

    public void init() {
        // A fresh node gets foldercount 0, which Addfolder.addfolder needs before it can record
        // any folder.
        if (userpref.getInt("foldercount", -1) == -1) //Initialize folder count to zero
        {
            userpref.putInt("foldercount", 0);
        }
        // Asks until a name other than "unknown" is stored; cancelling the prompt just asks again.
        while (userpref.get("username", "unknown").equals("unknown")) {
            String username = JOptionPane.showInputDialog("Enter your username ");
            if (username != null) {
                userpref.put("username", username);
            }
        }
        String files = "";

        int foldercount = userpref.getInt("foldercount", 0);
        for (int i = 1; i <= foldercount; i++) {
            String foldername = userpref.get("folder" + i, "error");
            // A number with no stored path is skipped.
            if (!foldername.equals("error")) {
                File file = new File(foldername);
                String path = file.getAbsolutePath();
                // For a folder, each direct child becomes one entry; a subfolder is an entry of
                // type "folder" and is not walked into.
                if (file.isDirectory()) {
                    String[] se = file.list();
                    if (se == null) //The folder cannot be read
                    {
                        se = new String[0];
                    }
                    for (int j = 0; j < se.length; j++) {
                        File f = new File(path + File.separator + se[j]);
                        if (f.isDirectory()) {
                            // Size is in megabytes to three decimals: 1572864 bytes give "1.500".
                            se[j] = path + File.separator + se[j] + "##" + formatter.format((double) f.length() / (1024 * 1024)) + "##" + "folder";
                        } else {
                            String filetype = "unknown";
                            // The type is the text after the last dot: "report.pdf" gives "pdf",
                            // and a name without a dot gives "unknown".
                            int type_index = se[j].lastIndexOf(".");
                            if (type_index != -1 && type_index < se[j].length()) {
                                filetype = se[j].substring(type_index + 1);
                            }
                            se[j] = path + File.separator + se[j] + "##" + formatter.format((double) f.length() / (1024 * 1024)) + "##" + filetype;
                        }


                    }
                    for (int j = 0; j < se.length; j++) {
                        files += se[j] + "###";
                    }
                } else {
                    // A saved path that is not a folder is shared as one entry, typed by its last
                    // three characters as in Addfolder.add.
                    String selectedfile = path + "##" + formatter.format((double) file.length() / (1024 * 1024)) + "##" + path.substring(path.length() - 3);
                    files += selectedfile + "###";
                }
            }

        }
        // Each stored entry ends in a newline, so the result ends in "###".
        files += userpref.get("files", "").replace("\n", "###"); //The files shared with Share files, one a line
        // The username is the first field, for example "ann###/d/a.txt##0.001##txt###".
        files = userpref.get("username", "unknown") + "###" + files;
        NewJFrame.addmyfile(files);
    }

    //Function to remove all folders selected by the user. Walks downward, as removeFolder moves the last folder into the freed place.
    public static void removeAllFolders(Boolean[] remove) {
        // Example with three folders and remove = {true, false, true}: removeFolder(3) drops
        // folder3, then removeFolder(1) moves folder2 into folder1. This leaves foldercount 1,
        // with folder1 holding the old folder2.
        for (int i = remove.length - 1; i >= 0; i--) {
            if (remove[i]) {
                removeFolder(i + 1);
            }
        }
        // Rebuilds and republishes the shared list from the new set of folders.
        new UserPreferences();
    }

    //Function to remove a single folder
    static void removeFolder(int folder_index) {
        int folder_count = userpref.getInt("foldercount", -1);
        if (folder_count != -1) { //Check whether user preference is initialized
            // The last folder is read first because it fills the freed place. If it has no stored
            // path, nothing changes.
            String folder_name = userpref.get("folder" + folder_count, "error");
            if (!folder_name.equals("error")) //Check whether folder is valid
            {
                // With only one folder there is nothing to move, so its slot is just cleared.
                if (folder_count == 1 && folder_index == 1) //Only on folder selected
                {
                    userpref.put("folder" + folder_count, "");
                    userpref.putInt("foldercount", folder_count - 1); //decrement folder count
                } else {
                    // When folder_index is the last number, this line writes that slot and the
                    // next line clears it, so the order of these two writes matters.
                    userpref.put("folder" + folder_index, folder_name);
                    userpref.put("folder" + folder_count, "");
                    userpref.putInt("foldercount", folder_count - 1); //decrement folder count
                }
            }
        }
    }

    void initUserImage() {
        try {
            // The default picture is stored only when the node has no child node named userimage,
            // so a picture set earlier is kept.
            if (userpref.nodeExists("userimage") == false) {
                URL url = getClass().getResource("/icon/noimage.jpg");
                ImageIcon userimage = new ImageIcon(url);
                setUserImage(userimage);
            }
        } catch (BackingStoreException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    static void setUserImage(ImageIcon userimage) {
        try {
            // Failures here are only logged.
            PrefObj.putObject(userpref, "userimage", userimage);
        } catch (IOException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BackingStoreException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    static ImageIcon getUserImage() {
        ImageIcon userimage = null;
        try {
            userimage = (ImageIcon) PrefObj.getObject(userpref, "userimage");
        } catch (IOException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BackingStoreException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        }
        // This is null when reading failed, because the exceptions are only logged.
        return userimage;
    }
}
