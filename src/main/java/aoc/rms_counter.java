/*
 * Stores string values by name in one persistent record store, each record holding a "#name#value"
 * text. Get, Set and Add each open the store, creating it if absent, and close it before
 * returning, sharing only the static handle. Set rewrites every matching record and falls back to
 * Add when none matches.
 */
package aoc;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class rms_counter {
    static String rsName = "counter";
    private static RecordStore rs;

    private rms_counter() {

    }
    // records are stored as "#param#value"
    public static String Get(String param) {
        // valueRecord starts empty, so a missing name returns "" while a store failure returns
        // null.
        String tmpParam = null, tmpVal = null, valueRecord = "";
        byte[] dataRecord = null;

        try {
            rs = RecordStore.openRecordStore(rsName, true);
            // Every record is scanned and a later match overwrites an earlier one, so the last
            // matching record wins.
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                tmpParam = "#" + param + "#";
                dataRecord = rs.getRecord(i);
                tmpVal = new String(dataRecord);
                if (tmpVal.indexOf(tmpParam) > -1){
                    // The value is all text after the marker, e.g. "#score#120" read for "score"
                    // gives "120".
                    valueRecord = tmpVal.substring(tmpVal.indexOf(tmpParam) + tmpParam.length());
                }
            }
            rs.closeRecordStore();
            return valueRecord;
        } catch (RecordStoreException ex) {
            return null;
        }
    }
    public static String Set(String param, String val) {
        String tmpParam = null, tmpVal = null, valueRecord = "";
        byte[] dataRecord = null;

        try {
            rs = RecordStore.openRecordStore(rsName, true);
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                tmpParam = "#" + param + "#";
                dataRecord = rs.getRecord(i);
                tmpVal = new String(dataRecord);
                if (tmpVal.indexOf(tmpParam) > -1){
                    valueRecord = "#" + param + "#" + val;
                    // Overwrites the matching record in place under the same record ID.
                    rs.setRecord(i, valueRecord.getBytes(), 0, valueRecord.getBytes().length);
                }
            }
            rs.closeRecordStore();
            // The reference comparison holds only while valueRecord is still the initial literal,
            // which means no record matched.
            if(valueRecord == ""){
                return Add(param, val);
            }
            // An empty string means success, and on failure the exception message is returned
            // instead.
            return "";
        } catch (RecordStoreException ex) {
            return ex.getMessage();
        }
    }
    public static String Add(String param, String val) {
        try {
            rs = RecordStore.openRecordStore(rsName, true);

            val = "#" + param + "#" + val;
            // Appends a new record without checking for an existing name; Set does that search
            // before calling this.
            rs.addRecord(val.getBytes(), 0, val.getBytes().length);

            rs.closeRecordStore();
            return "";
        } catch (RecordStoreException ex) {
           return ex.getMessage();
        }
    }
}
