package solvelia;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MulticastServer {

    static final String GROUP = "239.6.6.6"; //Multicast group on which the copies announce themselves
    static final int PORT = 6666;

    //Listens for announcements for good; answers each with a silent hello, so that the sender learns this address
    public MulticastServer() {
        try {
            MulticastSocket socket = new MulticastSocket(PORT);
            socket.joinGroup(InetAddress.getByName(GROUP));
            byte[] buf = new byte[256];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                new Tcpclient("@@llo\n#end\n", packet.getAddress(), false);
            }
        } catch (IOException ex) {
            Logger.getLogger(MulticastServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
