package vn.gallania.mobile.wawa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import javax.microedition.io.Connector;

import unnamed.BrowserScreen;
import unnamed.Dialogs;
import unnamed.Display;
import unnamed.Message2;

/**
 * Downloads one URL into a file under the first recognised storage root. While running, it shows
 * the progress bar in the South slot of the display.
 */
public final class FileDownloader 
{
    /** The container the progress bar is shown in. */
    private BrowserScreen browserScreen;
    
    PlayerBar playerBar;
	DownloadPanel panel;

    /** The network connection to download data from. */
    private HttpConnection httpConnection;

    /** Stream used for downloading data from the socket to phone. */
    private InputStream input;

    /** Stream the downloaded data is written to the file with. */
    private OutputStream output;

    /** Thread that shows the download progress on the screen. */
    private ProgressMonitor monitor;

    /** The download size of the file in bytes. */
    int totalSize;

    /** Flag indicating if the file download has been cancelled. */
    private boolean cancelled;

    /** Bytes downloaded since measurements started. */
    int bytesDone;
	
	private boolean downloading = false;
	private boolean active = true;
	
	private long startTime;
	private long endTime;
	private int elapsedSeconds;
	
	public final boolean getDownloading()
    {
	    return downloading;
    }

    
	public final void setDownloading(boolean value)
    {
	    downloading=value;
    }

    
	public final boolean getActive()
    {
	    return active;
    }

    
	/**
	 * Adds or removes the bar only when needed, so repeated calls with the same value change
	 * nothing.
	 */
	public final void setActive(boolean value)
    {
	    if (value)
	    {
		    if ((!browserScreen.contains(playerBar)))
			{
				browserScreen.addComponent("South", playerBar);
		        browserScreen.revalidate();
			}
	    }
	    else
	    {
		    if (browserScreen.contains(playerBar))
			{
		        browserScreen.removeComponent(playerBar);
		        browserScreen.revalidate();
			}
	    }
		active=value;		
    }

	public FileDownloader(PlayerBar playerBar, BrowserScreen browserScreen)
	{
		super();
		this.playerBar = playerBar;
		this.browserScreen = browserScreen;
		
		this.panel = (DownloadPanel)playerBar.centerPanel;
	}
	    	
	/**
	 * Reads byte by byte, so bytesDone and the monitor advance inside a chunk. Requests are capped
	 * at 10240. On cancel, the array keeps its full requested length with the unread tail left
	 * zero. At the end of the stream, it holds only the bytes read.
	 */
	private byte[] readChunk(int chunkSize) throws IOException
	{
		if (chunkSize >= 10240)
		{
			chunkSize = 10240;
		}
		
		byte[] chunk = new byte[chunkSize];
	
		for(int i = 0; i < chunkSize; ++i) 
		{
			int b = input.read();
			if (b == -1)
			{
				byte[] part = new byte[i];
				System.arraycopy(chunk, 0, part, 0, i);
				return part;
			}
			chunk[i] = (byte) b;
			bytesDone++;
			
			if (cancelled)
			{
				break;
			}
		}
		return chunk;
	}        
    // Detect memory card name

    private static String findStorageRoot()
    {
        //Finds available file systems and paths.
        Enumeration e = FileSystemRegistry.listRoots();
        while(e.hasMoreElements())
        {
            String fileSystem = (String)e.nextElement();
            if (fileSystem.equals("memorycard/"))
            {
          	  return "memorycard";
            }
            else if (fileSystem.equals("E:/"))
            {
          	  return "E:";
            }
            else if (fileSystem.equals("Thẻ nhớ:/"))
            {
          	  return "Thẻ nhớ:";
            }
            else if (fileSystem.equals("root1/"))
            {
          	  return "root1";
            }
         
        }   
	    return null;
     }

    // Checks that no part of the file name steps up out of the storage root
    private static boolean staysInStorageRoot(String name)
    {
        String n = name.toLowerCase();
        int length = n.length();
        int start = 0;
        int i = 0;
        // Using <= adds a pass at i == length so the last segment is checked too.
        while (i <= length)
        {
            boolean escaped = i < length && (n.startsWith("%2f", i) || n.startsWith("%5c", i));
            if (i == length || n.charAt(i) == '/' || n.charAt(i) == '\\' || escaped)
            {
                String part = n.substring(start, i);
                if (part.equals("..") || part.equals(".%2e") || part.equals("%2e.") || part.equals("%2e%2e"))
                {
                    return false;
                }
                // An escaped separator is three characters long.
                i += escaped ? 3 : 1;
                start = i;
            }
            else
            {
                i++;
            }
        }
        return true;
    }
	 
