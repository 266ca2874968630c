/*
 * Runs a codec test on start-up. The class also holds two standalone exercises. One prints a
 * ByteBuf's capacity and indexes around an int and a string being written and read back. The other
 * has a producer thread feed a bounded blocking queue while the calling thread consumes it.
 */
package com.rennorex;

import com.rennorex.tcg.codec.CodecTest;
import com.rennorex.tcg.util.BBU;

import io.netty.buffer.ByteBuf;

import java.util.concurrent.LinkedBlockingQueue;

public class TcgServer
{
	public static final String VERSION = "TcgServer 1.4.1 @ 2020-10-26 14:43";

	public static void main(String[] args)
	{
		new CodecTest().start();
	}

	private static void testByteBuf()
	{
		ByteBuf bb = BBU.buffer();

		printBuf(bb,"刚创建");
		bb.writeInt(17173);
		printBuf(bb,"写入了int");
		// readInt advances readerIndex by 4, so the next print shows readableBytes 4 lower while
		// writerIndex is unchanged.
		System.out.println("bb.readInt()==>"+bb.readInt());
		printBuf(bb,"读取了int");
		BBU.writeString(bb,"中文abc123");
		printBuf(bb,"写入了字符串");
		System.out.println("BBU.readString(bb)==>"+BBU.readString(bb));
		printBuf(bb,"读取了字符串");
	}
	private static void printBuf(ByteBuf bb,String msg){
		System.out.println(msg+" capacity="+bb.capacity()+"  reader="+bb.readerIndex()+"  writer="+bb.writerIndex()+"  available="+bb.readableBytes()  );
	}

	private static void testBlockingQueue() {
		// With a capacity of 4096, add() throws IllegalStateException once the queue is full,
		// whereas take() below blocks while it is empty.
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(4096);

		{//先放数据进去
			queue.add("a");
			queue.add("b");
		}

		new Thread(){
			@Override
			public void run() {
				int i = 0;
				while(true){
					String item = "shit"+(++i);
					try {
						// An interrupt is only printed, so the loop carries on and the producer
						// thread keeps running.
						Thread.sleep(2000);//每2秒新增一个
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					queue.add(item);
					System.out.println("新增了一坨 "+item);
				}
			}
		}.start();

		try {
			while (true) {
				// The two pre-filled items "a" and "b" come out first, then roughly one item every
				// 2 seconds; only an interrupt ends this loop.
				String item = queue.take();
				System.out.println("获取到："+item);
			}
		}catch(InterruptedException e){
			e.printStackTrace();
			System.out.println("done");
		}
	}
}
