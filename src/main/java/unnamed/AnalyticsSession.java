/*
 * Collects one visitor's account, identity numbers, visit times and optional display traits
 * through package-only setters, then turns them into a key/value parameter set with buildParams.
 * The identity and visit values are joined into one dotted string. Screen size and colour depth
 * appear only once they hold something other than -1.
 */
package unnamed;

public abstract class  AnalyticsSession
{

	private String account;
	private int randomId;
	private int domainHash;
	private long firstVisit;
	private long previousVisit;
	private long currentVisit;
	private int sessionCount;
	private int screenWidth;
	private int screenHeight;
	private int colorDepth;

	/**
	 * Screen fields start at -1, which buildParams reads as unknown and leaves out.
	 */
	public AnalyticsSession()
	{
		this.screenWidth = -1;
		this.screenHeight = -1;
		this.colorDepth = -1;
	}

	final void setAccount(String account)
	{
		this.account = account;
	}

	final void setRandomId(int randomId)
	{
		this.randomId = randomId;
	}

	final void setDomainHash(int domainHash)
	{
		this.domainHash = domainHash;
	}

	final void setFirstVisit(long firstVisit)
	{
		this.firstVisit = firstVisit;
	}

	final void setPreviousVisit(long previousVisit)
	{
		this.previousVisit = previousVisit;
	}

	final void setCurrentVisit(long currentVisit)
	{
		this.currentVisit = currentVisit;
	}

	final void setSessionCount(int sessionCount)
	{
		this.sessionCount = sessionCount;
	}

	final void setScreenWidth(int screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	final void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	final void setColorDepth(int colorDepth)
	{
		this.colorDepth = colorDepth;
	}

	AnalyticsParams buildParams()
	{
		AnalyticsParams params = new AnalyticsParams();
		params.put("utmac", this.account);
		// Joined in fixed order after a percent-encoded '=': domain hash 1, random id 2, visits 3,
		// 4 and 5, and count 6 give "__utma%3D1.2.3.4.5.6;".
		params.put("utmcc", new StringBuffer("__utma%3D").append(this.domainHash).append(".").append(this.randomId).append(".").append(this.firstVisit).append(".").append(this.previousVisit).append(".").append(this.currentVisit).append(".").append(this.sessionCount).append(";").toString());
		// Both dimensions must be known; setting only one leaves the size out.
		if (this.screenHeight != -1 && this.screenWidth != -1)
		{
			// Width comes first: width 240 and height 320 give "240x320".
			params.put("utmsr", new StringBuffer().append(this.screenWidth).append("x").append(this.screenHeight).toString());
		}
		if (this.colorDepth != -1)
		{
			StringBuffer sb = new StringBuffer();
			// number of colours -> bits per pixel
			int bits;
			switch (this.colorDepth)
			{
				case 2:
					bits = 1;
					break;
				case 4:
					bits = 2;
					break;
				case 16:
					bits = 4;
					break;
				case 256:
					bits = 8;
					break;
				case 65536:
					bits = 16;
					break;
				case 16777216:
					bits = 24;
					break;
				// Any count not listed, including 0, reports 32, so 1000 colours give "32-bit".
				default:
					bits = 32;
					break;
			}
			params.put("utmsc", sb.append(bits).append("-bit").toString());
		}
		return params;
	}
}
