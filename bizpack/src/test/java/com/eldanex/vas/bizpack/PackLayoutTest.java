/*
 * Checks that PackTranslate turns each packet class in the two arrays into bytes and back with
 * every field intact. The filled helper sets each annotated column by reflection so it carries a
 * value up to its width. The first test serializes, deserializes and compares each packet in its
 * JSON form, then checks how a null list and a null number read back. The second test registers
 * classes by package name and checks that the scan finds the business classes and that a class
 * outside the package cannot be read back.
 */
package com.eldanex.vas.bizpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackTranslate;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskRequest;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskResponse;
import com.eldanex.vas.communication.acs.agk.AgkLoginRequest;
import com.eldanex.vas.communication.acs.agk.AgkLoginResponse;
import com.eldanex.vas.communication.acs.agk.ProxyServerInfo;
import com.eldanex.vas.communication.acs.proxy.AcsProxyHeartBeatRequest;
import com.eldanex.vas.communication.acs.proxy.AcsProxyHeartBeatResponse;
import com.eldanex.vas.communication.acs.proxy.AcsProxyLoginRequest;
import com.eldanex.vas.communication.acs.proxy.AcsProxyLoginResponse;

public class PackLayoutTest {
	/**
	 * These are the classes of this test's own package, the ones the package scan in the second
	 * test should find.
	 */
	private static final Class<?>[] BIZPACKS = { GetMoneyRequest.class, GetMoneyResponse.class, ExchangeMoneyRequest.class,
			ExchangeMoneyResponse.class, UserEquipRequest.class, UserEquipResponse.class };
	private static final Class<?>[] COMMUNICATION_PACKS = { AgkLoginRequest.class, AgkLoginResponse.class, AgkInfoAskRequest.class,
			AgkInfoAskResponse.class, ProxyServerInfo.class, AcsProxyLoginRequest.class, AcsProxyLoginResponse.class,
			AcsProxyHeartBeatRequest.class, AcsProxyHeartBeatResponse.class };

	@Test
	public void everyPacketReadsBackEqual() throws Exception {
		// Both arrays go into one translate, so ProxyServerInfo is registered when a LIST_OBJECT
		// column looks up its element class by typeNo on read.
		PackTranslate translate = PackTranslate.newInstance().registerPack(BIZPACKS).registerPack(COMMUNICATION_PACKS);
		for (Class<?> type : concat(BIZPACKS, COMMUNICATION_PACKS)) {
			Pack pack = filled(type);
			// The packets are compared by their field values as fastjson renders them, not by
			// identity; the simple class name is the failure message.
			assertEquals(type.getSimpleName(), JSON.toJSONString(pack), JSON.toJSONString(translate.deserialize(translate.serialize(pack))));
		}
		// A null list is written as count 0 and read back as a new empty list, never null.
		AgkInfoAskResponse noList = (AgkInfoAskResponse) translate.deserialize(translate.serialize(new AgkInfoAskResponse()));
		assertTrue(noList.m_oList.isEmpty());
		// A null number is written as zero bytes and read back as byte 0.
		AcsProxyHeartBeatRequest noVersion = (AcsProxyHeartBeatRequest) translate.deserialize(translate.serialize(new AcsProxyHeartBeatRequest()));
		assertEquals(Byte.valueOf((byte) 0), noVersion.version);
	}

	@Test
	public void aPackageRegisteredByNameFindsTheBizpackClassesOnly() throws Exception {
		PackTranslate translate = PackTranslate.newInstance().registerPack(new String[] { "com.eldanex.vas.bizpack" });
		for (Class<?> type : BIZPACKS) {
			// assertSame shows the type number found in the bytes maps back to the very class that
			// was written.
			assertSame(type, translate.deserialize(translate.serialize(filled(type))).getClass());
		}
		try {
			// Serialize reads the type number straight from the annotation and needs no
			// registration, but deserialize finds this number unregistered and throws IOException.
			translate.deserialize(translate.serialize(new AgkLoginRequest()));
			fail("AgkLoginRequest is not in the package");
		} catch (IOException expected) {
		}
	}

	private static Class<?>[] concat(Class<?>[] first, Class<?>[] second) {
		// copyOf leaves the tail as nulls, which arraycopy then overwrites with the second array.
		Class<?>[] all = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * Fills every column to its width: n-byte numbers get the bytes 1..n, strings their field name
	 * cut to width, lists two elements.
	 */
	private static Pack filled(Class<?> type) throws Exception {
		// The class needs a public no-argument constructor.
		Pack pack = (Pack) type.newInstance();
		for (Field field : type.getDeclaredFields()) {
			ColumnProperty column = field.getAnnotation(ColumnProperty.class);
			// Unannotated fields keep their defaults, as PackTranslate neither writes nor reads
			// them.
			if (column == null) {
				continue;
			}
			switch (column.type()) {
			case NUMERAL:
				long n = 0;
				for (int i = 1; i <= column.typeLen(); i++) {
					// Bytes 1..n give each byte position its own value, so a byte-order slip would
					// show: typeLen 4 gives 0x01020304.
					n = (n << 8) | i;
				}
				Class<?> t = field.getType();
				// The long is narrowed to the field's primitive type; any other type falls back to
				// byte.
				field.set(pack, t == long.class ? n : t == int.class ? (int) n : t == short.class ? (Object) (short) n : (Object) (byte) n);
				break;
			case DOUBLE:
				field.set(pack, 12.5);
				break;
			case STRING:
				// Cutting the name to typeLen lets the whole string fit the zero-padded column and
				// read back equal.
				field.set(pack, field.getName().substring(0, Math.min(field.getName().length(), column.typeLen())));
				break;
			case BYTE_ARRAYS:
				field.set(pack, new byte[] { 1, 2, 3 });
				break;
			case LIST_OBJECT:
				// Each list column gets two ProxyServerInfo elements, themselves filled by this
				// same method.
				field.set(pack, Arrays.asList(filled(ProxyServerInfo.class), filled(ProxyServerInfo.class)));
				break;
			}
		}
		return pack;
	}
}
