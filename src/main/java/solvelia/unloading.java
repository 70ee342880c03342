/*
 * Sends "#clos\n" over TCP to every address in NewJFrame.iplist, then waits one second.
 */
package solvelia;

import java.net.InetAddress;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class unloading
{
	public static int unload()
	{
		ListIterator<InetAddress> iterate=NewJFrame.iplist.listIterator();
		while(iterate.hasNext())
		{
			InetAddress ip=iterate.next();
			new Tcpclient("#clos\n",ip,false);
		}
		try
		{
			// The caller is held for one second; an interrupt is logged, and 0 is still returned.
			Thread.sleep(1000);
		} catch (InterruptedException ex)
		{
			Logger.getLogger(unloading.class.getName()).log(Level.SEVERE, null, ex);
		}

		return 0;
	}
}
