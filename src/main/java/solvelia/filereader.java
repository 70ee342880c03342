/*
 * Receives one file from a data stream and writes it into the save folder, on its own thread. The
 * constructor builds the target from the static pathname and relativepath plus the given name, and
 * refuses targets outside the canonical save folder. On refusal or open failure it closes the
 * input and returns without starting. Otherwise run reads an eight-byte length, copies that many
 * bytes in chunks while updating a progress dialog, then closes both streams.
 */
package solvelia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

public class filereader extends Thread
{
	/**
	 * Assigned only after the output file opens, so it stays null when no thread starts.
	 */
	DataInputStream inFromServer;
	String filename;
	DataOutputStream buf;
	/**
	 * Shared by every reader, so it must be set before any reader is constructed.
	 */
	public static String pathname;
	public static String	relativepath;

	public filereader(DataInputStream inFromServer,String filename)
	{
		this.filename=filename;
		File save=new File(pathname+relativepath+filename);
		try
		{
			// Names that resolve outside the save folder, e.g. through "..", are refused.
			if(!isInsideSaveFolder(save))
			{
				throw new FileNotFoundException(save.getPath());
			}
			this.buf=new DataOutputStream(new FileOutputStream(save));
		}
		catch (FileNotFoundException ex)
		{
			Logger.getLogger(filereader.class.getName()).log(Level.SEVERE, null, ex);
			// Nothing is saved: closing the stream ends the sender's transfer, and no thread starts.
			try
			{
				inFromServer.close();
			}
			catch (IOException e)
			{
				Logger.getLogger(filereader.class.getName()).log(Level.SEVERE, null, e);
			}
			return;
		}
		this.inFromServer=inFromServer;
		start();
	}

	/**
	 * Returns true only when save's canonical path starts with the canonical folder plus a
	 * separator; any IOException counts as outside.
	 */
	static boolean isInsideSaveFolder(File save)
	{
		try
		{
			// Canonicalizing a child and then taking its parent resolves links and ".." the same
			// way as save's path. The folder that the user chose is the base, as a peer sets relativepath.
			File dir=new File(pathname+File.separator+"x").getCanonicalFile().getParentFile();
			if(dir==null)
			{
				return false;
			}
			String base=dir.getPath();
			// The trailing separator stops a folder such as "save" matching a sibling such as
			// "saved".
			if(!base.endsWith(File.separator))
			{
				base+=File.separator;
			}
			return save.getCanonicalPath().startsWith(base);
		}
		catch (IOException ex)
		{
			return false;
		}
	}
	@Override
	public void run()
	{
		filetransfer();
	}

	/**
	 * Runs on this reader's own thread, and the lock is held on this instance.
	 */
	synchronized void filetransfer()
	{

		try
		{
			int totalDataRead=0;

			int totalSizeWritten=0;
			final int DATA_SIZE = 20240 ;
			byte[] inData = new byte[DATA_SIZE ];
			long flength=inFromServer.readLong();
			ProgressMonitor pbar=new ProgressMonitor(NewJFrame.j, "downloading "+filename, "Starting...", 0,(int) flength);
			pbar.setMillisToDecideToPopup(10);
			// Stops when the declared length is reached or the stream ends early.
			while(totalSizeWritten<flength&&totalDataRead!=-1)
			{
				// Capping the last read leaves bytes past the file unread; with 9520 of 50000
				// bytes left, at most 9520 are read.
				if(flength-totalSizeWritten<DATA_SIZE)
				{
					int remaining=(int)(flength-totalSizeWritten);
					totalDataRead = inFromServer.read(inData,0,remaining);
					if(totalDataRead!=-1)
					{
						buf.write(inData,0,totalDataRead);
					}
				}
				else
				{
					totalDataRead = inFromServer.read(inData);
					if(totalDataRead!=-1)
					{
						buf.write(inData, 0,totalDataRead);
					}
					buf.flush();
				}


				totalSizeWritten+= totalDataRead;
				// Cancelling closes the dialog, but the loop keeps copying.
				if(pbar.isCanceled())
				{
					pbar.close();
				}
				else
				{
					// With 25000 of 50000 bytes written, the note reads "completed50%".
					pbar.setNote("completed"+(int)((float)totalSizeWritten/flength*100)+"%");
					pbar.setProgress(totalSizeWritten);
				}


			}

			pbar.close();
			buf.flush();
			buf.close();
			inFromServer.close();
		}
		catch (IOException ex)
		{
			Logger.getLogger(filereader.class.getName()).log(Level.SEVERE, null, ex);
		}

	}
}
