/*
 * Maps type numbers to packet classes and converts between packets and bytes by reflection.
 * Classes are registered one by one or by scanning packages, into a concurrent map where a later
 * class with the same number replaces the earlier one. serialize writes the PackType number, then
 * walks the annotated columns with superclass fields first. deserialize reads the number, finds
 * the class and fills a new instance in the same column order. List elements are read as the class
 * registered for the column's typeNo, so that class must be registered as well.
 */
package com.eldanex.communication.pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;

/**
 * Turns packets into bytes and back. A packet is its 4-byte type number followed by its annotated
 * fields in declaration order, big-endian: NUMERAL in typeLen bytes, DOUBLE in 8, STRING in typeLen
 * zero-padded bytes, BYTE_ARRAYS as a 4-byte length and the bytes (or typeLen bytes), LIST_OBJECT
 * as a 4-byte count and the elements without their type number.
 */
public class PackTranslate {
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private final Map<Integer, Class<? extends Pack>> types = new ConcurrentHashMap<Integer, Class<? extends Pack>>();

	public static PackTranslate newInstance() {
		return new PackTranslate();
	}

	/**
	 * Registers each class that carries a {@link PackType}; others are skipped.
	 */
	public PackTranslate registerPack(Class<?>[] classes) {
		for (Class<?> c : classes) {
			// Null entries and classes without PackType are skipped; asSubclass throws
			// ClassCastException for an annotated class that is not a Pack.
			PackType packType = c == null ? null : c.getAnnotation(PackType.class);
			if (packType != null) {
				types.put(packType.typeNo(), c.asSubclass(Pack.class));
			}
		}
		return this;
	}

	/**
	 * Registers every {@link PackType} class of these packages found on the classpath, in
	 * directories or jars.
	 */
	public PackTranslate registerPack(String[] packages) {
		ClassLoader loader = PackTranslate.class.getClassLoader();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		try {
			for (String pkg : packages) {
				// Resource names use slashes; getResources yields every classpath root that holds
				// the package, whether directory or jar.
				String path = pkg.replace('.', '/');
				Enumeration<URL> urls = loader.getResources(path);
				while (urls.hasMoreElements()) {
					for (String name : classFiles(urls.nextElement(), path)) {
						// Drops the 6 characters of ".class"; initialize true runs the class's
						// static initializers.
						classes.add(Class.forName(pkg + "." + name.substring(0, name.length() - 6), true, loader));
					}
				}
			}
		} catch (Exception e) {
			// Classes are registered only after the whole scan, so any failure here leaves nothing
			// from this call registered.
			throw new IllegalStateException("register packages failed: " + Arrays.toString(packages), e);
		}
		return registerPack(classes.toArray(new Class<?>[classes.size()]));
	}

