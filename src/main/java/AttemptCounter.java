/*
 * Counts attempts against a byte limit and keeps the count across runs as a single one-byte record
 * in the record store named storeName. recordAttempt increments the count, rewrites the store and
 * reports whether the limit is reached, while loadCount restores the count from record 1.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AttemptCounter {
    byte limit;
    byte count;
    String storeName;

    public AttemptCounter(String storeName, byte maxAttempts, byte currentAttempt) {
        this.limit = maxAttempts;
        this.count = 0;
        this.storeName = storeName;
    }

    public final boolean recordAttempt() {
        this.count++;
        try {
            // Deleting the store first makes the record added below the first one in a fresh
            // store, with id 1, which is the id loadCount reads.
            RecordStore.deleteRecordStore(this.storeName);
        } catch (RecordStoreException e) {
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(this.storeName, true);
            byte[] data = new byte[1];
            data[0] = this.count;
            try {
                rs.addRecord(data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e2) {
        }
        // The count has already been written before this check, so the attempt that reaches limit
        // is stored too.
        if (this.count >= this.limit) {
            return true;
        }
        return false;
    }

    public final boolean isExhausted() {
        if (this.count >= this.limit) {
            return true;
        }
        return false;
    }

    public final void loadCount() {
        try {
            RecordStore rs = RecordStore.openRecordStore(this.storeName, false);
            try {
                this.count = rs.getRecord(1)[0];
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // A missing store makes openRecordStore with create false throw, which leaves the
            // count at 0.
            this.count = 0;
        }
    }
}
