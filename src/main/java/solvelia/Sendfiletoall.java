package solvelia;

import java.net.InetAddress;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Sendfiletoall extends Thread {

    int type; //Type file or image
    public static int SEND_IMAGE = 2;
    public static int SEND_FILE = 1;

    public Sendfiletoall(int type) //Variable type indicate whether to send file or image
    {
        this.type = type;
        start();
    }

    @Override
    public void run() {
        if (this.type == SEND_FILE) {
            sendfile(); //Send File
        } else if (this.type == SEND_IMAGE) {
            sendimage(); // Send Image
        }
    }

    public synchronized void sendfile() {
        try {
            sleep(1000); //Sleep for one second
        } catch (InterruptedException ex) {
            Logger.getLogger(Sendfiletoall.class.getName()).log(Level.SEVERE, null, ex);
        }
        ListIterator<InetAddress> iterate = NewJFrame.iplist.listIterator();
        while (iterate.hasNext()) { //loop through ip list and send the files
            InetAddress ip = iterate.next();
            new Tcpclient("#file" + NewJFrame.myfiles + "\n", ip, false); //Send files to client
        }
    }

    public void sendimage() {
        ListIterator<InetAddress> iterate = NewJFrame.iplist.listIterator();
        while (iterate.hasNext()) {
            InetAddress ip = iterate.next();
            ObjectSender.sendObject(ip, UserPreferences.getUserImage(), "#image\n");
        }
    }
}
