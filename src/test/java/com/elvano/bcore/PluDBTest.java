/*
 * Checks PluDB's rule of one row per file name. Writes and reads fail before init. A repeated name
 * updates the existing row and hands its id back, and rows can be queried by name or all at once.
 */
package com.elvano.bcore;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.elvano.bcore.plugin.local.PluDB;
import com.elvano.bcore.plugin.model.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluDBTest {

    private static FileInfo file(String name) {
        FileInfo info = new FileInfo();
        info.setName(name);
        return info;
    }

    @Test
    public void updateKeepsOneRowPerNameAndQueriesFindIt() {
        PluDB db = new PluDB("test_plu", 1);
        // Before init, update returns false and both queries return null instead of throwing.
        assertFalse(db.update(file("a.apk")));
        assertNull(db.queryFromName("a.apk"));
        assertNull(db.queryAll());

        db.init(RuntimeEnvironment.getApplication());
        assertTrue(db.update(file("a.apk")));
        int firstId = db.queryFromName("a.apk").getId();
        assertTrue(firstId > 0);
        FileInfo again = file("a.apk");
        assertTrue(db.update(again));
        // Updating a second FileInfo with the same name writes the existing row's id into that
        // object.
        assertEquals(firstId, again.getId());
        assertTrue(db.update(file("b.apk")));

        assertEquals(2, db.queryAll().size());
        assertEquals("b.apk", db.queryFromName("b.apk").getName());
        assertNull(db.queryFromName("c.apk"));
    }
}
