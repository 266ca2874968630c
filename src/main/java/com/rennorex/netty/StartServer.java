/*
 * Server launcher. main starts a thread that logs NettyMonitor counters every 5 seconds and a
 * thread that reads console commands. It then starts the WebSocket server on port 9930, with SSL
 * set by NettyConf. startBoot offers a plain server on port 7788 instead.
 */
package com.rennorex.netty;

import com.rennorex.basic.log.LogbackTool;
import com.rennorex.netty.boot.BootServer;
import com.rennorex.netty.boot.BootServerWs;
import com.rennorex.netty.handler.WsServerHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class StartServer
{
	//init logback
	static{
		LogbackTool.loadConfig("config" +File.separator+"logback-netty.xml");
	}

	public static void main(String[] args) throws Exception
   {
		echoInfo();
		handleCmd();
		startBootWs();
	}


	private static void startBoot() throws Exception{
		int port = 7788;
		BootServer boot = new BootServer();
		boot.start(port);
	}

	private static void startBootWs() throws Exception{
		int port = 9930;
		System.out.println("Open your web browser and navigate to https://127.0.0.1:"+port+'/');

		BootServerWs boot = new BootServerWs(NettyConf.WEBSOCKET_PATH,port,WsServerHandler.class,NettyConf.SSL,"s1.game.example");
		// One boss thread and three worker threads are set on param before start is called.
		boot.param.bossThreads = 1;
		boot.param.workerThreads = 3;
		boot.start();
	}

	private static void echoInfo(){
		new Thread(()->{
			while(true){
				try {
					NettyMonitor.log();//在定时器中调用这个
					// If log or sleep throws, the exception is printed and the loop keeps going,
					// so monitoring never stops.
					Thread.sleep(1000 * 5);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
			}
		}).start();
	}

	private static void handleCmd(){
		new Thread(()->{
			// 命令行
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			while(true){
				try {
					String line = in.readLine();
					// At end of input readLine returns null, and the loop simply tries again.
					if(line==null){
						continue;
					}
					// Typing "gc" requests a garbage collection; any other line is echoed back.
					if("gc".equals(line)){
						System.gc();
						System.out.println("gc()");
						continue;
					}
					System.out.println("line="+line);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
			}
		}).start();
	}



}
