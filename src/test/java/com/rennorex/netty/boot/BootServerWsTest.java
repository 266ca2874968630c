/*
 * One BootServerWs with TLS runs for the whole class on a free port, and the websocket and HTTP
 * tests talk to it. The SSL-error, traffic-shaping and URI tests drive WsServerHandler,
 * WsServerInitializer and NettyUtil directly with no network.
 */
package com.rennorex.netty.boot;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.rennorex.TestSupport;
import com.rennorex.netty.NettyConf;
import com.rennorex.netty.NettyMonitor;
import com.rennorex.netty.NettyUtil;
import com.rennorex.netty.handler.WsClientHandlerBuilder;
import com.rennorex.netty.handler.WsServerHandler;
import com.rennorex.netty.init.WsServerInitializer;
import com.rennorex.tcg.server.ServerParam;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLProtocolException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BootServerWsTest {
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        port = TestSupport.freePort();
        // Started once and left running on a daemon thread, so every test shares the static port.
        TestSupport.serve(port, new BootServerWs(NettyConf.WEBSOCKET_PATH, port, WsServerHandler.class, NettyConf.SSL, "s1.game.example"));
    }

    @Test
    void clientFramesGetTheServerRepliesOverTls() throws Exception {
        // DemoHandler logs under WsClientHandlerBuilder's logger; each expected line is the
        // server's echo prefix followed by the client's own text.
        ListAppender<ILoggingEvent> log = TestSupport.capture(WsClientHandlerBuilder.class);
        new BootClientWs("C7").start("wss://127.0.0.1:" + port + "/websocket", BootTester.forWs(), null);
        assertEquals(List.of("收到服务端消息：服务端已收到：I am C7【0】", "收到服务端消息：服务端已收到：I am C7【1】"),
                TestSupport.messages(log, "收到服务端消息"));
    }

    @Test
    void plainHttpRequestGetsTheControllerJson() throws Exception {
        // The path is not the websocket path, so handleHttp answers with the controller's JSON and
        // closes the connection, which lets readAllBytes finish.
        URL url = new URL("https://127.0.0.1:" + port + "/api/info?a=1");
        String body = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("{\"errorcode\":0,\"errormsg\":\"默认实现\"}", body);
    }

    @Test
    void startFailureGoesToTheErrorHandler() throws Exception {
        try (ServerSocket taken = new ServerSocket(0)) {
            // Holding the port makes the bind fail; the test expects the BindException to reach
            // the error handler by the time the thread ends.
            BootServerWs server = new BootServerWs(NettyConf.WEBSOCKET_PATH, taken.getLocalPort(), WsServerHandler.class);
            List<Exception> errors = new ArrayList<>();
            server.setErrorHandler(errors::add);
            Thread t = new Thread(server);
            t.start();
            t.join();
            assertInstanceOf(BindException.class, errors.get(0));
        }
    }

    @Test
    void sslProtocolExceptionIsCountedAndClosesTheChannel() {
        // The counter is static and shared, so the test compares against its value before the
        // event.
        int before = NettyMonitor.sslProtocolExceptionNum;
        EmbeddedChannel ch = new EmbeddedChannel(new WsServerHandler());
        // The SSL exception is wrapped one level deep to prove that the handler searches the cause
        // chain.
        ch.pipeline().fireExceptionCaught(new DecoderException(new SSLProtocolException("bad record")));
        assertEquals(before + 1, NettyMonitor.sslProtocolExceptionNum);
        assertFalse(ch.isOpen());
    }

    @Test
    void trafficShapingAddsTheHandlerWithTheParamLimits() {
        ServerParam param = new ServerParam();
        // EmbeddedChannel registers at once and runs initChannel; a default ServerParam is
        // expected to leave shaping off.
        EmbeddedChannel plain = new EmbeddedChannel(new WsServerInitializer(param, "/websocket", null, WsServerHandler.class));
        assertNull(plain.pipeline().get(GlobalTrafficShapingHandler.class));

        param.trafficShaping = true;
        // Distinct read and write limits catch any swap of the two constructor arguments.
        param.trafficShapingReadLimit = 1000;
        param.trafficShapingWriteLimit = 2000;
        EmbeddedChannel shaped = new EmbeddedChannel(new WsServerInitializer(param, "/websocket", null, WsServerHandler.class));
        GlobalTrafficShapingHandler handler = shaped.pipeline().get(GlobalTrafficShapingHandler.class);
        assertEquals(1000, handler.getReadLimit());
        assertEquals(2000, handler.getWriteLimit());
    }

    @Test
    void parseUriFillsDefaultsAndRefusesOtherSchemes() throws Exception {
        assertEquals(new URI("ws://127.0.0.1:80/websocket"), NettyUtil.parseURI("/websocket"));
        assertEquals(443, NettyUtil.parseURI("wss://s1.game.example/websocket").getPort());
        assertThrows(Exception.class, () -> NettyUtil.parseURI("http://127.0.0.1:9930/"));
    }
}
