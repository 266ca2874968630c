/*
 * Builds sample protobuf messages. One is an address book of two people whose names come from the
 * caller, while their ids, emails and home phones are fixed. The others are a single Pc or Mac
 * record made from a name and price. Each method returns a fully built message.
 */
package com.rennorex.netty;

import com.rennorex.protobuf.DemoManyMacProto;
import com.rennorex.protobuf.DemoManyPcProto;
import com.rennorex.protobuf.DemoOneProto;

/**
 * 没啥用的位置
 */
public class NettyHandy
{
	public static DemoOneProto.AddressBook getDemoOneProto(String name1,String name2){
		DemoOneProto.Person john =
				DemoOneProto.Person.newBuilder()
						.setId(1)
						.setName(name1)
						.setEmail("jdoe@example.com")
						.addPhone(
								DemoOneProto.Person.PhoneNumber.newBuilder()
										.setNumber("555-4321")
										.setType(DemoOneProto.Person.PhoneType.HOME))
						.build();
		DemoOneProto.Person tom =
				DemoOneProto.Person.newBuilder()
						.setId(2)
						.setName(name2)
						.setEmail("tom@example.com")
						.addPhone(
								DemoOneProto.Person.PhoneNumber.newBuilder()
										.setNumber("555-2213")
										.setType(DemoOneProto.Person.PhoneType.HOME))
						.build();
		// john is added before tom, so the person list keeps that order: id 1, then id 2.
		return DemoOneProto.AddressBook.newBuilder().addPerson(john).addPerson(tom).build();
	}

	public static DemoManyPcProto.Pc getDemoManyPcProto(String name,int price){
		return DemoManyPcProto.Pc.newBuilder()
				.setName(name)
				.setPrice(price).build();
	}
	public static DemoManyMacProto.Mac getDemoManyMacProto(String name,int price){
		return DemoManyMacProto.Mac.newBuilder()
				.setName(name)
				.setPrice(price).build();
	}

}
