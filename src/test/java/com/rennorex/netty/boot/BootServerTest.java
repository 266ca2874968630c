package com.rennorex.netty.boot;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.rennorex.TestSupport;
import com.rennorex.netty.handler.ManyProtoClientHandler;
import com.rennorex.netty.init.ManyProtoChannelInitializer;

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
        ListAppender<ILoggingEvent> serverLog = TestSupport.capture(BootServer.class);
        ListAppender<ILoggingEvent> clientLog = TestSupport.capture(ManyProtoClientHandler.class);

        new BootClient("C0").start("127.0.0.1", port, new ManyProtoChannelInitializer(ManyProtoClientHandler.class), BootTester.forManyProto());

        String pc = "收到Pc: name=Dell-A330, price=2999", mac = "收到Mac: name=MacBook2019, price=13999";
        assertEquals(List.of(pc, mac, pc, mac), TestSupport.messages(serverLog, "收到"));
        assertEquals(List.of("收到服务端回复：Pc name: \"Dell-A330\" price: 2999", "收到服务端回复：Mac name: \"MacBook2019\" price: 13999",
                "收到服务端回复：Pc name: \"Dell-A330\" price: 2999", "收到服务端回复：Mac name: \"MacBook2019\" price: 13999"),
                TestSupport.messages(clientLog, "收到服务端回复"));
    }
}
