package solvelia;

import java.io.File;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

//Class responsible for transfering the files inside a folder
public class FolderTransfer extends Thread {

    String folder_name;
    InetAddress ip_address;
    String path;
    String temp_path;

    public FolderTransfer(String folder_name, InetAddress ipaddr) {
        this.folder_name = folder_name;
        ip_address = ipaddr;
        start(); //start the thread
    }

    @Override
    public void run() {
        String foldername = folder_name.substring(folder_name.lastIndexOf(File.separator) + 1); //folder name
        path = folder_name.substring(0, folder_name.lastIndexOf(File.separator)); //Path to the folder
        temp_path = path;
        sendfolder(foldername); //send folder
    }

    //Function which send the folder recursively
    void sendfolder(String folder) {
        File f = new File(path + File.separator + folder);
        if (f.isDirectory()) {
            path = path + File.separator + folder;
            new Tcpclient("#mkdr" + path.substring(temp_path.length()), ip_address, false); //Send the folder path
            try {
                sleep(100);
            } catch (InterruptedException ex) {
                Logger.getLogger(FolderTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            String[] filelist = f.list();
            if (filelist == null) //The folder cannot be read
            {
                filelist = new String[0];
            }
            for (int i = 0; i < filelist.length; i++) //send the files under the folder
            {
                sendfolder(filelist[i]);
            }
            path = path.substring(0, path.lastIndexOf(File.separator)); //Remove a path
        } else {
            try {
                new Tcpclient("#setp" + path.substring(temp_path.length()), ip_address, false); //Send the path to save the files
                sleep(100); //Sleep for some time for the client to handle the path name
                while (Tcpclient.sending) //Wait in loop if a file is being transfered
                {
                    sleep(1000);
                }
                new Tcpclient(path + File.separator + folder, ip_address, true); //Send the file
            } catch (InterruptedException ex) {
                Logger.getLogger(FolderTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }


    }
}
