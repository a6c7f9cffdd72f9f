package unnamed;

import java.io.IOException;

public final class TypeEntry 
extends EntryChunkBase {
	private final short flags;
	private final EntryValue2[] values;

	TypeEntry(TypeChunk typeChunk, int n, DataReader dataReader) throws IOException {
		super(typeChunk, n);
		dataReader.skip(2);
		this.flags = dataReader.readShort();
		dataReader.skip(4);
		if (this.isComplex()) {
			this.parent = dataReader.readInt();
			int n2 = dataReader.readInt();
			this.values = new EntryValue2[n2];
			for (int j = 0; j < n2; ++j) {
				this.values[j] = new EntryValue2(this, dataReader.readInt(), dataReader);
			}
		} else {
			this.values = new EntryValue2[]{new EntryValue2(this, -1, dataReader)};
		}
	}

	@Override
	public final String getKeyName() {
    	return ((TypeChunk)super.getTypeChunk()).getEntryKey(getEntryIndex());
	}
	
	@Override
	public final boolean isSparse() {
		return (this.flags & 2) != 0;
	}

	@Override
	public final ResourceValue getValue(int n) {
		return this.values[n];
	}

	@Override
	public final int getValueCount() {
		return this.values.length;
	}

	@Override
	public final boolean isComplex() {
		return (this.flags & 1) != 0;
	}

	@Override
	public final ResourceValue getFirstValue() {
		return this.values[0];
	}
}
