/*
 * Runs two in-memory pairs. Each far end gets an answering RpcClient, and the near ends make the
 * same three requests, once asynchronously and once through the blocking view, so both print the
 * same results. Afterwards it sends a one-way named event. It then sends an action that the
 * answerer replies to with the wrong header kind, and prints the failure the future completes
 * with.
 */
package com.ui.example;

import com.ui.messaging.BlockingClient;
import com.ui.messaging.RequestSender;
import com.ui.messaging.RpcClient;
import com.ui.messaging.dispatch.MessageDispatcher;
import com.ui.messaging.transport.AsyncTransport;
import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.cmd.CmdResponseHeader;
import com.ui.protocol.model.header.http.HttpMethod;
import com.ui.protocol.model.header.http.HttpRequestHeader;
import com.ui.protocol.model.header.http.HttpResponseHeader;
import com.ui.protocol.model.header.rpc.RpcRequestHeader;
import com.ui.protocol.model.header.rpc.RpcResponseHeader;

import java.util.concurrent.ExecutionException;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The library at work, with the caller's part done by in-memory transports: an answering side,
 * and an asking side that goes once through RpcClient and once through BlockingClient.
 * Run with: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 */
public class MessagingExample {

    /**
     * Sent as a JSON object body. The answerer reads bodies as String, so it sees and echoes the
     * raw JSON text.
     */
    public record Order(String item, int quantity) {
    }

    public static void main(String[] args) throws Exception {
        EnvelopeMapper mapper = new EnvelopeMapper();
        InMemoryTransport[] asyncEnds = InMemoryTransport.pair();
        InMemoryTransport[] blockingEnds = InMemoryTransport.pair();
        // The answering sides are wired up first because an in-memory end with no listener drops
        // whatever reaches it.
        answer(asyncEnds[1], mapper);
        answer(blockingEnds[1], mapper);

        RpcClient rpcClient = new RpcClient(asyncEnds[0], mapper, new MessageDispatcher(asyncEnds[0], mapper));
        ask("RpcClient", rpcClient);
        ask("BlockingClient", new BlockingClient(blockingEnds[0].blocking(), mapper));

        // No reply is expected, so the answering side falls into its default branch and prints the
        // header.
        rpcClient.notifyText("greeting", "hello");
        try {
            // For "cancel" the answerer sends an HTTP-style status instead of an action reply. The
            // asker refuses it, so get() throws and the cause is printed.
            rpcClient.requestText("cancel", "tea", String.class).get();
        } catch (ExecutionException e) {
            System.out.println("rejected reply: " + e.getCause());
        }
    }

    /**
     * Answers each request with the library's reply helpers; "cancel" gets the wrong reply type.
     */
    private static void answer(AsyncTransport end, EnvelopeMapper mapper) {
        RpcClient answering = new RpcClient(end, mapper, new MessageDispatcher(end, mapper));
        // The body is read as text, so object bodies arrive as their JSON and byte bodies are
        // decoded as UTF-8.
        answering.subscribe((Envelope<String> message) -> {
            Header header = message.getHeader();
            String id = header.id();
            switch (header.type()) {
                case RPC_REQUEST -> {
                    if (((RpcRequestHeader) header).action().equals("cancel")) {
                        answering.replyStatusText(id, 200, "not an action reply");
                    } else {
                        // This is a normal action reply: error text "none", code 0, and a body
                        // echoing the order's JSON text.
                        answering.replyErrorWithText(id, "none", 0, "ordered " + message.getBody());
                    }
                }
                case HTTP_REQUEST -> answering.replyStatusText(id, 200, "menu at " + ((HttpRequestHeader) header).path());
                // The output goes back as raw bytes, which the asker receives as byte[] from
                // requestCommand.
                case CMD_REQUEST -> answering.replyWithExitCode(id, 0, ("ran " + message.getBody()).getBytes(UTF_8));
                default -> System.out.println("answering side got " + header + " body '" + message.getBody() + "'");
            }
        }, String.class);
    }

    private static void ask(String name, RequestSender client) throws Exception {
        System.out.println(name + ":");
        // Both clients implement RequestSender, so the same calls run either asynchronously or
        // blocking.
        Envelope<String> action = client.requestGeneric("order", new Order("tea", 2), String.class).get();
        RpcResponseHeader actionHeader = (RpcResponseHeader) action.getHeader();
        System.out.println("  action: error " + actionHeader.errorText() + " code " + actionHeader.errorCode()
                + ", body " + action.getBody());
        Envelope<String> page = client.requestRestText(HttpMethod.GET, "/menu", "", String.class).get();
        System.out.println("  http: status " + ((HttpResponseHeader) page.getHeader()).statusCode()
                + ", body " + page.getBody());
        Envelope<byte[]> command = client.requestCommand("uptime").get();
        System.out.println("  command: exit code " + ((CmdResponseHeader) command.getHeader()).exitCode()
                + ", output " + new String(command.getBody(), UTF_8));
    }
}
