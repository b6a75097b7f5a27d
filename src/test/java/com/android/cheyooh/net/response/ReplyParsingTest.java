/*
 * Feeds UTF-8 reply texts straight into parse on several response classes, then checks their
 * getters, with no network involved. It covers an XML brand reply flattened into rows, the
 * register reply's uid, XML status errors and broken XML, and one paged product list reused across
 * two pages. It also covers a JSON config reply. Throughout, parse returns true once a status was
 * read, whether it reports an error or not. It returns false for truncated text, a missing status
 * or a null stream.
 */
package com.android.cheyooh.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.net.request.RegisterRequest;
import com.android.cheyooh.net.response.config.ConfigResponse;
import com.android.cheyooh.net.response.mall.ProductResult;
import com.android.cheyooh.net.response.quotes.CarMasterResponse;
import com.android.cheyooh.net.result.BaseResultData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replies of each kind (XML info + elements, paged XML list, JSON) read into what callers use. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    private static InputStream in(String text) {
        // The bytes are UTF-8 because the replies hold Chinese text and declare UTF-8.
        return new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8")));
    }

    @Test
    public void xmlReplyBuildsBrandRowsWithTheirSection() {
        CarMasterResponse reply = new CarMasterResponse("car_master");
        assertTrue(reply.parse(in("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                + "<info code=\"0\" msg=\"\"/>"
                + "<hot name=\"热门\"><hot_master id=\"9\" name=\"大众\" pic=\"p9\"/></hot>"
                + "<group name=\"A\"><master id=\"1\" name=\"奥迪\" pic=\"p1\"/></group>"
                + "<group name=\"B\"><master id=\"2\" name=\"宝马\" pic=\"p2\"/>"
                + "<master id=\"3\" name=\"奔驰\" pic=\"p3\"/></group></root>")));

        assertEquals(0, reply.getErrorCode());
        List<CarMasterModel> rows = reply.getMasterList();
        // Six rows: one hot row, then for each group a section row followed by its brands, so 1 +
        // (1 + 1) + (1 + 2) = 6.
        assertEquals(6, rows.size());
        assertEquals(CarMasterModel.TYPE_HOT_CAR, rows.get(0).getType());
        // The hot brands are not rows of their own but a list inside row 0.
        assertEquals("大众", rows.get(0).getHotCarBrandList().get(0).getName());
        // a section row, then its brands pointing back at it
        assertEquals(CarMasterModel.TYPE_HINT, rows.get(3).getType());
        assertEquals("B", rows.get(3).getName());
        assertEquals("3", rows.get(5).getBrandId());
        // belongTo is the index of the brand's section row: brand 3 at row 5 points to row 3 (B),
        // and row 2 points to row 1 (A).
        assertEquals(3, rows.get(5).getBelongTo());
        assertEquals(1, rows.get(2).getBelongTo());
    }

    @Test
    public void registerReplyGivesTheUidAutoRegisterTaskSaves() {
        // AutoRegisterTask casts the result RegisterRequest creates
        BaseResultData result = new RegisterRequest(RuntimeEnvironment.getApplication()).getResultData();
        assertTrue(result.parse(in("<root><info code=\"0\" msg=\"ok\" uid=\"u-42\"/></root>")));
        // The cast checks that the result RegisterRequest creates is a RegisterResponse; any other
        // type throws ClassCastException here.
        RegisterResponse reply = (RegisterResponse) result;
        assertEquals(0, reply.getResultCode());
        // The uid is read from an attribute of the info element itself.
        assertEquals("u-42", reply.getRegisterId());
    }

    @Test
    public void errorAndMalformedXmlReplies() {
        ProductResult failed = new ProductResult("mall_product_list");
        assertTrue(failed.parse(in("<root><info code=\"2\" msg=\"下架\"/></root>")));
        // An error reply parses as true, with the same value in the error code and the result
        // code, and msg as the message.
        assertEquals(2, failed.getErrorCode());
        assertEquals(2, failed.getResultCode());
        assertEquals("下架", failed.getMessage());

        // Text cut off mid-element makes parse return false even though a status with code 0 was
        // already read.
        assertFalse(new ProductResult("m").parse(
                in("<root><info code=\"0\"/><products currentPage=\"1\"")));
        // no status at all is no reply
        assertFalse(new ProductResult("m").parse(in("<root><products/></root>")));
        // A null stream gives false instead of throwing.
        assertFalse(new ProductResult("m").parse(null));
    }

    @Test
    public void pagedListReplacesItemsAndTellsWhetherMoreFollow() {
        // One ProductResult is parsed twice to show how a second page behaves.
        ProductResult reply = new ProductResult("mall_product_list");
        assertTrue(reply.parse(in("<root><info code=\"0\"/><products currentPage=\"1\" totalPage=\"2\">"
                + "<product id=\"a\" name=\"洗车\" nowPrice=\"20\" storeId=\"s1\"/>"
                + "<product id=\"b\" name=\"打蜡\" nowPrice=\"80\" storeId=\"s1\"/></products></root>")));
        assertEquals(2, reply.getItems().size());
        assertEquals("打蜡", reply.getItems().get(1).getName());
        assertEquals("s1", reply.getItems().get(0).getStoreId());
        // hasMore is true because currentPage 1 is below totalPage 2.
        assertTrue(reply.hasMore());

        assertTrue(reply.parse(in("<root><info code=\"0\"/><products currentPage=\"2\" totalPage=\"2\">"
                + "<product id=\"c\" name=\"保养\"/></products></root>")));
        // The second parse replaces the items rather than adding to them: one item, not three.
        assertEquals(1, reply.getItems().size());
        assertEquals("c", reply.getItems().get(0).getId());
        // On page 2 of 2 there is no further page.
        assertFalse(reply.hasMore());
    }

    @Test
    public void jsonLaunchSwitchReply() {
        ConfigResponse reply = new ConfigResponse("ad_launch_switch");
        // JSON replies carry code and msg at the top level beside their own fields.
        assertTrue(reply.parse(in("{\"code\":0,\"msg\":\"\",\"adType\":3,"
                + "\"infoFragmentType\":1,\"registOpenType\":2}")));
        assertEquals(0, reply.getErrorCode());
        assertEquals(3, reply.getAdType());
        assertEquals(1, reply.getInfoFragmentType());
        assertEquals(2, reply.getRegistOpenType());

        ConfigResponse failed = new ConfigResponse("ad_launch_switch");
        assertTrue(failed.parse(in("{\"code\":5,\"msg\":\"closed\"}")));
        assertEquals(5, failed.getErrorCode());
        assertEquals("closed", failed.getMessage());
        // Fields missing from an error reply stay at 0.
        assertEquals(0, failed.getAdType());

        ConfigResponse broken = new ConfigResponse("ad_launch_switch");
        // Truncated JSON makes parse return false, leaves a nonzero error code and no message.
        assertFalse(broken.parse(in("{\"code\":0,\"adType\":")));
        assertTrue(broken.getErrorCode() != 0);
        assertNull(broken.getMessage());
    }
}
