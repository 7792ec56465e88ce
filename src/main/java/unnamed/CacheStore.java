/*
 * Keeps small persistent data in MIDP record stores, addressed by slots 0 to 5 that line up across
 * storeNames, enabled and stores. Cookies live in memory as a domain-to-name-to-value table that
 * loadCookies fills and saveCookies rewrites, one record per cookie. Cached HTML, image and CSS
 * bytes go in data stores, each paired with an index store whose records hold the urls in the same
 * order, so the url at index position k is data record k+1. When a write finds a store full, all
 * cached data and index stores are deleted.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class CacheStore
{
	/**
	 * Url lists per slot, in record order; null means not yet read, so the next lookup reloads the
	 * list from its index store.
	 */
	private static Vector[] indexes = { null, null, null, null, null, null };
	static String htmlIndexName = "cacheidx_html";
	static String imageIndexName = "cacheidx_image";
	static String cssIndexName = "cacheidx_css";
	static String htmlStoreName = "cache_html";
	static String imageStoreName = "cache_image";
	static String cssStoreName = "cache_css";
	public static String storeNames[] = { "cookies", "formdata", "history",
		CacheStore.htmlStoreName, CacheStore.imageStoreName,
		CacheStore.cssStoreName };
	/**
	 * Form data is off by default, so its load returns an empty table and its reset does nothing.
	 */
	public static boolean enabled[] = { true, false, true, true, true, true };
	/**
	 * In-memory tables per slot; a slot stays null until it is loaded or reset. putCookie needs
	 * slot 0 set first, and saveCookies skips while it is null.
	 */
	private static Hashtable stores[] = new Hashtable[6];

	public static Hashtable loadCookies()
	{
		return CacheStore.loadStore(0);
	}

	public static Hashtable loadFormData()
	{
		return CacheStore.loadStore(1);
	}

	public static void saveCookies() 
	{        
		if (!CacheStore.enabled[0] || CacheStore.stores[0] == null) {
			return;
		}
		try {
			// The old store is deleted first so records of removed cookies do not survive; each
			// cookie then becomes one record of three UTF strings: domain, name, value.
			CacheStore.deleteStore(CacheStore.storeNames[0]);
			RecordStore recordstore = 
				RecordStore.openRecordStore(CacheStore.storeNames[0], true);
			String domain;
			String cookieName;
			String cookieValue;
			Hashtable domains;
			try {
				for (Enumeration ed = CacheStore.stores[0].keys(); 
				ed.hasMoreElements(); ) {
					domain = (String)ed.nextElement(); // domain
					if ((domains = 
						(Hashtable)CacheStore.stores[0].get(domain)) != null) {
						for (Enumeration ec = domains.keys(); ec.hasMoreElements();) {
							cookieName = (String)ec.nextElement(); // cookie name
							cookieValue = (String)domains.get(cookieName);
							ByteArrayOutputStream bytestream = 
								new ByteArrayOutputStream();
							DataOutputStream datastream = 
								new DataOutputStream(bytestream);
							datastream.writeUTF(domain);
							datastream.writeUTF(cookieName);
							datastream.writeUTF(cookieValue);
							byte abyte[] = bytestream.toByteArray();
							recordstore.addRecord(abyte, 0, abyte.length);
						}
					}
				}
			} finally {
				recordstore.closeRecordStore();
			}
		}
		catch(RecordStoreFullException error) {
			// Only the HTML, image and CSS stores are cleared here; the cookie records already
			// written stay, and the rest are not saved.
			deleteAllStores();
			error.printStackTrace();
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}

	public static void putCookie(String domain, String cookieName, String cookieValue)
	{        
		if (!CacheStore.enabled[0]) {
			return;
		}
		Hashtable domains;
		// A domain's first cookie creates its inner table; a repeated name in the same domain
		// replaces the old value.
		if ((domains = 
			(Hashtable)CacheStore.stores[0].get(domain)) == null) {
			domains = new Hashtable();
			CacheStore.stores[0].put(domain, domains);
		}
		domains.put(cookieName, cookieValue);
		return;
	}

	public static void resetCookies()
	{
		CacheStore.resetStore(0);
	}

	public static void resetFormData()
	{
		CacheStore.resetStore(1);
	}

	public static Hashtable loadHistory()
	{
		if (!CacheStore.enabled[2]) {
			return new Hashtable();
		}
		// History is not read from storage; enabled or not, the caller gets a fresh empty table.
		return CacheStore.stores[2] = new Hashtable();
	}

	public static void deleteAllStores()
	{
		try {
			CacheStore.deleteStore(CacheStore.htmlStoreName);
			CacheStore.deleteStore(CacheStore.htmlIndexName);
			CacheStore.deleteStore(CacheStore.imageStoreName);
			CacheStore.deleteStore(CacheStore.imageIndexName);
			CacheStore.deleteStore(CacheStore.cssStoreName);
			CacheStore.deleteStore(CacheStore.cssIndexName);
			// Cleared indexes force a reload from the now empty index stores on next use; if a
			// delete throws, the later stores and the indexes stay as they were.
			CacheStore.indexes[3] = CacheStore.indexes[4] = CacheStore.indexes[5] = 
				null;
		} catch (RecordStoreException error) {
			error.printStackTrace();
		}
	}

	public static void deleteImageStores()
	{
		try {
			CacheStore.deleteStore(CacheStore.imageStoreName);
			CacheStore.deleteStore(CacheStore.imageIndexName);
			CacheStore.indexes[4] = null;
		} catch (RecordStoreException error) {
			error.printStackTrace();
		}
	}

	public static void deleteHtmlStores()
	{
		try {
			CacheStore.deleteStore(CacheStore.htmlStoreName);
			CacheStore.deleteStore(CacheStore.htmlIndexName);
			CacheStore.indexes[3] = null;
		} catch (RecordStoreException error) {
			error.printStackTrace();
		}
	}

	public static void deleteCssStores()
	{
		try {
			CacheStore.deleteStore(CacheStore.cssStoreName);
			CacheStore.deleteStore(CacheStore.cssIndexName);
			CacheStore.indexes[5] = null;
		} catch (RecordStoreException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Deletes the named store. A store that was never created counts as deleted, so the stores
	 * after it are still deleted.
	 */
	private static void deleteStore(String name) throws RecordStoreException
	{
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException error) {
		}
	}

	private static void loadIndex(int i, String s)
	{
		if (!CacheStore.enabled[i]) {
			return;
		}
		try {
			// The list is created before the store is opened, so a failure mid-read leaves a
			// partial but non-null index.
			CacheStore.indexes[i] = new Vector();
			RecordStore recordstore = 
				RecordStore.openRecordStore(s, true);
			try {
				int j = recordstore.getNumRecords();
				for (int k = 0; k < j; k++) {
					// Record ids run from 1, so index position k comes from record k+1; only the
					// first UTF string of each record is read.
					byte abyte0[] = recordstore.getRecord(k + 1);
					DataInputStream datainputstream = 
						new DataInputStream(new ByteArrayInputStream(abyte0));
					s = datainputstream.readUTF();
					CacheStore.indexes[i].addElement(s);
				}
			} finally {
				recordstore.closeRecordStore();
			}
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}

	public static ByteArrayInputStream openCachedStream(String url, int type, String indexName, String storeName)
	{
		if (!CacheStore.enabled[type]) {
			return null;
		}
		// Loads the url list on first use; a url not in it is a cache miss and gives null.
		if (CacheStore.indexes[type] == null) {
			loadIndex(type, indexName); 
			if (CacheStore.indexes[type] == null) {
				return null; 
			}
		}
		int i;
		if ((i = 
			CacheStore.indexes[type].indexOf(url)) == -1) {
			return null;
		}
		ByteArrayInputStream bytearrayinputstream;
		try {
			RecordStore recordstore = 
				RecordStore.openRecordStore(storeName, true);
			byte abyte[];
			try {
				abyte = recordstore.getRecord(i + 1);
			} finally {
				recordstore.closeRecordStore();
			}
			if (abyte == null) {
				return null;
			}
			bytearrayinputstream = new ByteArrayInputStream(abyte);
		}
		catch (Exception error) {
			error.printStackTrace();
			return null;
		}
		return bytearrayinputstream;
	}

	public static void storeCachedRecord(int type, String storeName, String indexName, String url, byte[] data, 
		boolean upgrade)
	{
		if (!CacheStore.enabled[type]) {
			return;
		}
		if (CacheStore.indexes[type] == null) {
			CacheStore.loadIndex(type, indexName);
			if (CacheStore.indexes[type] == null) {
				return; 
			}
		}
		int i;
		// already cached
		if ((i = 
			CacheStore.indexes[type].indexOf(url)) != -1) {
			// Newer bytes for a url that is already listed are not written.
			return;
		}
		try {
			RecordStore recordstore = 
				RecordStore.openRecordStore(storeName, true);
			try {
				if (i == -1) {
					// The data record goes in first; its url reaches the index store only after
					// this succeeds, which keeps positions aligned.
					recordstore.addRecord(data, 0, data.length);
				} else {
					recordstore.setRecord(i, data, 0, data.length);
				}
			} finally {
				recordstore.closeRecordStore();
			}
			// The url joins the in-memory list before its index record is written, which lets the
			// catch below see that the data record already landed.
			CacheStore.indexes[type].addElement(url);
			recordstore = RecordStore.openRecordStore(indexName, true);
			try {
				ByteArrayOutputStream bytestream = 
					new ByteArrayOutputStream();
				DataOutputStream datastream = 
					new DataOutputStream(bytestream);
				datastream.writeUTF(url);
				data = bytestream.toByteArray();
				recordstore.addRecord(data, 0, data.length);
			} finally {
				recordstore.closeRecordStore();
			}
		}
		catch(RecordStoreFullException error) {
			deleteAllStores();
			error.printStackTrace();
		}
		catch(Exception error) {
			// A data record whose url never reached the index store would shift every later url
			// onto the wrong record, so the cache starts over.
			if (CacheStore.indexes[type].contains(url)) {
				deleteAllStores();
			}
			error.printStackTrace();
		}
	}

	private static Hashtable loadStore(int i) 
	{
		if (!CacheStore.enabled[i]) {
			return new Hashtable();
		}
		try {
			RecordStore recordstore = 
				RecordStore.openRecordStore(CacheStore.storeNames[i], true);
			CacheStore.stores[i] = new Hashtable();
			// Two tables receive the same entries: stores[i] stays here for saveCookies, and
			// because the returned table is a separate copy, the caller's edits do not reach it.
			Hashtable hashtable = new Hashtable();
			try {
				int j = recordstore.getNumRecords();
				for (int k = 0; k < j; k++) {
					byte abyte0[] = recordstore.getRecord(k + 1);
					DataInputStream datainputstream = 
						new DataInputStream(new ByteArrayInputStream(abyte0));
					String domain = datainputstream.readUTF();
					String cookieName = datainputstream.readUTF();
					String cookieValue = datainputstream.readUTF();
					Hashtable storedDomains = 
						(Hashtable)CacheStore.stores[i].get(domain);
					Hashtable domains = 
						(Hashtable)hashtable.get(domain);
					// Both tables gain a domain together, so checking one suffices; a later record
					// with the same domain and name overwrites the earlier value.
					if (storedDomains == null) {
						storedDomains = new Hashtable();
						domains = new Hashtable();
						CacheStore.stores[i].put(domain, storedDomains);
						hashtable.put(domain, domains);
					}
					storedDomains.put(cookieName, cookieValue);
					domains.put(cookieName, cookieValue);
				}
			} finally {
				recordstore.closeRecordStore();
			}
			return hashtable;
		}
		catch(Exception error) {
			error.printStackTrace();
			// On failure stores[i] may keep the records read so far, while the caller gets an
			// empty table.
			return new Hashtable();
		}
	}

	private static void resetStore(int i) {
		if (!CacheStore.enabled[i]) {
			return;
		}
		// Drops all in-memory entries without touching the record store; for slot 0, the next
		// saveCookies then rewrites its store empty.
		CacheStore.stores[i] = new Hashtable();
	}
}
