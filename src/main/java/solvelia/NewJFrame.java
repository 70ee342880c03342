package solvelia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

//Main window: the users on the network, the picture and shared entries of the one selected, and the actions
public class NewJFrame extends JFrame implements ActionListener {

    static NewJFrame j;
    //Threads go through these lists while peers come and go, so each goes through the list as it was when it began
    static CopyOnWriteArrayList<InetAddress> iplist = new CopyOnWriteArrayList<InetAddress>(); //Addresses of the peers
    static CopyOnWriteArrayList<Sharedfiles> files = new CopyOnWriteArrayList<Sharedfiles>(); //One Sharedfiles a peer
    static String myfiles = ""; //This user's shared list as sent to the peers
    static CopyOnWriteArrayList<String> offered = new CopyOnWriteArrayList<String>(); //Paths offered to peers with Send to
    static JFileChooser jFileChooser1 = new JFileChooser(); //Folder in which a folder is saved
    static JFileChooser jFileChooser2 = new JFileChooser(); //Folder in which a file is saved
    PopupMenu popupMenu1 = new PopupMenu();
    DefaultListModel<String> users = new DefaultListModel<String>();
    JList<String> jList1 = new JList<String>(users);
    DefaultTableModel entries = new DefaultTableModel(new Object[]{"Name", "Size (MB)", "Type"}, 0);
    JTable jTable1 = new JTable(entries);
    JLabel jLabel1 = new JLabel();
    LinkedList<String> shown = new LinkedList<String>(); //Entries of the selected user, one a row of the table

    public NewJFrame() {
        initComponents();
    }

