/*
 * Sends one Java-serialized object to a peer's port 6666, preceded by a raw text header. The
 * receiving Tcpserver reads the header with readLine before it opens an ObjectInputStream, so the
 * header must end in a newline, as "#image\n" does for Sendfiletoall. Connection and write errors
 * are logged and are not passed to the caller.
 */
package solvelia;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectSender {

    public static void sendObject(InetAddress ip, Object ob, String header) {
        try {
            Socket s = new Socket(ip, 6666); //Open socket to peer
            DataOutputStream out = new DataOutputStream(s.getOutputStream()); //Get output stream
            out.write(header.getBytes()); //Write header to stream
            out.flush();
            ObjectOutputStream obj = new ObjectOutputStream(out); //Write object 
            obj.writeObject(ob);
            obj.flush();
            obj.close();
            s.close();
        } catch (UnknownHostException ex) {
            Logger.getLogger(ObjectSender.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ObjectSender.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
