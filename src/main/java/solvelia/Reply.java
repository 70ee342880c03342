/*
 * Builds a message window titled with the peer's name, as Sharedfiles.getowner gives it for the
 * address. Its Send button hands the typed text, followed by a #end line, to a Tcpclient for that
 * address and then disposes of the window.
 */
package solvelia;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//Window in which the user writes a message to a peer
public class Reply extends JFrame {

    InetAddress ip;
    JTextArea jTextArea1 = new JTextArea(6, 30);
    JButton jButton1 = new JButton("Send");

    /**
     * With show false the window is built and stays hidden, yet its button still works when
     * clicked from code.
     */
    public Reply(boolean show, InetAddress ip) {
        super(Sharedfiles.getowner(ip));
        this.ip = ip;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The added newline puts #end on a line of its own even when the text has no final
                // newline, so "first\nsecond" goes out as "first\nsecond\n#end\n".
                new Tcpclient(jTextArea1.getText() + "\n#end\n", Reply.this.ip, false); //Tcpserver reads the lines up to #end
                dispose();
            }
        });
        add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
        add(jButton1, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(NewJFrame.j);
        setVisible(show);
    }
}
