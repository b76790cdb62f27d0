// Stand-in for JavaStruct (not served): packs/unpacks the @StructField fields (byte, short, int, long, byte[]) of a @StructClass object in order; big-endian by default.
package struct;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {

    public static byte[] pack(Object obj) throws StructException {
        return pack(obj, ByteOrder.BIG_ENDIAN);
    }

    public static byte[] pack(Object obj, ByteOrder order) throws StructException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Field f : fields(obj)) {
                Class<?> t = f.getType();
                if (t == byte[].class) {
                    byte[] a = (byte[]) f.get(obj);
                    if (a != null) {
                        out.write(a, 0, a.length);
                    }
                    continue;
                }
                ByteBuffer b = ByteBuffer.allocate(8).order(order);
                if (t == byte.class) {
                    b.put(f.getByte(obj));
                } else if (t == short.class) {
                    b.putShort(f.getShort(obj));
                } else if (t == int.class) {
                    b.putInt(f.getInt(obj));
                } else if (t == long.class) {
                    b.putLong(f.getLong(obj));
                } else {
                    // This stub stops float, double, char and boolean fields here with a
                    // StructException, unlike JavaStruct, which packs those types too.
                    throw new StructException("unsupported field type " + t + " of " + f.getName());
                }
                out.write(b.array(), 0, b.position());
            }
        } catch (IllegalAccessException e) {
            throw new StructException(e.toString());
        }
        return out.toByteArray();
    }

    /** A null byte[] field takes the rest of the data. */
    public static void unpack(Object obj, byte[] data, ByteOrder order) throws StructException {
        ByteBuffer b = ByteBuffer.wrap(data).order(order);
        try {
            for (Field f : fields(obj)) {
                Class<?> t = f.getType();
                if (t == byte[].class) {
                    byte[] a = (byte[]) f.get(obj);
                    if (a == null) {
                        a = new byte[b.remaining()];
                    }
                    b.get(a);
                    f.set(obj, a);
                } else if (t == byte.class) {
                    f.setByte(obj, b.get());
                } else if (t == short.class) {
                    f.setShort(obj, b.getShort());
                } else if (t == int.class) {
                    f.setInt(obj, b.getInt());
                } else if (t == long.class) {
                    f.setLong(obj, b.getLong());
                } else {
                    throw new StructException("unsupported field type " + t + " of " + f.getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new StructException(e.toString());
        } catch (BufferUnderflowException e) {
            throw new StructException("data too short for " + obj.getClass().getName());
        }
    }

    private static List<Field> fields(Object obj) throws StructException {
        Class<?> c = obj.getClass();
        if (!c.isAnnotationPresent(StructClass.class)) {
            throw new StructException(c.getName() + " is not a @StructClass");
        }
        List<Field> fields = new ArrayList<Field>();
        for (Field f : c.getDeclaredFields()) {
            if (f.isAnnotationPresent(StructField.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(StructField.class).order() - b.getAnnotation(StructField.class).order();
            }
        });
        return fields;
    }
}
