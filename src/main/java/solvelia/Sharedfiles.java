/*
 * Holds one peer's name, address, shared file entries and picture, and looks peers up in the
 * NewJFrame.files list. Each lookup scans the list in order and returns the first match, so when
 * addresses or names are duplicated the earlier entry wins.
 */
package solvelia;

import java.net.InetAddress;
import java.net.URL;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.ImageIcon;

public class Sharedfiles {

    String owner = "";
    LinkedList<String> fileshared;
    InetAddress ip = null;
    ImageIcon userimage = null;

    public Sharedfiles() {
        this.fileshared = new LinkedList<String>();
    }

    //Function returns the user of the corresponding ip
    static String getowner(InetAddress ip) {
        ListIterator<Sharedfiles> iterate = NewJFrame.files.listIterator();
        Sharedfiles file = null;
        while (iterate.hasNext()) {
            file = iterate.next();
            if (file.ip.equals(ip)) {
                return file.owner;
            }
        }
        // A sender that has no entry yet, for example one that has not sent its file list, is
        // shown as "unknown".
        return "unknown";
    }

    //Function return ip address belonging to the owner
    static InetAddress getip(String owner) {
        ListIterator<Sharedfiles> iterate = NewJFrame.files.listIterator();
        Sharedfiles file = null;
        while (iterate.hasNext()) {
            file = iterate.next();
            if (file.owner.equals(owner)) {
                return file.ip;
            }
        }
        return null;
    }

    static Sharedfiles getSharedfiles(InetAddress ip) {
        ListIterator<Sharedfiles> iterate = NewJFrame.files.listIterator();
        Sharedfiles file = null;
        while (iterate.hasNext()) {
            file = iterate.next();
            if (file.ip.equals(ip)) {
                return file;
            }
        }
        return null;
    }

    static void setUserImage(InetAddress ip, ImageIcon image) {
        Sharedfiles peer = getSharedfiles(ip);
        // A picture from an address with no entry is dropped.
        if (peer != null) {
            peer.userimage = image;
        }
    }

    static ImageIcon getUserImage(String username) {
        InetAddress ip = getip(username);
        // An unknown name makes getip return null, which matches no entry, so the bundled noimage
        // picture is returned. A known peer that never sent a picture yields null.
        Sharedfiles peer = getSharedfiles(ip);
        if (peer == null) {
            URL url = NewJFrame.j.getClass().getResource("/icon/noimage.jpg");
            return new ImageIcon(url);
        }
        return peer.userimage;
    }
}