	private static List<String> classFiles(URL url, String path) throws Exception {
		List<String> names = new ArrayList<String>();
		if ("jar".equals(url.getProtocol())) {
			for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
				String name = entry.getName();
				// Keeps only direct entries: with path com/a, com/a/B.class gives B.class, while
				// com/a/sub/C.class has a slash after the prefix and is skipped.
				if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
					names.add(name.substring(path.length() + 1));
				}
			}
		} else {
			// list returns null when the URL is not a readable directory, which counts as no
			// files.
			String[] files = new File(url.toURI()).list();
			names.addAll(Arrays.asList(files == null ? new String[0] : files));
		}
		List<String> classFiles = new ArrayList<String>();
		for (String name : names) {
			// Nested and anonymous classes contain $ and are skipped, as are files that are not
			// classes.
			if (name.endsWith(".class") && !name.contains("$")) {
				classFiles.add(name);
			}
		}
		return classFiles;
	}

	public byte[] serialize(Pack pack) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// A class without PackType fails here, and the error comes out as
			// IllegalStateException.
			out.writeInt(pack.getClass().getAnnotation(PackType.class).typeNo());
			write(pack, out);
		} catch (Exception e) {
			throw new IllegalStateException("serialize failed: " + pack.getClass().getName(), e);
		}
		return bytes.toByteArray();
	}

	/**
	 * The reverse of serialize; the type number must be registered.
	 */
	public Pack deserialize(byte[] bytes) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(bytes);
		try {
			// Too few bytes surface as BufferUnderflowException and become an IOException naming
			// the length; bytes left after the last column are ignored.
			return read(typeOf(in.getInt()), in);
		} catch (BufferUnderflowException e) {
			throw new IOException("pack too short: " + bytes.length + " bytes");
		}
	}

	private Class<? extends Pack> typeOf(int typeNo) throws IOException {
		Class<? extends Pack> type = types.get(typeNo);
		if (type == null) {
			throw new IOException("pack type not registered: " + typeNo);
		}
		return type;
	}

	/**
	 * The recursion puts superclass columns before subclass columns, each class in the order
	 * getDeclaredFields returns.
	 */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		if (type.getSuperclass() != null) {
			fields.addAll(columns(type.getSuperclass()));
		}
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(ColumnProperty.class)) {
				// setAccessible lets private columns be read and written.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static void write(Pack pack, DataOutputStream out) throws Exception {
		for (Field field : columns(pack.getClass())) {
			ColumnProperty column = field.getAnnotation(ColumnProperty.class);
			Object value = field.get(pack);
			switch (column.type()) {
			case NUMERAL:
				long number = value == null ? 0 : ((Number) value).longValue();
				for (int i = column.typeLen() - 1; i >= 0; i--) {
					// Writes the low typeLen bytes, most significant first: typeLen 2 and 0x12345
					// write 0x23 then 0x45, and higher bytes are dropped.
					out.write((int) (number >>> (8 * i)));
				}
				break;
			case DOUBLE:
				out.writeDouble(value == null ? 0 : ((Number) value).doubleValue());
				break;
			case STRING:
				byte[] text = value == null ? new byte[0] : ((String) value).getBytes(CHARSET);
				// copyOf pads with zero bytes up to typeLen, or cuts a longer encoding at typeLen
				// bytes.
				out.write(Arrays.copyOf(text, column.typeLen()));
				break;
			case BYTE_ARRAYS:
				byte[] data = value == null ? new byte[0] : (byte[]) value;
				// A length-prefixed column carries any length; a fixed one is padded or cut to
				// typeLen.
				if (column.isSerializePackLength()) {
					out.writeInt(data.length);
					out.write(data);
				} else {
					out.write(Arrays.copyOf(data, column.typeLen()));
				}
				break;
			case LIST_OBJECT:
				List<?> list = value == null ? Collections.emptyList() : (List<?>) value;
				// Elements go without their type number; the reader takes their class from the
				// column's typeNo.
				out.writeInt(list.size());
				for (Object element : list) {
					write((Pack) element, out);
				}
				break;
			}
		}
	}

	private Pack read(Class<? extends Pack> type, ByteBuffer in) throws IOException {
		try {
			// The class needs a no-argument constructor that reflection can call.
			Pack pack = type.getDeclaredConstructor().newInstance();
			for (Field field : columns(type)) {
				ColumnProperty column = field.getAnnotation(ColumnProperty.class);
				switch (column.type()) {
				case NUMERAL:
					field.set(pack, numeral(field.getType(), in, column.typeLen()));
					break;
				case DOUBLE:
					field.setDouble(pack, in.getDouble());
					break;
				case STRING:
					byte[] text = new byte[column.typeLen()];
					in.get(text);
					int end = 0;
					// The string ends at the first zero byte: column bytes 'a','b',0,0 read as
					// "ab", and the rest of the column is skipped.
					while (end < text.length && text[end] != 0) {
						end++;
					}
					field.set(pack, new String(text, 0, end, CHARSET));
					break;
				case BYTE_ARRAYS:
					// A fixed column reads all typeLen bytes, so zero padding written for a
					// shorter array comes back as part of it.
					byte[] data = new byte[column.isSerializePackLength() ? in.getInt() : column.typeLen()];
					in.get(data);
					field.set(pack, data);
					break;
				case LIST_OBJECT:
					int count = in.getInt();
					Class<? extends Pack> elementType = typeOf(column.typeNo());
					List<Pack> list = new ArrayList<Pack>();
					for (int i = 0; i < count; i++) {
						// Elements are read one after another from the same buffer, each consuming
						// its own columns.
						list.add(read(elementType, in));
					}
					field.set(pack, list);
					break;
				}
			}
			return pack;
		} catch (ReflectiveOperationException e) {
			throw new IOException("deserialize failed: " + type.getName(), e);
		}
	}

	/**
	 * Reads typeLen bytes as an unsigned number, then narrows it to the field's type.
	 */
	private static Object numeral(Class<?> type, ByteBuffer in, int typeLen) {
		long number = 0;
		for (int i = 0; i < typeLen; i++) {
			// Bytes build an unsigned value: FF FE give 0xFFFE, which a short field then narrows
			// to -2, the same bits that were written.
			number = (number << 8) | (in.get() & 0xFF);
		}
		// Field types other than long, int and short (and their wrappers) get a byte.
		if (type == long.class || type == Long.class) {
			return number;
		} else if (type == int.class || type == Integer.class) {
			return (int) number;
		} else if (type == short.class || type == Short.class) {
			return (short) number;
		}
		return (byte) number;
	}
}
