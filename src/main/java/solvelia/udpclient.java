/*
 * Constructing one starts a Multicastudpclient thread; the instance keeps no state.
 */
package solvelia;

public class udpclient
{
	public udpclient()
	{
		new Multicastudpclient().start();
	}


}
