/*
 * Keeps string settings in a single RMS record store, one record per key, each holding the text
 * #key#value. Each read or write opens the store, scans every record for the key marker and closes
 * it again. A write rewrites each matching record, or appends a new record when none matches.
 */
package com.dortavex.MissionCorba;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    private static String recordStoreName = "loveSMS_11";
    private static RecordStore recordStore;

    private RecordStorage() {
    }

    /**
     * Returns the text after the marker in the last matching record, "" when no record matches,
     * and null when the store cannot be opened or read. For example, the record #levelun#3 read
     * with key levelun gives 3.
     */
    public static String readValue(String key) {
        String value = "";
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            int num = recordStore.getNumRecords();
            // Record ids are taken to run from 1 to getNumRecords(), which holds as long as no
            // record is ever deleted from the store.
            for (int i = 1; i <= num; i++) {
                byte b[] = recordStore.getRecord(i);
                String s = new String(b);
                String tKey = "#" + key + "#";
                if (s.indexOf(tKey) >= 0) {
                    value = s.substring(s.indexOf(tKey) + tKey.length());
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            return null;
        }
        return value;
    }

    /**
     * Returns "" on success, or the exception's message when the store fails.
     */
    public static String saveValue(String key, String value) {
        String result = "";
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            int num = recordStore.getNumRecords();
            for (int i = 1; i <= num; i++) {
                byte b[] = recordStore.getRecord(i);
                String s = new String(b);
                String tKey = "#" + key + "#";
                if (s.indexOf(tKey) >= 0) {
                    result = "#" + key + "#" + value;
                    recordStore.setRecord(i, result.getBytes(), 0, result.getBytes().length);
                }
            }
            recordStore.closeRecordStore();
            // result keeps its initial empty literal only when no record matched, and in that case
            // a new record is appended.
            if (result == "") {
                return addRecord(key, value);
            }

        } catch (RecordStoreException e) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeFailure) {
            }
            return e.getMessage();
        }
        return "";
    }
    
    /**
     * Appends a new #key#value record; saveValue has already closed the store, so it is reopened
     * here.
     */
    private static String addRecord(String key, String value) {
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            String result = "#" + key + "#" + value;
            recordStore.addRecord(result.getBytes(), 0, result.getBytes().length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            return e.getMessage();
        }
        return "";
    }
}
