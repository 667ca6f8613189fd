package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the SaveData record as record 1 of the record store "save": save writes it with
 * SaveData.write, loadRecord reads it back with SaveData.read.
 */
public final class Checker {
    public static void save(SaveData data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            data.write(out);
            out.close();
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved record into data. 0 when there is none or it cannot be read.
     */
    public static byte loadRecord(SaveData data) {
        try {
            RecordStore store = RecordStore.openRecordStore("save", false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            data.read(in);
            in.close();
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
