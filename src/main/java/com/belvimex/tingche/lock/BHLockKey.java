package com.belvimex.tingche.lock;

public class BHLockKey 
{
	public String id;
	public long opKey;
	public long endTime;

	private String simpleId;
	
	/**
	 * Caches the id without hyphens or colons in upper case ("ab-cd" and "ab:cd" give "ABCD"), as
	 * the scanner reads it from the advertisement; later id changes are ignored.
	 */
	String getSimpleId()
	{
		if (this.simpleId != null)
		{
			return this.simpleId;
		}
		if (this.id != null)
		{
			this.simpleId = this.id.replace("-", "").replace(":", "").toUpperCase();
		}
		return this.simpleId;
	}
}
