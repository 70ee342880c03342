package solvelia;

import static org.junit.Assert.assertEquals;
import static solvelia.NewJFrameTest.self;
import static solvelia.NewJFrameTest.waitFor;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.net.Socket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReplyTest {

    @BeforeClass
    public static void setUp() throws Exception {
        NewJFrameTest.start();
    }

    static Window shown(Class<?> type) {
        for (Window w : Window.getWindows()) {
            String title = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
            if (type.isInstance(w) && w.isVisible() && title.equals("tester")) {
                return w;
            }
        }
        return null;
    }

    //A message of two lines shows in a dialog titled with the sender's name, whose "reply" opens a Reply to the sender.
    //Before it, a connection without a line and a message without #end end early, and nothing shows for them.
    @Test
    public void messageShowsAndReplyOpens() throws Exception {
        new Socket(self, 6666).close();
        new Tcpclient("cut short\n", self, false).join();
        new Tcpclient("@@llo\n#end\n", self, false); //The silent hello, so that this copy lists itself again
        waitFor(() -> NewJFrame.j.users.contains("tester"));
        EventQueue.invokeAndWait(() -> {
            Reply reply = new Reply(false, self);
            reply.jTextArea1.setText("first\nsecond");
            reply.jButton1.doClick();
        });
        waitFor(() -> shown(JDialog.class) != null);
        JOptionPane pane = (JOptionPane) ((JDialog) shown(JDialog.class)).getContentPane().getComponent(0);
        assertEquals("first\nsecond\n", pane.getMessage());
        EventQueue.invokeAndWait(() -> pane.setValue("reply"));
        waitFor(() -> shown(Reply.class) != null);
    }
}
