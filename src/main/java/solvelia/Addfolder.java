/*
 * Lets the user pick a file or folder with one shared chooser and adds it to what this peer
 * shares. addfolder records the choice as a numbered folder in UserPreferences.userpref and then
 * rebuilds the whole shared list by constructing a UserPreferences. add turns the choice into
 * "path##size##type" entries, drops those already in NewJFrame.myfiles, and appends the rest both
 * to the "files" preference and, through NewJFrame.addmyfile, to the live list. Both methods need
 * UserPreferences to have been constructed first so that userpref is set.
 */
package solvelia;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

public class Addfolder {

    /**
     * One chooser serves both methods, so it reopens at the last folder visited.
     */
    final JFileChooser fc = new JFileChooser();

    public Addfolder() {
        // Without this mode the chooser returns only plain files, and add could never take its
        // folder branch.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    }

    public void addfolder() {
        int returnVal = fc.showOpenDialog(NewJFrame.j);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            InetAddress local;
            try {
                local = InetAddress.getLocalHost();
            } catch (UnknownHostException ex) {
                Logger.getLogger(Addfolder.class.getName()).log(Level.SEVERE, null, ex);
            }
            File file = fc.getSelectedFile(); //Get the file selected by the user
            String path = file.getAbsolutePath();
            // The count is -1 only when UserPreferences.init has not stored it yet, and then the
            // choice is not recorded. Example: with 2 folders saved, the new path is stored as
            // folder3 and foldercount becomes 3.
            int foldercount = UserPreferences.userpref.getInt("foldercount", -1);
            if (foldercount != -1) {
                foldercount = foldercount + 1;
                UserPreferences.userpref.putInt("foldercount", foldercount);
                UserPreferences.userpref.put("folder" + foldercount, path);
            }
            // Constructing UserPreferences re-reads every saved folder and republishes the full
            // shared list, so the new folder shows up at once.
            new UserPreferences();
        }
    }

    public void add() {
        int returnVal = fc.showOpenDialog(NewJFrame.j);
        NumberFormat formatter = new DecimalFormat("#0.000");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                String files = "";
                boolean copy = false;
                InetAddress local = InetAddress.getLocalHost();
                File file = fc.getSelectedFile(); //Get the file selected by the user
                String path = file.getAbsolutePath();
                // Entries already shared are separated by "###". Each entry is compared as a whole
                // string, size included, so a file whose size changed since it was shared counts
                // as new.
                String[] filelist = NewJFrame.myfiles.split("###"); //What is shared already
                if (!file.isDirectory()) //Check whether the selected file is not a folder
                {
                    // Size is in megabytes to three decimals and the type is the last three
                    // characters of the path. For example, a 1572864-byte /home/u/song.mp3 gives
                    // "/home/u/song.mp3##1.500##mp3".
                    String selectedfile = path + "##" + formatter.format((double) file.length() / 1048576) + "##" + path.substring(path.length() - 3);
                    boolean duplicate = false;
                    for (String str : filelist) {
                        if (str.equals(selectedfile)) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        files += selectedfile + "\n";
                    }
                } else { //Check whether the selected file is a folder
                    // Only the direct children are listed; a subfolder becomes a single entry of
                    // type "folder" and is not walked into.
                    String[] se = file.list(); //Get all files under the folder
                    if (se == null) //The folder cannot be read
                    {
                        se = new String[0];
                    }
                    for (int i = 0; i < se.length; i++) { //Loop through list of files in the folder
                        File f = new File(path + File.separator + se[i]);
                        if (f.isDirectory()) //check whether it is a sub folder
                        {
                            se[i] = path + File.separator + se[i] + "##" + formatter.format((double) f.length() / (1024 * 1024)) + "##" + "folder";
                        } else {
                            se[i] = path + File.separator + se[i] + "##" + formatter.format((double) f.length() / (1024 * 1024)) + "##" + se[i].substring(se[i].length() - 3);
                        }
                        for (int j = 0; j < filelist.length; j++) {
                            if (se[i].equals(filelist[j])) //If the file name is already in the list skip the file
                            {
                                copy = true;
                                break;
                            }
                        }
                        // copy is reset for every child, so one match removes only that child.
                        if (copy) {
                            se[i] = null;
                        }
                        copy = false;
                    }
                    for (int i = 0; i < se.length; i++) {
                        if (se[i] != null) {
                            files += se[i] + "\n";
                        }
                    }

                }
                String myfiles = NewJFrame.myfiles; //The new entries follow the ones shared already
                // New entries change from newline-separated to "###"-separated for the live list.
                // When nothing new was found, files is empty, split yields one empty string, and a
                // bare "###" is still appended.
                String[] newfilelist = files.split("\n");
                for (String str : newfilelist) {
                    myfiles += str + "###";
                }
                // The preference keeps one entry per line; UserPreferences.init turns these
                // newlines back into "###" when it rebuilds the list.
                UserPreferences.userpref.put("files", UserPreferences.userpref.get("files", "") + files);
                NewJFrame.addmyfile(myfiles);

            } catch (IOException ex) {
                Logger.getLogger(Addfolder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