    private void initComponents() {
        setTitle("Solvelia");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exit();
            }
        });
        jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jFileChooser2.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        for (String name : new String[]{"Open", "Exit"}) {
            MenuItem item = new MenuItem(name);
            item.addActionListener(this);
            popupMenu1.add(item);
        }
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        for (String name : new String[]{"Share folder", "Share files", "Remove folders", "My picture", "Download", "Send to", "Message"}) {
            JButton button = new JButton(name);
            button.addActionListener(this);
            buttons.add(button);
        }
        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                showfiles();
            }
        });
        jTable1.setDefaultEditor(Object.class, null);
        jLabel1.setPreferredSize(new Dimension(64, 64));
        JPanel left = new JPanel(new BorderLayout());
        left.setPreferredSize(new Dimension(160, 0));
        left.add(jLabel1, BorderLayout.NORTH);
        left.add(new JScrollPane(jList1), BorderLayout.CENTER);
        JPanel right = new JPanel(new BorderLayout());
        right.add(buttons, BorderLayout.NORTH);
        add(left, BorderLayout.WEST);
        add(new JScrollPane(jTable1), BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
        setSize(720, 400);
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        InetAddress ip = Sharedfiles.getip(jList1.getSelectedValue()); //The selected user
        if (cmd.equals("Open")) {
            setVisible(true);
            setExtendedState(JFrame.NORMAL);
        } else if (cmd.equals("Exit")) {
            exit();
        } else if (cmd.equals("Share folder")) {
            new Addfolder().addfolder();
        } else if (cmd.equals("Share files")) {
            new Addfolder().add();
        } else if (cmd.equals("Remove folders")) {
            removefolders();
        } else if (cmd.equals("My picture")) {
            mypicture();
        } else if (ip == null) {
            JOptionPane.showMessageDialog(this, "Select a user first");
        } else if (cmd.equals("Download")) {
            download(ip);
        } else if (cmd.equals("Send to")) {
            sendto(ip);
        } else if (cmd.equals("Message")) {
            new Reply(true, ip);
        }
    }

    //Tells every peer that this user leaves, then ends the program
    static void exit() {
        unloading.unload();
        System.exit(0);
    }

    void removefolders() {
        int foldercount = UserPreferences.userpref.getInt("foldercount", 0);
        JCheckBox[] folders = new JCheckBox[foldercount];
        for (int i = 0; i < foldercount; i++) {
            folders[i] = new JCheckBox(UserPreferences.userpref.get("folder" + (i + 1), ""));
        }
        if (JOptionPane.showConfirmDialog(this, folders, "Remove folders", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            Boolean[] remove = new Boolean[foldercount];
            for (int i = 0; i < foldercount; i++) {
                remove[i] = folders[i].isSelected();
            }
            UserPreferences.removeAllFolders(remove);
        }
    }

    void mypicture() {
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Image image = new ImageIcon(fc.getSelectedFile().getAbsolutePath()).getImage();
            UserPreferences.setUserImage(new ImageIcon(image.getScaledInstance(64, 64, Image.SCALE_SMOOTH))); //The size of the default picture
            new Sendfiletoall(Sendfiletoall.SEND_IMAGE);
        }
    }

    //Asks the peer for the selected entry, saved by this copy's Tcpserver into the folder the user picks
    void download(InetAddress ip) {
        int row = jTable1.getSelectedRow();
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Select a file first");
            return;
        }
        String[] entry = shown.get(row).split("##");
        boolean folder = entry[2].equals("folder");
        JFileChooser fc = folder ? jFileChooser1 : jFileChooser2;
        if (fc.showDialog(this, "Save") == JFileChooser.APPROVE_OPTION) {
            filereader.pathname = fc.getSelectedFile().getAbsolutePath();
            filereader.relativepath = "";
            new Tcpclient((folder ? "#folder" : "#send") + entry[0] + "\n", ip, false);
        }
    }

    //Offers one of this user's files or folders to the peer, whose Tcpserver asks its user and pulls it
    void sendto(InetAddress ip) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (fc.showDialog(this, "Send") == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            offered.add(f.getAbsolutePath()); //The peer asks for it if its user accepts
            new Tcpclient((f.isDirectory() ? "#rcfo" : "#rcfi") + f.getAbsolutePath() + "\n", ip, false);
        }
    }

    //Fills the list of users again from files, keeping the selection
    void showusers() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                String selected = jList1.getSelectedValue();
                users.clear();
                for (Sharedfiles peer : files) {
                    if (!peer.owner.equals("")) {
                        users.addElement(peer.owner);
                    }
                }
                jList1.setSelectedValue(selected, false);
            }
        });
    }

    //Shows the picture and the shared entries of the selected user
    void showfiles() {
        entries.setRowCount(0);
        shown.clear();
        jLabel1.setIcon(null);
        String owner = jList1.getSelectedValue();
        Sharedfiles peer = Sharedfiles.getSharedfiles(Sharedfiles.getip(owner));
        if (peer == null) {
            return;
        }
        jLabel1.setIcon(Sharedfiles.getUserImage(owner));
        shown.addAll(peer.fileshared);
        for (String o : shown) {
            String[] entry = o.split("##");
            entries.addRow(new Object[]{new File(entry[0]).getName(), entry[1], entry[2]});
        }
    }

    //Takes this user's list, "username###path##size##type###...", and sends it to the peers
    static void addmyfile(String list) {
        myfiles = list;
        new Sendfiletoall(Sendfiletoall.SEND_FILE);
    }

    //Whether a peer may ask for the path: an entry of this user's list, or offered with Send to
    static boolean isshared(String path) {
        String[] entry = myfiles.split("###");
        for (int i = 1; i < entry.length; i++) {
            if (entry[i].split("##")[0].equals(path)) {
                return true;
            }
        }
        return offered.contains(path);
    }

    //A new peer gets a Sharedfiles, and this user's list and picture
    static synchronized void addIP(InetAddress ip) {
        if (iplist.contains(ip)) {
            return;
        }
        iplist.add(ip);
        Sharedfiles peer = new Sharedfiles();
        peer.ip = ip;
        files.add(peer);
        new Sendfiletoall(Sendfiletoall.SEND_FILE);
        new Sendfiletoall(Sendfiletoall.SEND_IMAGE);
    }

    static synchronized void removeIP(InetAddress ip) {
        iplist.remove(ip);
        files.remove(Sharedfiles.getSharedfiles(ip));
        j.showusers();
    }

    //Takes a peer's list, as addmyfile's, in place of its former one
    static synchronized void addfile(String list, InetAddress ip) {
        String[] entry = list.split("###");
        Sharedfiles peer = Sharedfiles.getSharedfiles(ip); //Made by addIP, which Tcpserver calls first
        LinkedList<String> shared = new LinkedList<String>();
        for (int i = 1; i < entry.length; i++) {
            if (!entry[i].equals("")) {
                shared.add(entry[i]);
            }
        }
        peer.owner = entry[0];
        peer.fileshared = shared; //A new list, as the window may be reading the former one
        j.showusers();
    }

    public static void main(String args[]) {
        j = new NewJFrame();
        j.setVisible(true);
        new UserPreferences();
        new Tray();
        new Tcpserver();
        new multicastserverthread();
        new udpclient();
    }
}
