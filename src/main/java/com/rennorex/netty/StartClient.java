/*
 * Load-test client launcher. main starts CLIENT_NUM threads, and each opens one named WebSocket
 * client through BootClientWs. main then waits for all of them. The shared atomic counters on and
 * off track how many threads have started and finished. Two other starters build a raw-socket
 * client or a pipeline client on port 7788.
 */
package com.rennorex.netty;

import com.rennorex.basic.log.LogbackTool;
import com.rennorex.netty.boot.BootClient;
import com.rennorex.netty.boot.BootClientRaw;
import com.rennorex.netty.boot.BootClientWs;
import com.rennorex.netty.boot.BootConnDisposer;
import com.rennorex.netty.boot.BootTester;
import com.rennorex.netty.handler.ManyProtoClientHandler;
import com.rennorex.netty.init.ManyProtoChannelInitializer;

import io.netty.channel.ChannelHandler;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartClient
{
	//init logback
	static{
		// Static initialisers run in source order, so this config is loaded before the logger
		// field below is created.
		LogbackTool.loadConfig("config" +File.separator+"logback-netty.xml");
	}

	private static Logger logger = LoggerFactory.getLogger(StartClient.class);

	private static int CLIENT_NUM=3;//多个客户端同时连接，测试初始化等


	private static AtomicInteger on = new AtomicInteger(0);
	private static AtomicInteger off = new AtomicInteger(0);

	public static void main(String[] args) throws Exception{
		logger.info("client start");
		startMany();
	}
	private static void startMany() throws Exception{
		Thread[] ts = new Thread[CLIENT_NUM];
		for(int i=0;i<CLIENT_NUM;i++){
			final String clientName = "C"+i;
			Thread t = new Thread(()->{
				// on is incremented when a thread starts and off when its boot call returns or
				// throws, so on minus off is the number of clients still running.
				System.out.println(Thread.currentThread().getName()+" start--on="+on.incrementAndGet()+", off="+off);
				try {
					startBootWs(clientName);
				}catch(Exception e){
					e.printStackTrace();
				}
				System.out.println(Thread.currentThread().getName()+" end--on="+on+", off="+off.incrementAndGet());
			},"T"+i);
			ts[i]=t;
		}
		for(int i=0;i<CLIENT_NUM;i++){
			ts[i].start();
			// The 50 ms gap staggers the connection attempts; with 3 clients, the last one starts
			// about 100 ms after the first.
			Thread.sleep(50);
		}
		for(int i=0;i<CLIENT_NUM;i++) {
			// Joining every thread means "all done" prints only after every client has finished.
			ts[i].join();
		}
		System.out.println("all done");
	}


	private static void startBootRaw(String clientName){
		String host = "localhost";
		int port = 7788;
		BootClientRaw boot = new BootClientRaw(clientName);
		boot.start(host,port,clientName);
	}

	private static void startBoot(String clientName) throws Exception{
		String host = "localhost";
		int port = 7788;

		ChannelHandler initializer = new ManyProtoChannelInitializer(ManyProtoClientHandler.class);
		BootConnDisposer disposer = BootTester.forManyProto();

		BootClient boot = new BootClient(clientName);
		boot.start(host,port,initializer,disposer);
	}

	private static void startBootWs(String clientName) throws Exception {
		// Port and path match StartServer.startBootWs and NettyConf.WEBSOCKET_PATH.
		// -Dclient.url points the clients at another server, e.g. wss://127.0.0.1:9930/websocket.
		String url = System.getProperty("client.url", "ws://192.168.10.103:9930/websocket");

		BootClientWs boot = new BootClientWs(clientName);
		boot.start(url,BootTester.forWs(),null);
	}
}
