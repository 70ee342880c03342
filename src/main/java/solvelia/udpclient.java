package solvelia;

public class udpclient
{
	/**
	 * Constructing this starts a Multicastudpclient; no reference to it is kept.
	 */
	public udpclient()
	{
		Multicastudpclient ucl=new Multicastudpclient();
		ucl.start();
	}


}
