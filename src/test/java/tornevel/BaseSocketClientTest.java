/*
 * Exercises BaseSocketClient without a socket. A test subclass records pushed packets and a
 * ResponseHandler subclass records its result, and the tests feed raw JSON and frames straight
 * into the client's message, timeout and decode paths. Requests are registered by putting handlers
 * into pendingRequests under their reqId.
 */
package tornevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseSocketClientTest {

    static final class Client extends BaseSocketClient {
        final List<JSONObject> packets = new ArrayList<>();

        Client() {
            super("test");
        }

        @Override protected void onPacket(JSONObject object) {
            packets.add(object);
        }
    }

    static final class Reply extends ResponseHandler {
        JSONObject result;

        @Override public void onResult(JSONObject args) {
            result = args;
        }
    }

    /**
     * Frame layout: a 2-byte type, the bytes 1 and 0, a 4-byte body length in ByteBuffer's default
     * big-endian order, then the body.
     */
    static byte[] frame(int type, byte[] body) {
        return ByteBuffer.allocate(8 + body.length).putShort((short) type).put((byte) 1).put((byte) 0).putInt(body.length).put(body).array();
    }

    @Test public void repliesReachTheRequestOfTheirReqIdOthersArePushesAndSilenceTimesOut() throws Exception {
        Client client = new Client();
        Reply first = new Reply(), second = new Reply(), offline = new Reply();
        client.pendingRequests.put(7, first);
        client.pendingRequests.put(8, second);
        client.handleMessage("{\"type\":2,\"reqId\":8,\"rst\":1006}");
        // This message has a cmd and no type, so it is treated as a push even though its reqId
        // matches handler 7, which therefore stays empty.
        client.handleMessage("{\"cmd\":\"onChat\",\"reqId\":7}");
        assertNull(first.result);
        assertEquals(1006, second.result.getInt("rst"));
        assertEquals("onChat", client.packets.get(0).getString("cmd"));

        // Backdated 10001 ms so the checker, run here directly, expires it with rst -500 and
        // empties the map.
        first.timestamp = System.currentTimeMillis() - 10001;
        client.timeoutChecker.run();
        assertEquals(-500, first.result.getInt("rst"));
        assertTrue(client.pendingRequests.isEmpty());

        // With no connection the request fails at once with rst -404.
        client.sendRequest(new JSONObject().put("cmd", "sendMsg"), offline);
        assertEquals(-404, offline.result.getInt("rst"));
    }

    @Test public void requestFramesRoundTripThroughTheXorCodecAndBadLengthsAreDropped() {
        String json = "{\"cmd\":\"sendMsg\",\"msg\":\"hi\"}";
        // Type 2 carries an XOR-encoded body and type 3 a plain one; both decode to the same JSON.
        assertEquals(json, BaseSocketClient.decodePacket(frame(2, ByteXorCodec.encode(json.getBytes()))));
        assertEquals(json, BaseSocketClient.decodePacket(frame(3, json.getBytes())));
        byte[] cut = frame(2, ByteXorCodec.encode(json.getBytes()));
        // Byte 7 is the low byte of the length, so the header now claims one byte more than the
        // frame holds.
        cut[7]++;
        assertNull(BaseSocketClient.decodePacket(cut));
    }
}
