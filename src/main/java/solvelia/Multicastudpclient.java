package solvelia;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

//Announces this copy once to the copies listening on the multicast group
public class Multicastudpclient extends Thread {

    @Override
    public void run() {
        try {
            sleep(1000); //Leave MulticastServer the time to join the group, so that this copy hears itself too
            DatagramSocket socket = new DatagramSocket();
            byte[] buf = "@@llo".getBytes();
            socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(MulticastServer.GROUP), MulticastServer.PORT));
            socket.close();
        } catch (IOException ex) {
            Logger.getLogger(Multicastudpclient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(Multicastudpclient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
