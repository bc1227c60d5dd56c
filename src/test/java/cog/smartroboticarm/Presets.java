package cog.smartroboticarm;

import android.content.Context;
import android.database.Cursor;

import cog.smartroboticarm.Database.Database;

import java.util.ArrayList;
import java.util.List;

/** Saved programs in claw.db, for the tests. */
final class Presets {
    private Presets() {
    }

    /** The ID and the named columns of the n-th saved row, 1-based. */
    static List<String> saved(Context context, int n, String... columns) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = new Database(context).getListContents()) {
            cursor.moveToPosition(n - 1);
            values.add(cursor.getString(cursor.getColumnIndex("ID")));
            for (String column : columns) {
                values.add(cursor.getString(cursor.getColumnIndex(column)));
            }
        }
        return values;
    }

    /** Stores count programs; program k holds k steps: base left, then lower joint up. */
    static void store(Context context, int count) {
        for (int k = 1; k <= count; k++) {
            String[] steps = new String[20];
            for (int i = 0; i < 20; i++) {
                steps[i] = i == 0 ? "h\n:2" : i < k ? "a\n:2" : "0:0";
            }
            new Database(context).insert_program("1/2/2026", k + " STEPS", steps[0], steps[1], steps[2], steps[3],
                    steps[4], steps[5], steps[6], steps[7], steps[8], steps[9], steps[10], steps[11], steps[12],
                    steps[13], steps[14], steps[15], steps[16], steps[17], steps[18], steps[19]);
        }
    }
}
