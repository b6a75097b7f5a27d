/*
 * Saves PushModel rows built by message into the PushRepository instance and reads them back
 * through two queries, one for wz messages and one for all others. Rows are keyed by msg_id, so
 * saving an id again replaces that row, including its read flag. The row with the later msg_time
 * is listed first.
 */
package com.android.cheyooh.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push messages of the message centre (table push). */
@RunWith(RobolectricTestRunner.class)
public class PushRepositoryTest {

    private static PushModel message(String id, String title, int contentType) {
        PushExtrasModel extras = new PushExtrasModel();
        extras.setMsg_id(id);
        // The id is part of msg_time, so id 2 gets a later time than id 1; this only forms a valid
        // time for single-digit ids.
        extras.setMsg_time("2026-12-0" + id + " 10:00:00");
        extras.setWz("[]");
        PushModel model = new PushModel();
        model.setTitle(title);
        model.setMessage("内容");
        model.setContentType(contentType);
        model.setExtras(extras);
        return model;
    }

    /** The repository is shared by the whole process, so rows of an earlier test would stay. */
    @Before
    public void emptyTable() {
        PushRepository.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    @Test
    public void oneRowPerMessageIdNewestFirstAndReadStateKept() {
        PushRepository repository = PushRepository.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(repository.saveMessage(message("1", "活动", 1)));
        assertTrue(repository.saveMessage(message("2", "资讯", 1)));
        // The read state is set by msg_id.
        repository.updateReadState("1", true);

        List<PushModel> list = repository.queryNonWzPushes();
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).getExtras().getMsg_id());
        // Row 1, now second in the list, keeps its read flag.
        assertTrue(list.get(1).isRead());

        // Saving id 1 again still returns true and keeps the count at 2, because the existing row
        // is replaced.
        assertTrue(repository.saveMessage(message("1", "活动更新", 1)));
        list = repository.queryNonWzPushes();
        assertEquals(2, list.size());
        assertEquals("活动更新", list.get(1).getTitle());
        // The replaced row starts unread again.
        assertFalse(list.get(1).isRead());
        // A model with no extras, and so no msg_id, is refused with false.
        assertFalse(repository.saveMessage(new PushModel()));
    }

    @Test
    public void violationMessagesAreListedApartWithTheirViolations() {
        PushRepository repository = PushRepository.getInstance(RuntimeEnvironment.getApplication());
        repository.saveMessage(message("1", "活动", 1));
        // A wz message is stored with its wz text and does not appear in the non-wz list.
        assertTrue(repository.saveMessageWithWz(message("2", "新违章", 5)));

        List<PushModel> wz = repository.queryWzPushes();
        assertEquals(1, wz.size());
        assertEquals("[]", wz.get(0).getExtras().getWz());
        assertEquals(1, repository.queryNonWzPushes().size());

        // clearAll returns true and empties the wz list as well.
        assertTrue(repository.clearAll());
        assertTrue(repository.queryWzPushes().isEmpty());
    }
}
