/*
 * Tests RpcClient with two clients on an in-memory pair: one asks, and the other is made to answer
 * by hand in each test. A request's future completes only when a reply with the same id arrives.
 * Replies go to their waiting future, while other messages reach the answerer's subscribers. The
 * tests cover matching by id, the fields each reply kind carries, one-way messages, predicate
 * subscriptions, and the two ways a reply is refused.
 */
package com.ui.messaging;

import com.ui.example.InMemoryTransport;
import com.ui.messaging.dispatch.MessageDispatcher;
import com.ui.messaging.exchange.InvalidResponseTypeException;
import com.ui.messaging.exchange.RejectionException;
import com.ui.messaging.factory.EnvelopeFactory;
import com.ui.messaging.transport.AsyncTransport;
import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.envelope.header.Envelopes;
import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;
import com.ui.protocol.model.header.cmd.CmdResponseHeader;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.error.ErrorHeader;
import com.ui.protocol.model.header.http.HttpMethod;
import com.ui.protocol.model.header.http.HttpRequestHeader;
import com.ui.protocol.model.header.http.HttpResponseHeader;
import com.ui.protocol.model.header.log.LogHeader;
import com.ui.protocol.model.header.log.LogLevel;
import com.ui.protocol.model.header.named.NamedHeader;
import com.ui.protocol.model.header.rpc.RpcResponseHeader;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RpcClientTest {
    private final EnvelopeMapper mapper = new EnvelopeMapper();
    private final InMemoryTransport[] ends = InMemoryTransport.pair();
    private final RpcClient asking = client(ends[0]);
    private final RpcClient answering = client(ends[1]);
    // What reaches the answering side's subscribe.
    private final List<Envelope<String>> received = new ArrayList<>();

    RpcClientTest() {
        // Gets each request or notice the asker sends, but no replies, so received.get(i) is the
        // i-th such message.
        answering.subscribe(received::add, String.class);
    }

    @Test
    void requestCompletesWhenTheReplyWithItsIdArrives() throws Exception {
        CompletableFuture<Envelope<String>> page = asking.requestRestText(HttpMethod.GET, "/menu", "", String.class);
        // The request reached the answerer during requestRestText, so it is already in received.
        HttpRequestHeader request = (HttpRequestHeader) received.get(0).getHeader();
        assertEquals("/menu", request.path());

        // A reply with an id nobody waits for completes nothing, so the future stays open.
        answering.replyStatusText("another-id", 200, "not this one");
        assertFalse(page.isDone());
        // Only this reply, whose id matches, completes the future.
        answering.replyStatusText(request.id(), 200, "menu");
        assertEquals(request.id(), page.get().getHeader().id());
        assertEquals("menu", page.get().getBody());
    }

    @Test
    void repliesCarryTheRequestsIdTheirFieldsAndBody() throws Exception {
        CompletableFuture<Envelope<Map>> action = asking.requestGeneric("order", Map.of("item", "tea"), Map.class);
        // lastId() is the id of the request just sent, because each request reaches received
        // before the call returns and is answered before the next one goes out.
        answering.replyErrorWithObject(lastId(), "out of stock", 7, Map.of("left", 0));
        CompletableFuture<Envelope<String>> page = asking.requestRestBytes(HttpMethod.POST, "/menu", new byte[]{1}, String.class);
        answering.replyStatusText(lastId(), 201, "created");
        CompletableFuture<Envelope<byte[]>> command = asking.requestCommand("uptime");
        answering.replyWithExitCode(lastId(), 3, new byte[]{4});

        RpcResponseHeader actionHeader = (RpcResponseHeader) action.get().getHeader();
        assertEquals(received.get(0).getHeader().id(), actionHeader.id());
        assertEquals("out of stock", actionHeader.errorText());
        // The error text and code travel in the header and the body still comes back; a reply like
        // this completes the future normally.
        assertEquals(7, actionHeader.errorCode());
        // Sent as a Map and read back with Map as the body type.
        assertEquals(Map.of("left", 0), action.get().getBody());
        assertEquals(201, ((HttpResponseHeader) page.get().getHeader()).statusCode());
        assertEquals("created", page.get().getBody());
        assertEquals(3L, ((CmdResponseHeader) command.get().getHeader()).exitCode());
        assertArrayEquals(new byte[]{4}, command.get().getBody());
    }

    @Test
    void oneWayMessagesReachThePeerAndAwaitNothing() {
        asking.notifyObject("greeting", Map.of("to", "ada"));
        asking.sendErrorNotice("broken", ErrorCode.INVALID_RESPONSE_TYPE);
        // The first text is the metadata JSON and the second is the message body.
        asking.log(LogLevel.WARN, "{\"user\":\"ada\"}", "slow");

        NamedHeader event = (NamedHeader) received.get(0).getHeader();
        assertEquals("greeting", event.name());
        // The object body was written as JSON and read back as text by the String subscription.
        assertEquals("{\"to\":\"ada\"}", received.get(0).getBody());
        ErrorHeader notice = (ErrorHeader) received.get(1).getHeader();
        // Each one-way message gets its own id.
        assertNotEquals(event.id(), notice.id());
        assertEquals("broken", notice.errorText());
        // The error notice has no body; read as String, the empty bytes become "" rather than
        // null.
        assertEquals("", received.get(1).getBody());
        LogHeader log = (LogHeader) received.get(2).getHeader();
        assertEquals(LogLevel.WARN, log.level());
        assertEquals("{\"user\":\"ada\"}", log.metaJson());
        assertEquals("slow", received.get(2).getBody());
        // A named event expects no reply, so sendRequest returns null at once.
        assertNull(asking.sendRequest(Envelopes.ofText(EnvelopeFactory.nullNamedHeader("n"), ""), Void.class));
    }

    @Test
    void subscribersGetOnlyWhatTheyMatchUntilUnsubscribed() {
        List<Envelope<String>> commands = new ArrayList<>();
        Predicate<Header> isCommand = header -> header.type() == HeaderType.CMD_REQUEST;
        // This subscriber gets only command requests; the plain subscription from the constructor
        // still gets them too.
        answering.subscribeMatching(isCommand, commands::add, String.class);

        asking.requestCommand("uptime");
        // A response with an id nobody waits for reaches neither subscriber, so it is missing from
        // both lists.
        asking.replyStatusText("some-id", 200, "a response");
        asking.notifyText("greeting", "hi");
        // Passes the same predicate instance that was registered. After this, the second command
        // reaches only the plain subscription.
        answering.unsubscribe(isCommand);
        asking.requestCommand("again");

        assertEquals(List.of("uptime"), commands.stream().map(Envelope::getBody).toList());
        assertEquals(List.of(HeaderType.CMD_REQUEST, HeaderType.NAMED, HeaderType.CMD_REQUEST),
                received.stream().map(envelope -> envelope.getHeader().type()).toList());
    }

    @Test
    void rejectedRepliesFailTheFuture() {
        CompletableFuture<Envelope<String>> failed = asking.requestText("order", "tea", String.class);
        // An ErrorHeader reply with the request's id fails the future with an
        // ErrorResponseException that carries the header's text and code.
        answering.sendErrorHeader(new RejectionException("sold out", ErrorCode.INVALID_RESPONSE_TYPE).toResponse(lastId()));
        ErrorResponseException error = assertInstanceOf(ErrorResponseException.class,
                assertThrows(ExecutionException.class, failed::get).getCause());
        assertEquals("sold out", error.getErrorText());
        assertEquals(ErrorCode.INVALID_RESPONSE_TYPE, error.getErrorCode());

        CompletableFuture<Envelope<String>> wrong = asking.requestText("order", "tea", String.class);
        String id = lastId();
        // An HTTP-style reply to an action request fails the future with an RpcException wrapping
        // InvalidResponseTypeException. The asker then sends an ErrorHeader with this id back.
        answering.replyStatusText(id, 200, "not an action reply");
        RpcException rejected = assertInstanceOf(RpcException.class,
                assertThrows(ExecutionException.class, wrong::get).getCause());
        assertInstanceOf(InvalidResponseTypeException.class, rejected.getCause());
        ErrorHeader sentBack = (ErrorHeader) received.get(received.size() - 1).getHeader();
        assertEquals(id, sentBack.id());
        assertEquals(ErrorCode.INVALID_RESPONSE_TYPE, sentBack.errorCode());
    }

    /**
     * Each client gets its own MessageDispatcher on the same end it sends on.
     */
    private RpcClient client(AsyncTransport end) {
        return new RpcClient(end, mapper, new MessageDispatcher(end, mapper));
    }

    /**
     * Returns the id of the last message the answerer received, which in these tests is the
     * request just sent.
     */
    private String lastId() {
        return received.get(received.size() - 1).getHeader().id();
    }
}
