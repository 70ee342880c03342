package solvelia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class Tcpclient extends Thread {

    Socket s;
    InetAddress ip; //Ip address of the server
    String str;
    String filename;
    private boolean file = false;
    public volatile static boolean sending = false;

    public Tcpclient(String message, InetAddress ip, boolean file) {
        this.ip = ip;
        str = message;
        this.file = file;
        start(); //Start the thread
    }

    public void run() {
        if (!file) //Check whether sending file or message
        {
            try {
                s = new Socket(ip, 6666); //Open socket to the specified ip address and port no
                DataOutputStream outToClient = new DataOutputStream(s.getOutputStream());
                outToClient.write(str.getBytes());
                outToClient.flush();
                outToClient.close();
                s.close();
            } catch (IOException ex) {
            }
        } else { //Send files
            try {
                s = new Socket(ip, 6666);
                DataOutputStream outToClient = new DataOutputStream(s.getOutputStream());
                File f = new File(str); //Get the file 
                str = "#recv" + str + "\n"; //send info about the file to be transfered
                outToClient.write(str.getBytes());
                sending = true;
                FileInputStream fis = new FileInputStream(f);
                DataInputStream fileread = new DataInputStream(fis); //Read the file
                int totalSizeTransferred = 0;
                int PACKET_SIZE = 20240;
                byte[] packet = new byte[PACKET_SIZE];
                outToClient.writeLong(f.length()); //Write the file length to the client socket
                outToClient.flush();
                int totalSizeRead; //Will hold the current location

                while ((totalSizeRead = fileread.read(packet, 0, packet.length)) >= 0)  //Send packet by packet the file
                {
                    outToClient.write(packet, 0, totalSizeRead);
                    totalSizeTransferred += totalSizeRead; //Add the curent location to the transfered size
                    outToClient.flush();
                }
                outToClient.flush();
                Thread.sleep(20);//meanwhile to write the file on the hard disk
                outToClient.close();
                fileread.close();
                s.close();
                sending = false;
            } catch (Exception ex) {
                sending = false;
                System.out.println(ex);
            }
        }
    }
}
