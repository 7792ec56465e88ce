/*
 * Keeps one sid string in the RMS store "SID" as record 1 and mirrors it in storedSid; createSid
 * makes a new one, loadSid reads it back, and replaceSid swaps the whole store.
 */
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

	public static void loadSid() throws RecordStoreException {
		// The record must fit this 10-byte buffer, and storedSid is built from all 10 bytes.
		byte[] sid = new byte[10];
		RecordStore rs = RecordStore.openRecordStore("SID", false);
		try {
			rs.getRecord(1, sid, 0);
			storedSid = new String(sid);
		} finally {
			rs.closeRecordStore();
		}
	}

	public static void createSid() throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore("SID", true);
		// The sid is the current time in milliseconds divided by 1024, written as decimal digits.
		long createdSid = System.currentTimeMillis() >> 10;
		byte[] sid = new Long(createdSid).toString().getBytes();
		storedSid = new String(sid);
		rs.addRecord(sid, 0, sid.length);
		rs.closeRecordStore();
	}

	public static boolean replaceSid(String sid) {
		try {
			RecordStore.deleteRecordStore("SID");
			RecordStore rs = RecordStore.openRecordStore("SID", true);
			byte[] bytes = sid.getBytes();
			rs.addRecord(bytes, 0, bytes.length);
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
