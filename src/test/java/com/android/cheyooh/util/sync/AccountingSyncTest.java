/*
 * Runs the bookkeeping sync end to end against StubServer. The test first registers a user and
 * backs up two notes through the generic request engine. It then runs AccountingSync and checks
 * both the listener's verdict and what landed in AccountingDatabase. The server is shared by the
 * whole class, so it is started once before and stopped once after all tests.
 */
package com.android.cheyooh.util.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.AutoRegisterTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.CheyoohServer;

/** The bookkeeping sync with the stand-in server: the notes backed up there become the user's records here. */
@RunWith(RobolectricTestRunner.class)
public class AccountingSyncTest {

    /**
     * Static because JUnit's class-level hooks can only reach static state.
     */
    private static CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theServersNotesBecomeTheRecordsOfTheUser() throws Exception {
        // Both notes are dated today in the yyyy-MM-dd form of the default locale, so they fall in
        // the current month that sumThisMonth reads.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Registration must succeed first, so the backups and the sync run under a user id.
        assertTrue(AutoRegisterTask.getInstance().autoRegister(context));
        // backed up before, from this device
        assertTrue(new BaseNetEngine("backup_note", "&amount=300&type=1&date=" + today + "&remark=oil").execute(context));
        assertTrue(new BaseNetEngine("backup_note", "&amount=25.5&type=2&date=" + today + "&remark=park").execute(context));

        // The listener fires on another path than synData's return, so results are collected in a
        // list. This shows how often it was called as well as what it reported.
        final List<Boolean> results = new ArrayList<Boolean>();
        AccountingSync sync = new AccountingSync(context, new SynDataInfoRes() {
            @Override
            public void synDataResult(boolean success) {
                results.add(success);
            }
        });
        sync.synData();
        // The sync answers asynchronously. StubServer.run(2000) is called before any check so the
        // reply can arrive.
        StubServer.run(2000);

        // Exactly one callback, reporting success.
        assertEquals(java.util.Arrays.asList(true), results);
        assertEquals(2, sync.getSynSize());
        AccountingDatabase db = AccountingDatabase.getInstance(context);
        // 300 + 25.5 = 325.5, both dated today. The 0.001 delta absorbs floating-point rounding of
        // the sum.
        assertEquals(325.5, db.sumThisMonth(), 0.001);
        // Type 1 was the 300 "oil" note, so exactly one OIL record is expected, and it belongs to
        // the registered user.
        List<AccountingModel> oil = db.queryByMonthAndType(today, AccountingModel.ConsumptionType.OIL);
        assertEquals(1, oil.size());
        assertEquals(UserInfo.getUid(context), oil.get(0).getUid());
        assertEquals(0, db.queryUnsynced(UserInfo.getUid(context)).size());     // both carry the server's id
    }
}
