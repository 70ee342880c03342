/*
 * Starts itself when constructed and runs a new MulticastServer on that thread.
 */
package solvelia;

public class multicastserverthread extends Thread
{
	public multicastserverthread()
	{
		super("thread");
		this.start();
	}

	@Override
	public void run()
	{
		new MulticastServer();
	}
}
