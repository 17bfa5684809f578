/*
 * Checks that an absent key reads as an empty string and that saving a key again replaces its
 * value instead of adding a record.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordStorageTest {

    @Test
    public void absentKeysReadEmptyAndSavingAgainOverwrites() throws Exception {
        Phone.proxyToNothing();
        Phone.start();

        assertEquals("", RecordStorage.readValue("score"));
        RecordStorage.saveValue("score", "10");
        assertEquals("10", RecordStorage.readValue("score"));
        // The record count is taken after the first save, so an equal count after the second save
        // shows the value was overwritten in place.
        int records = RecordStore.openRecordStore("loveSMS_11", true).getNumRecords();

        RecordStorage.saveValue("score", "25");
        assertEquals("25", RecordStorage.readValue("score"));
        assertEquals(records, RecordStore.openRecordStore("loveSMS_11", true).getNumRecords());
    }
}
