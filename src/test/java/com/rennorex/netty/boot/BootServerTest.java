/*
 * The first test runs the real server and client on a free port and compares both logs line by
 * line. The second replaces the server with a plain socket. It checks that BootClientRaw prefixes
 * its messages with a length header and rebuilds a reply that arrives in two pieces.
 */
package com.rennorex.netty.boot;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.rennorex.TestSupport;
import com.rennorex.netty.handler.ManyProtoClientHandler;
import com.rennorex.netty.init.ManyProtoChannelInitializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class BootServerTest {
    @Test
    void serverDecodesEachPcAndMacAndTheClientGetsTheAnswers() throws Exception {
        int port = TestSupport.freePort();
        TestSupport.serve(port, () -> {
            try {
                new BootServer().start(port);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Loggers are captured after the server is listening but before the client connects, so
        // every exchange is recorded.
        ListAppender<ILoggingEvent> serverLog = TestSupport.capture(BootServer.class);
        ListAppender<ILoggingEvent> clientLog = TestSupport.capture(ManyProtoClientHandler.class);

        new BootClient("C0").start("127.0.0.1", port, new ManyProtoChannelInitializer(ManyProtoClientHandler.class), BootTester.forManyProto());

        String pc = "收到Pc: name=Dell-A330, price=2999", mac = "收到Mac: name=MacBook2019, price=13999";
        assertEquals(List.of(pc, mac, pc, mac), TestSupport.messages(serverLog, "收到"));
        // Each expected line is Pc or Mac followed by the text form on one line: name:
        // "Dell-A330", a newline and price: 2999 become name: "Dell-A330" price: 2999.
        assertEquals(List.of("收到服务端回复：Pc name: \"Dell-A330\" price: 2999", "收到服务端回复：Mac name: \"MacBook2019\" price: 13999",
                "收到服务端回复：Pc name: \"Dell-A330\" price: 2999", "收到服务端回复：Mac name: \"MacBook2019\" price: 13999"),
                TestSupport.messages(clientLog, "收到服务端回复"));
    }

    @Test
    void rawClientSendsLengthFramedJsonAndReadsAReplySplitAcrossSegments() throws Exception {
        ListAppender<ILoggingEvent> clientLog = TestSupport.capture(BootClientRaw.class);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread client = new Thread(() -> new BootClientRaw("R0").start("127.0.0.1", server.getLocalPort(), "R0"));
            client.start();
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                for (int i = 0; i < 5; i++) {
                    int length = in.readInt();
                    // Text bytes read as an int give a far larger number, so a small value shows
                    // that a real length header came first.
                    assertTrue(length < 100, "no length header");
                    in.readFully(new byte[length]);
                }
                byte[] reply = "你好，客户端".getBytes(StandardCharsets.UTF_8);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(reply.length);
                // The reply is 18 UTF-8 bytes, six characters of three bytes each. Sending 4 first
                // splits the second character, so the client must wait for the whole frame before
                // decoding.
                out.write(reply, 0, 4);
                out.flush();
                Thread.sleep(1500); // the client reads after its last 1 s pause
                out.write(reply, 4, reply.length - 4);
            }
            client.join(10000);
        }
        assertEquals(List.of("接收到来自服务器的信息:你好，客户端"), TestSupport.messages(clientLog, "接收到"));
    }
}
