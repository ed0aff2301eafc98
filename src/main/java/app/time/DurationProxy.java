/*
 * Java serialization calls writeExternal and readExternal on this holder. readResolve then makes
 * the stream return the rebuilt Duration instead of the holder.
 */
package app.time;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The serialized form of a {@link Duration}: a type byte, then the seconds and the nanos.
 */
public final class DurationProxy implements Externalizable {

    private static final long serialVersionUID = 1L;

    public byte type;
    public Object object;

    /**
     * Externalizable requires a public no-argument constructor, which runs before readExternal
     * fills the fields.
     */
    public DurationProxy() {
    }

    public DurationProxy(byte type, Object object) {
        this.type = type;
        this.object = object;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // object must hold a Duration; any other value throws ClassCastException here, before any
        // bytes are written.
        Duration duration = (Duration) object;
        out.writeByte(type);
        out.writeLong(duration.seconds);
        out.writeInt(duration.nanos);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        type = in.readByte();
        // Java evaluates arguments left to right, so the long is read before the int, which
        // matches the write order.
        object = Duration.ofSecondsAndNanos(in.readLong(), in.readInt());
    }

    private Object readResolve() {
        return object;
    }
}
