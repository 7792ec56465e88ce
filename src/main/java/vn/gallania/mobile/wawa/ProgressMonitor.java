/*
 * Runs beside a download as a thread, sampling the owner's bytesDone and totalSize each second
 * into the panel's kilobyte count and percentage, then repainting; once stopped, both values
 * return to zero.
 */
package vn.gallania.mobile.wawa;

public final class ProgressMonitor extends Thread 
{
    /** Stop flag that indicates if the thread should be stopped. */
    private boolean stopRequested;

    /** The owner of this progress monitor. */
   private final FileDownloader owner;
	
	
	public ProgressMonitor(FileDownloader owner) {
		super();
		this.owner = owner;
		this.stopRequested = false;
	}
		
	public final void requestStop()
	{
		this.stopRequested = true;
	}		
	
	public final void run()
	{
		this.stopRequested = false;
		while(! this.stopRequested)
		{
			// Shifting by 10 divides by 1024: 5120 bytes shows 5 KB, and with totalSize 10240 the
			// percent is 50.
			this.owner.panel.sizeKb = this.owner.bytesDone >> 10;			
			int bufferPercent = 0;
			if(this.owner.totalSize != 0)
			{
                bufferPercent = ((this.owner.bytesDone * 100) / this.owner.totalSize) % 100;
			}
			this.owner.panel.bufferPercent = bufferPercent;
			
			this.owner.playerBar.westLabel.repaint();
			this.owner.panel.repaint();
			
			synchronized(this)
			{
				try{
				// requestStop does not notify, so stopping waits for this timeout, up to a second.
				wait(1000);
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		this.owner.panel.sizeKb = 0;
		this.owner.panel.bufferPercent = 0;
		this.owner.playerBar.westLabel.repaint();
		this.owner.panel.repaint();
	}
}