	 public final void download(String downURL, String fileName, boolean convert)
	 {				
	 	this.cancelled = false;
	 	this.bytesDone = 0;			
	 	this.startTime = System.currentTimeMillis();
		
		String shortFileName = fileName;
		int fileName_length = shortFileName.length();
		// On wide screens, names over 15 characters become 8 chars + "..." + last 4, so a 20-char
		// name shrinks to 15. Narrow screens keep 2 + "..." + last 4 of a name of 4 or more.
		if ((Display.getInstance().getDisplayWidth() >= 240))
		{
			if (fileName_length > 15)
			{
				shortFileName = shortFileName.substring(0, 8) + "..." + fileName.substring(fileName_length-4, fileName_length);
			}
		}
		else if (fileName_length >= 4)
		{
			shortFileName = shortFileName.substring(0, 2) + "..." + fileName.substring(fileName_length-4, fileName_length);
		}
		panel.label = shortFileName;
	 	
		try
	 	{
			String storageRoot = findStorageRoot();//detect memory card name
			
			// The name is checked before any file connection is opened.
			if (!staysInStorageRoot(fileName))
			{
				throw new IOException("Invalid file name: " + fileName);
			}
			
			FileConnection connection = (FileConnection)Connector.open("file:///" + storageRoot + "/" + fileName);
						
			if (! connection.exists())
			{
				connection.create();
			}
	 		try
	 		{

				setActive(true);

	 			this.downloading = true;

	            this.httpConnection = (HttpConnection) Connector.open(downURL);
				this.input = this.httpConnection.openInputStream();

				this.totalSize = (int) this.httpConnection.getLength();
				// An unknown length (-1) is shown as 1 MiB, and the stream is then read to its end.
				// For 25000 bytes, this gives two full chunks and a last chunk of 4600.
				boolean toEnd = this.totalSize==-1;
				if (toEnd) this.totalSize=1048576;
	            int nChunk = this.totalSize/10240;
				int lastChunk = this.totalSize-nChunk*10240;
				
	 			
	            // Started before reading, since it polls bytesDone and totalSize.
	            this.monitor = new ProgressMonitor(this);
	            this.monitor.start();
				
				// Writing starts at the beginning, so an older, longer file would keep its tail.
				connection.truncate(0);
				this.output = connection.openOutputStream();
				
				int i;

	            for(i = 0; i < nChunk || toEnd; ++i) 
	            {
	            	byte[] chunk = this.readChunk(10240);
					// Chunks of this loop are added to this counter, not the last partial one.
					Wawa.bytesUsed = Wawa.bytesUsed + chunk.length;
					this.output.write(chunk);
	            	
	            	// A short chunk is the end of the stream.
	            	if (this.cancelled || chunk.length < 10240)
					{
						break;
					}
	            }

				if (! this.cancelled)
				{
					byte[] chunk = this.readChunk(lastChunk);
					this.output.write(chunk);
				}
				if (! this.cancelled && ! toEnd && this.bytesDone < this.totalSize)
				{
					throw new IOException("The stream ended after " + this.bytesDone + " of " + this.totalSize + " bytes");
				}
	 		
	 		}
	        catch (Exception error)
	        {
				// Also a denied network access or another runtime error, so the outer catches are
				// left to the file's own errors.
				error.printStackTrace();				
				Dialogs.show("Thông báo", "Không lấy được dữ liệu từ máy chủ", "OK", null);
	            this.cancel();
	        }
			finally
	        {
				// Each resource closes in its own try, so one failed close does not skip the rest.
				try
				{
					if (this.input != null)
					{
						this.input.close();
					}
					this.input = null;
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
	            // Close the HTTP connection
	            try 
	            {
	            	if (httpConnection != null)
	            	{
	            		httpConnection.close();
	            	}
	                httpConnection = null;
	            }
	           catch (IOException ioe)
	           {
	                ioe.printStackTrace();
	            }

				// Close the output stream
	             try 
	            {
	            	if (this.output != null)
	            	{
	            		this.output.close();
	            	}
	                output = null;
	            }
	            catch (IOException ioe)
	            {
	                    ioe.printStackTrace();
	            }

				// Close the connection to the file
	            try 
	            {
	                if (connection != null) 
	                {
						connection.close();
	                }
	            }
	            catch (IOException ioe) 
	            {
						ioe.printStackTrace();
	            }

				if (this.monitor != null)
				{
					this.monitor.requestStop();
				}
				
				// The error path calls cancel(), so no success message follows a failed transfer.
				if (!this.cancelled) Dialogs.show("Thông báo", "Tải file thành công! File đã được lưu tại " + storageRoot + "\\" + fileName, "OK", null);
				if (browserScreen.contains(playerBar))
				{
				    browserScreen.removeComponent(playerBar);
				    browserScreen.revalidate();
				}
	            
	        }					

	 	}
	    catch(IOException ioe)
	    {
		    Dialogs.show("Thông báo", "Phát hiện lỗi đọc ghi file! Xin hãy thử lại!", "OK", null);
			ioe.printStackTrace();
	    }
		catch(java.lang.SecurityException e)
		{
			Dialogs.show("Thông báo", "Truy cập thẻ nhớ đã bị chặn bởi người dùng! Bạn hãy cho phép ứng dụng truy cập thẻ nhớ để tải file!", "OK", null);
		}
		finally
		{
			
			// Runs on success, failure and cancel. Elapsed time is reported in whole seconds to
			// both stats senders.
			this.downloading = false;
			
			this.endTime = System.currentTimeMillis();
			this.elapsedSeconds = (int)((this.endTime - this.startTime)/1000);
			if (Wawa.statsEnabled)
			{
				Wawa.primaryTracker.send(new Message2(Wawa.clientId, "DOWN", downURL, new Integer(this.elapsedSeconds)));
				Wawa.secondaryTracker.send(new Message2(Wawa.clientId, "DOWN", downURL, new Integer(this.elapsedSeconds)));
			}
		}   
	 		
	 		
	}

	   /** Cancels the download. */
	public final void cancel()
	{
	     // Checked after every byte in readChunk and after every chunk in download.
	     this.cancelled = true;
	     if (this.monitor != null)
	     {
	     	 this.monitor.requestStop();
	     }
	}
}
