package solvelia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/* Keeps a serialized object in the child node named by its key, split into as many values as it takes */
public class PrefObj {

    static final int PIECE = Preferences.MAX_VALUE_LENGTH * 3 / 4; //putByteArray stores Base64, four characters for three bytes

    public static void putObject(Preferences prefs, String key, Object o) throws IOException, BackingStoreException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        byte[] data = bytes.toByteArray();
        Preferences node = prefs.node(key);
        node.clear(); //Drop the pieces of the former object
        for (int i = 0; i * PIECE < data.length; i++) {
            node.putByteArray("" + i, Arrays.copyOfRange(data, i * PIECE, Math.min(data.length, (i + 1) * PIECE)));
        }
        node.flush();
    }

    public static Object getObject(Preferences prefs, String key) throws IOException, BackingStoreException, ClassNotFoundException {
        Preferences node = prefs.node(key);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] piece;
        for (int i = 0; (piece = node.getByteArray("" + i, null)) != null; i++) {
            data.write(piece);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data.toByteArray()));
        return in.readObject();
    }
}
