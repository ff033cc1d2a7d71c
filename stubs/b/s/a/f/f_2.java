package b.s.a.f;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A compiled statement (androidx.sqlite's framework statement) in shrunk form: the callers bind
 * through field b, and l() hands on to its executeUpdateDelete.
 */
public class f_2 {

    public final SupportSQLiteStatement b;

    public f_2(SupportSQLiteStatement b) {
        this.b = b;
    }

    public int l() {
        return b.executeUpdateDelete();
    }
}
