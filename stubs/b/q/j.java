package b.q;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import b.s.a.f.f_2;

/**
 * Room's SharedSQLiteStatement in shrunk form, hands on to androidx.room.RoomDatabase to compile
 * its statement. a() acquires: the cached statement c while it is free, else a fresh one. Field a
 * tells whether c is in use; the callers release it with
 * {@code if (stmt == shared.c) shared.a.set(false)}.
 */
public abstract class j {

    public final AtomicBoolean a = new AtomicBoolean(false);
    public final RoomDatabase b;
    public volatile f_2 c;

    public j(RoomDatabase database) {
        this.b = database;
    }

    /** The SQL of the statement. */
    public abstract String d();

    public f_2 a() {
        b.assertNotMainThread();
        if (a.compareAndSet(false, true)) {
            if (c == null) {
                c = new f_2(b.compileStatement(d()));
            }
            return c;
        }
        return new f_2(b.compileStatement(d()));
    }
}
