/*
 * Tests how the local client reads a length-framed response against a one-connection server bound
 * to the loopback address on the service's port. exchange() writes the answer in pieces 100 ms
 * apart, so the client must keep reading until the whole frame has arrived. The field response
 * keeps the parsed message of the latest exchange for the assertions. The test covers a frame
 * split across two reads, a frame cut short when the server closes, and a complete frame whose
 * type byte names a request.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerTimeRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerTimeResponseMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LocalCentralConnectionClientTest {

    private ResponseMessage response;

    /** One request to a central that reads the framed request, answers these pieces a pause apart, and closes. */
    private ResponseStatus exchange(byte[]... pieces) throws Exception {
        // setReuseAddress lets each of the three exchanges bind the same fixed port again right
        // after the previous server socket closed.
        try (ServerSocket central = new ServerSocket()) {
            central.setReuseAddress(true);
            central.bind(new InetSocketAddress("127.0.0.1", CommunicationService.SERVER_PORT));
            new Thread(() -> {
                try (Socket socket = central.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    // The server reads the length prefix and exactly that many request bytes
                    // first, so the answer is only written once the whole request has arrived.
                    in.readFully(new byte[in.readInt()]);
                    for (byte[] piece : pieces) {
                        socket.getOutputStream().write(piece);
                        Thread.sleep(100);
                    }
                } catch (Exception ignored) {
                }
            }).start();
            LocalCentralConnectionClient client = new LocalCentralConnectionClient("127.0.0.1", 0);
            response = client.send(new GetServerTimeRequestMessage());
            return client.getResponseStatus();
        }
    }

    @Test
    public void readsTheWholeFrameAndReportsBadOnes() throws Exception {
        byte[] head = {0, 0, 0, 7, 14, 1, 1}; // 7 bytes follow: server time (14), OK, sync on,
        byte[] seconds = {0x5f, 0x5e, 0x10, 0}; // then the time, in a later read
        assertEquals(ResponseStatus.OK, exchange(head, seconds));
        assertEquals(1600000000000L, ((GetServerTimeResponseMessage) response).getServerTime().getTimeInMillis());

        // Only three of the seven announced bytes arrive before the server closes. The client
        // reports a connection error and leaves no response.
        assertEquals(ResponseStatus.CONNECTION_ERROR, exchange(head));
        assertNull(response);
        // OK, but the type of a request (13): no response header
        assertEquals(ResponseStatus.ERROR_UNKNOWN, exchange(new byte[]{0, 0, 0, 2, 13, 1}));
    }
}
