// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One open transaction per nesting level and thread. Journals record a snapshot the first time they
 * change inside a transaction; closing without commit reverts them, committing a nested transaction
 * hands the snapshots to the parent, committing the root tells the journals.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

    private final Transaction parent;
    private final Map<SnapshotJournal<?>, Object> snapshots = new LinkedHashMap<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
    }

    public static Transaction openRoot() {
        if (CURRENT.get() != null) {
            throw new IllegalStateException("A transaction is already open on this thread");
        }
        Transaction t = new Transaction(null);
        CURRENT.set(t);
        return t;
    }

    public static Transaction openNested(TransactionContext parent) {
        if (!(parent instanceof Transaction p) || CURRENT.get() != p) {
            throw new IllegalStateException("The parent is not the innermost open transaction of this thread");
        }
        Transaction t = new Transaction(p);
        CURRENT.set(t);
        return t;
    }

    public void commit() {
        finish(true);
    }

    /** Aborts (rolls back) unless already committed. */
    @Override
    public void close() {
        if (!closed) {
            finish(false);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void finish(boolean commit) {
        if (closed || CURRENT.get() != this) {
            throw new IllegalStateException("Transaction is closed or not the innermost one");
        }
        closed = true;
        CURRENT.set(parent);
        if (!commit) {
            List<Map.Entry<SnapshotJournal<?>, Object>> list = new ArrayList<>(snapshots.entrySet());
            for (int i = list.size() - 1; i >= 0; i--) {
                ((SnapshotJournal) list.get(i).getKey()).revertToSnapshot(list.get(i).getValue());
            }
        } else if (parent != null) {
            snapshots.forEach(parent.snapshots::putIfAbsent);
        } else {
            snapshots.forEach((j, s) -> ((SnapshotJournal) j).onRootCommit(s));
        }
    }

    /** Called by SnapshotJournal.updateSnapshots. */
    <T> void record(SnapshotJournal<T> journal) {
        if (closed || CURRENT.get() != this) {
            throw new IllegalStateException("Transaction is closed or not the innermost one");
        }
        if (!snapshots.containsKey(journal)) {
            snapshots.put(journal, journal.createSnapshot());
        }
    }
}
