/*
 * Tests BlockingClient against an RpcClient on the far end of an in-memory pair. The pair delivers
 * on the caller's thread, so each request is answered before the call returns. Futures therefore
 * come back already complete, and refused replies are thrown from the call itself. The answerer
 * records everything it gets and picks its reply by action name or header kind.
 */
package com.ui.messaging;

import com.ui.example.InMemoryTransport;
import com.ui.messaging.dispatch.MessageDispatcher;
import com.ui.messaging.exchange.InvalidResponseTypeException;
import com.ui.messaging.exchange.RejectionException;
import com.ui.messaging.factory.EnvelopeFactory;
import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.envelope.header.Envelopes;
import com.ui.protocol.model.header.HeaderType;
import com.ui.protocol.model.header.cmd.CmdResponseHeader;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.error.ErrorHeader;
import com.ui.protocol.model.header.rpc.RpcRequestHeader;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BlockingClientTest {
    private final EnvelopeMapper mapper = new EnvelopeMapper();
    private final InMemoryTransport[] ends = InMemoryTransport.pair();
    /**
     * Sends through the blocking view of ends[0], which takes over that end's listener for each
     * exchange.
     */
    private final BlockingClient blocking = new BlockingClient(ends[0].blocking(), mapper);
    private final RpcClient answering = new RpcClient(ends[1], mapper, new MessageDispatcher(ends[1], mapper));
    // What reaches the answering side, which replies by the action's name.
    private final List<Envelope<String>> received = new ArrayList<>();

    /**
     * JUnit creates a new instance for each test, so every test starts with a fresh answerer and
     * an empty received list.
     */
    BlockingClientTest() {
        answering.subscribe((Envelope<String> message) -> {
            received.add(message);
            String id = message.getHeader().id();
            if (message.getHeader() instanceof RpcRequestHeader request) {
                switch (request.action()) {
                    // A good reply: empty error text, code 0, and an object body that the asker
                    // reads back as a Map.
                    case "order" -> answering.replyErrorWithObject(id, "", 0, Map.of("total", 4));
                    // Answers with an ErrorHeader that carries the request's id, built from a
                    // RejectionException.
                    case "fail" -> answering.sendErrorHeader(
                            new RejectionException("sold out", ErrorCode.INVALID_RESPONSE_TYPE).toResponse(id));
                    case "wrong" -> answering.replyStatusText(id, 200, "not an action reply");
                    // Any other action gets no reply, which the "ignored" case relies on.
                    default -> { }
                }
            } else if (message.getHeader().type() == HeaderType.CMD_REQUEST) {
                answering.replyWithExitCode(id, 0, new byte[]{'o', 'k'});
            }
        }, String.class);
    }

    @Test
    void requestReturnsACompletedFutureWithTheReplyInTheAskedType() {
        // Both calls return only after their reply has arrived, so the futures are already done.
        CompletableFuture<Envelope<Map>> action = blocking.requestGeneric("order", Map.of("item", "tea"), Map.class);
        CompletableFuture<Envelope<byte[]>> command = blocking.requestCommand("uptime");

        assertTrue(action.isDone() && command.isDone());
        assertEquals(HeaderType.RPC_RESPONSE, action.join().getHeader().type());
        // received holds the requests in send order: index 0 is the action and index 1 the
        // command, and each reply carries its own request's id.
        assertEquals(received.get(0).getHeader().id(), action.join().getHeader().id());
        assertEquals(Map.of("total", 4), action.join().getBody());
        assertEquals(received.get(1).getHeader().id(), command.join().getHeader().id());
        assertEquals(0L, ((CmdResponseHeader) command.join().getHeader()).exitCode());
        assertArrayEquals(new byte[]{'o', 'k'}, command.join().getBody());
    }

    @Test
    void rejectedOrMissingRepliesAreThrownFromTheCall() {
        ErrorResponseException error = assertThrows(ErrorResponseException.class,
                () -> blocking.requestText("fail", "", String.class));
        assertEquals("sold out", error.getErrorText());

        RpcException rejected = assertThrows(RpcException.class, () -> blocking.requestText("wrong", "", String.class));
        assertInstanceOf(InvalidResponseTypeException.class, rejected.getCause());
        // After refusing the wrong reply, the asker sends an ErrorHeader back with that reply's
        // id, which equals the request's id. So the last two messages received are the request and
        // that error.
        ErrorHeader sentBack = (ErrorHeader) received.get(received.size() - 1).getHeader();
        assertEquals(received.get(received.size() - 2).getHeader().id(), sentBack.id());

        ResponseMissingException missing = assertThrows(ResponseMissingException.class,
                () -> blocking.requestText("ignored", "", String.class));
        // With no reply, the exception message ends with the request's id.
        assertTrue(missing.getMessage().endsWith(received.get(received.size() - 1).getHeader().id()));
        // A named event expects no reply, so sendRequest returns null rather than throwing.
        assertNull(blocking.sendRequest(Envelopes.ofText(EnvelopeFactory.nullNamedHeader("n"), ""), Void.class));
    }
}
