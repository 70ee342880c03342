package solvelia;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class Tray {

    public static TrayIcon icon;

    public Tray() {
        createTrayIcon();
    }

    void createTrayIcon() {
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();
            URL url = getClass().getResource("/icon/icon.png");
            Image image = Toolkit.getDefaultToolkit().getImage(url);
            PopupMenu popup = NewJFrame.j.popupMenu1; //Use the popup menu on the main form
            ActionListener actionListener = new ActionListener() //Event listener for tray icon
            {
                public void actionPerformed(ActionEvent e) {
                    NewJFrame.j.setVisible(true);
                    NewJFrame.j.setExtendedState(JFrame.NORMAL); //If the form is not visible make it visible 
                }
            };
            icon = new TrayIcon(image, "File Osculator", popup);
            icon.setImageAutoSize(true); //Auto change the size of the picture
            icon.addActionListener(actionListener);
            try {
                tray.add(icon); //Add the icon to the tray
            } catch (AWTException ex) {
                Logger.getLogger(Tray.class.getName()).log(Level.SEVERE, null, ex);
            }



        }
    }
}
