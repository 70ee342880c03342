/*
 * Runs this peer's listener on port 6666. It accepts one connection at a time, records the
 * sender's address, reads one command line and acts on its prefix. The commands cover a peer's
 * shared list, serving or receiving files and folders, asking the user before accepting an offered
 * file or folder, setting where incoming files go, a peer's picture, and chat text. Everything
 * runs on this single thread, so any dialog it opens holds up the next connection until the user
 * answers. The save location lives in static fields of filereader, which the #rcfi, #rcfo and
 * #setp branches set and #mkdr reads.
 */
package solvelia;

import java.awt.TrayIcon;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Tcpserver extends Thread {

    /**
     * Each prefix is matched with startsWith and stripped with a fixed substring length, so its
     * length must agree with the numbers used below, such as 5 for "#file" and 7 for "#folder".
     */
    private final String IMAGE = "#image";
    private final String CLOSE = "#clos";
    private final String FILE = "#file";
    private final String RECV = "#recv";
    private final String RCFI = "#rcfi";
    private final String RCFO = "#rcfo";
    private final String SEND = "#send";
    private final String FOLDER = "#folder";
    private final String MKDIR = "#mkdr";
    private final String SETPATH = "#setp";
    ServerSocket s;

    public Tcpserver() {
        start();
    }

    public void run() {
        try {
            s = new ServerSocket(6666);
        } catch (IOException ex) {
            System.out.println(ex);
        }
        Socket cli = null;
        while (true) {
            try {
                cli = s.accept();  //Accpet incoming connections
                // Every connection, whatever its command, first adds its sender to the peer list.
                NewJFrame.addIP(cli.getInetAddress()); //Add the ip address of the client to the list
                DataInputStream inFromClient = new DataInputStream(cli.getInputStream()); //Read inside stream
                String cmd = "";
                String temp = inFromClient.readLine();
                if (temp == null) //The peer closed without a line
                {
                    // The outer catch prints this, and the rest of the connection is skipped.
                    throw new EOFException();
                }
                if (temp.startsWith(FILE)) {
                    // The rest of the line is the peer's "###"-separated shared list, as sent by
                    // Sendfiletoall.
                    String filename = temp.substring(5);
                    NewJFrame.addfile(filename, cli.getInetAddress());
                } else if (temp.startsWith(SEND)) //client request for a file
                {
                    temp = temp.substring(5);
                    // Only paths this peer shares are served, and the file goes back on a new
                    // connection, not on this one.
                    if (NewJFrame.isshared(temp)) {
                        new Tcpclient(temp, cli.getInetAddress(), true);
                    }
                } else if (temp.startsWith(RECV)) //Receive a file
                {
                    // Leaves only the last path part with its leading separator:
                    // "#recv/home/u/a.txt" becomes "cv/home/u/a.txt" and then "/a.txt". The rest
                    // of the stream, starting with the length written by Tcpclient, is left for
                    // filereader.
                    temp = temp.substring(3);
                    temp = temp.substring(temp.lastIndexOf(File.separatorChar));
                    new filereader(inFromClient, temp);
                    cli = null; //filereader closes the connection when the file is saved
                } else if (temp.startsWith(CLOSE)) //When the user close the chat window
                {
                    NewJFrame.removeIP(cli.getInetAddress());
                } else if (temp.startsWith(FOLDER)) {
                    temp = temp.substring(7);
                    if (NewJFrame.isshared(temp)) {
                        new FolderTransfer(temp, cli.getInetAddress());
                    }
                } else if (temp.startsWith(MKDIR)) {//Create a folder
                    // The received name is relative to the sender's shared folder, so it is joined
                    // to the chosen save folder. The folder and any missing parents are created
                    // only when filereader.isInsideSaveFolder accepts it.
                    File f = new File(filereader.pathname + File.separator + temp.substring(5));
                    if (filereader.isInsideSaveFolder(f)) {
                        f.mkdirs();
                    }
                } else if (temp.startsWith(RCFI)) //request to send file to client
                {
                    String filename = temp.substring(5);
                    // The reply is a #send request for the same path, which makes the peer's
                    // listener send the file back with #recv.
                    filename = SEND + filename + "\n";
                    // The dialog shows only the text after the last separator and uses the
                    // sender's name as its title.
                    int returnval = JOptionPane.showConfirmDialog(NewJFrame.j, "Do you want to save the file \n\n" + filename.substring(filename.lastIndexOf(File.separator) + 1), Sharedfiles.getowner(cli.getInetAddress()), JOptionPane.OK_CANCEL_OPTION);
                    if (returnval == JOptionPane.OK_OPTION) {
                        int retval = NewJFrame.jFileChooser2.showDialog(NewJFrame.j, "Save");
                        if (retval == JFileChooser.APPROVE_OPTION) 
                        {
                            // pathname becomes the save folder and relativepath is cleared, so the
                            // file is saved straight into the chosen folder.
                            filereader.pathname = NewJFrame.jFileChooser2.getSelectedFile().getAbsolutePath();
                            filereader.relativepath = "";
                            new Tcpclient(filename, cli.getInetAddress(), false);
                        }
                    }
                } else if (temp.startsWith(RCFO)) //request to send folder to client
                {
                    String foldername = temp.substring(5);
                    // The #folder reply makes the peer run a FolderTransfer, which sends #mkdr,
                    // #setp and #recv commands back here.
                    foldername = FOLDER + foldername + "\n";
                    int returnval = JOptionPane.showConfirmDialog(NewJFrame.j, "Do you want to save the folder \n\n" + foldername.substring(foldername.lastIndexOf(File.separator) + 1), Sharedfiles.getowner(cli.getInetAddress()), JOptionPane.OK_CANCEL_OPTION);
                    if (returnval == JOptionPane.OK_OPTION) {
                        int retval = NewJFrame.jFileChooser1.showDialog(NewJFrame.j, "Save");
                        if (retval == JFileChooser.APPROVE_OPTION) 
                        {
                            filereader.pathname = NewJFrame.jFileChooser1.getSelectedFile().getAbsolutePath();
                            filereader.relativepath = "";
                            new Tcpclient(foldername, cli.getInetAddress(), false);
                        }
                    }
                } else if (temp.startsWith(SETPATH)) //Set the path for saving the received files
                {
                    // Sets the subfolder, relative to pathname, for the next received files; a
                    // FolderTransfer sends this before each file.
                    filereader.relativepath = temp.substring(5);
                } else if (temp.startsWith(IMAGE)) //Read user image object
                {
                    // Accepts only ImageIcon, its nested AccessibleImageIcon class and int arrays,
                    // and no proxy classes. Any other class ends the read with
                    // InvalidClassException, which the outer IOException catch prints.
                    ObjectInputStream ob = new ObjectInputStream(inFromClient) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            String name = desc.getName();
                            if (!name.equals(ImageIcon.class.getName())
                                    && !name.equals("javax.swing.ImageIcon$AccessibleImageIcon")
                                    && !name.equals("[I")) {
                                throw new InvalidClassException(name, "Unexpected class in user image");
                            }
                            return super.resolveClass(desc);
                        }

                        @Override
                        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                            throw new InvalidClassException("proxy", "Unexpected class in user image");
                        }
                    };
                    try {
                        ImageIcon image = (ImageIcon) ob.readObject();
                        // setUserImage drops a picture from an address that has no Sharedfiles
                        // entry.
                        Sharedfiles.setUserImage(cli.getInetAddress(), image);
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(Tcpserver.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else //Receive the messages 
                {
                    // Lines are gathered until one that is exactly "#end", and each is followed by
                    // a newline; the #end line itself is not kept.
                    while (true) {
                        cmd = cmd + temp + "\n";
                        temp = inFromClient.readLine();
                        if (temp == null) //The connection ended before #end: no message
                        {
                            throw new EOFException();
                        }
                        if (!temp.equals("#end")) {
                            continue;
                        } else {
                            break;
                        }
                    }


                    String from = Sharedfiles.getowner(cli.getInetAddress());
                    // A message made only of the line "@@llo" is not shown, although its sender
                    // has already been added to the peer list.
                    if (!cmd.equals("@@llo" + "\n")) {
                        Object options[] = {"ok", "reply"};
                        Tray.icon.displayMessage(from, cmd, TrayIcon.MessageType.INFO);
                        NewJFrame.j.setVisible(true);
                        int showOptionDialog = JOptionPane.showOptionDialog(NewJFrame.j, cmd, from, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null);
                        // Index 1 is the "reply" option, which opens a Reply window for the
                        // sender.
                        if (showOptionDialog == 1) {
                            new Reply(true, cli.getInetAddress());
                        }
                    }
                }
                // cli is null only after #recv, whose socket stays open for filereader.
                if (cli != null) {
                    cli.close();
                }
            } catch (IOException ex) {
                System.out.println(ex);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees port 6666 when this object is finalized.
        s.close();
    }
}
