package encoding;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A table of fields in a little-endian buffer, laid out as in flatbuffers. */
public final class MetadataTable {
  public final ByteBuffer buffer;
  public final int position;

  public MetadataTable(ByteBuffer buffer, int position) {
    this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    this.position = position;
  }

  /** The field's offset from {@code position} through the vtable, 0 where it is absent. */
  public int fieldOffset(int slot) {
    int vtable = position - buffer.getInt(position);
    return slot < buffer.getShort(vtable) ? buffer.getShort(vtable + slot) : 0;
  }
}
