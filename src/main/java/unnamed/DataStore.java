/*
 * Reads indexed values from a record store of the same name or from a bundled resource, and writes
 * strings back to the record store. load picks the source: only for "preferences.res" is the
 * record store tried first, and any failure there falls back to the resource. Both paths decode an
 * entry through readValue. Index -2 selects a leading long instead of an entry. Resource bytes are
 * read once and kept per instance, so later loads parse from memory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DataStore {
    public final String resourceName;

    /**
     * Holds the whole resource file after the first loadFromResource; it is null until then.
     */
    private byte[] cachedData;

    public DataStore(String name) {
        this.resourceName = name;
    }

    /**
     * Value index i is stored at record ID 3 + i (index 0 is record 3), matching
     * loadFromRecordStore. Any failure, including the store not opening, yields false.
     */
    public final boolean saveString(int index, String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(value);
            out.close();

            RecordStore store = RecordStore.openRecordStore(this.resourceName, true);
            try {
                writeRecord(store, 3 + index, bytes.toByteArray());
            } finally {
                store.closeRecordStore();
            }
            bytes.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * IOException from the resource path is swallowed and gives null.
     */
    public final Object load(int index, int type) {
        try {
            if (this.resourceName.equals("preferences.res")) {
                try {
                    return loadFromRecordStore(index, type);
                } catch (Exception ex) {
                    // fall through to resource load
                }
            }
            return loadFromResource(index, type);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Opens without creating, so a missing store throws and load falls back to the resource.
     * Because record 3 + index holds the value, index -2 reads record 1 as a long.
     */
    public final Object loadFromRecordStore(int index, int type)
            throws IOException, RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(this.resourceName,
                false);
        byte[] bytes;
        try {
            bytes = store.getRecord(3 + index);
        } finally {
            store.closeRecordStore();
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                bytes));

        if (index == -2) {
            return new Long(in.readLong());
        }

        return readValue(in, bytes.length, type);
    }

    /**
     * Shared 4 KB copy buffer, allocated only while a resource is being read and dropped
     * afterwards.
     */
    private static byte[] readBuffer = null;

    // Resource layout: a long header, a short entry count, an offset table, then the entry data.
    public final Object loadFromResource(int index, int type) throws IOException {
        DataInputStream in;

        if (this.cachedData == null) {
            InputStream resource = this.getClass().getResourceAsStream(
                    "/" + this.resourceName);

            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);

            if (readBuffer == null) {
                readBuffer = new byte[4096];
            }

            int read = resource.read(readBuffer, 0, 4096);
            for (; read != -1; read = resource.read(readBuffer, 0, 4096)) {
                out.write(readBuffer, 0, read);
            }

            this.cachedData = out.toByteArray();

            try {
                out.close();
                resource.close();
            } catch (Exception e) {
                // ignore
            }

            readBuffer = null;
        }

        if (this.cachedData == null) {
            return null;
        }
        ByteArrayInputStream inBuf = new ByteArrayInputStream(this.cachedData);
        in = new DataInputStream(inBuf);

        long headerValue = in.readLong();

        if (index == -2) {
            return new Long(headerValue);
        }

        // The offset table that follows holds count + 1 ints, so entry i spans from offset i to
        // offset i + 1.
        int count = in.readShort();

        in.skip(index * 4);
        int start = in.readInt();
        int end = in.readInt();
        int valueLength = end - start;

        // After the two reads the stream sits index + 2 ints into the table. Skipping count -
        // index - 1 more ints lands just past count + 1 ints, where the data begins, and then
        // start more bytes. For example, count 3 and index 1 read ints 1 and 2, skip one int, then
        // skip start bytes.
        in.skip((count - index - 1) * 4 + start);
        Object result = readValue(in, valueLength, type);
        in.close();
        inBuf.close();

        return result;
    }

    /**
     * Record IDs are handed out in sequence from 1, so empty records are appended until the store
     * holds index records; setRecord then overwrites that ID. On an empty store, index 3 adds
     * records 1 to 3.
     */
    public static final void writeRecord(RecordStore store, int index,
            byte[] data) throws RecordStoreException {
        int count = store.getNumRecords();
        int c = 0;
        while (c < index - count) {
            store.addRecord(null, 0, 0);
            c++;
        }

        store.setRecord(index, data, 0, data.length);
    }

    /**
     * Type 1 consumes nothing and yields null. Type 2 reads valueLength raw bytes into an
     * ImageData. Any other type reads a length-prefixed UTF string and ignores valueLength.
     */
    public static final Object readValue(DataInputStream in, int valueLength,
            int type) throws IOException {
        switch (type) {
            case 1:
                return null;

            case 2:
                byte[] buffer = new byte[valueLength];
                in.read(buffer);
                return new ImageData(buffer);
            default:
                return in.readUTF();
        }
    }
}
