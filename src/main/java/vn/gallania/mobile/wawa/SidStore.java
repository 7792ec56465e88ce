package vn.gallania.mobile.wawa;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Lưu sid người dùng vào RMS.
 */
public final class SidStore {
	public static String storedSid;
	public static boolean sidSaved = false;

	/**
	 * Reads record ID 1 into a 10-byte buffer; the store is opened without create, so a missing
	 * store throws RecordStoreNotFoundException.
	 */
	public static void loadSid() throws RecordStoreException {
		String s = "SID";
		byte[] abyte0 = new byte[10];
		int i = 0;
		RecordStore rs = RecordStore.openRecordStore(s, false);
		try {
			rs.getRecord(++i, abyte0, 0);
			storedSid = new String(abyte0);
		} finally {
			rs.closeRecordStore();
		}
	}

	public static void createSid() throws RecordStoreException {
		String s = "SID";
		RecordStore rs = RecordStore.openRecordStore(s, true);
		// The new SID is the current time in milliseconds divided by 1024, stored as decimal
		// digits.
		long createdSid = System.currentTimeMillis() >> 10;
		byte[] abyte0 = new Long(createdSid).toString().getBytes();
		storedSid = new String(abyte0);
		rs.addRecord(abyte0, 0, abyte0.length);
		rs.closeRecordStore();
	}

	public static boolean replaceSid(String sid) {
		try {
			// Deleting first makes the new SID the only record, ID 1, which loadSid reads; if no
			// store exists this throws and false is returned without writing.
			RecordStore.deleteRecordStore("SID");
			String s = "SID";
			RecordStore rs = RecordStore.openRecordStore(s, true);
			byte[] abyte0 = sid.getBytes();
			rs.addRecord(abyte0, 0, abyte0.length);
			rs.closeRecordStore();
			loadSid();
			return true;
		} catch (RecordStoreNotFoundException e) {
			return false;
		} catch (RecordStoreException e) {
			return false;
		}
	}
}
