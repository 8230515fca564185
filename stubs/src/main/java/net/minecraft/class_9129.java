// Stand-in for Minecraft's RegistryByteBuf (class_9129): a byte buffer a payload is written to and read from.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_9129 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public void writeInt(int v) { io(() -> out.writeInt(v)); }
    public void writeFloat(float v) { io(() -> out.writeFloat(v)); }
    public void writeString(String v) { io(() -> out.writeUTF(v)); }

    public int readInt() { return read(() -> input().readInt()); }
    public float readFloat() { return read(() -> input().readFloat()); }
    public String readString() { return read(() -> input().readUTF()); }

    private DataInputStream input() {
        // The bytes are copied at the first read, so anything written after it is never read back,
        // unlike a Netty buffer that reads and writes one store.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    private interface IoRun { void run() throws IOException; }
    private interface IoGet<T> { T get() throws IOException; }

    private static void io(IoRun r) {
        try { r.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static <T> T read(IoGet<T> g) {
        try { return g.get(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
