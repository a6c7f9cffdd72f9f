package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class PackageChunk 
extends PackageChunkBase {
	private final ArrayList<KeySpec> keySpecs = new ArrayList<KeySpec>();
	private final ArrayList<ResourceTypeChunk> types = new ArrayList<ResourceTypeChunk>();
	private GlobalStringPool typeStrings;
	public StringPool2 keyStrings;

	PackageChunk(ResourceTable2 resourceTable, DataReader dataReader)
			throws IOException {
		super(resourceTable);
		long chunkStart = dataReader.tell();
		ChunkHeader packageHeader = ChunkHeader.next(dataReader);
		packageHeader.skipHeader();
		this.id = dataReader.readInt();
		this.name = dataReader.readString(128);
		dataReader.skipInt();
		dataReader.skipInt();
		dataReader.skipInt();
		dataReader.skipInt();
		this.typeStrings = new GlobalStringPool(dataReader);
		this.keyStrings = new StringPool2(dataReader);
		ChunkHeader chunkHeader = ChunkHeader.next(dataReader);
		ResourceTypeChunk valueType = null;
		while (true) {
			if (chunkHeader.type == 515) {
				this.readKeySpecs(dataReader);
			} else if (chunkHeader.type == 514) {
				byte id = dataReader.readByte();
				dataReader.skip(3);
				int entryCount = dataReader.readInt();
				dataReader.skip(entryCount * 4);
				valueType = new ResourceTypeChunk(this, id, entryCount);
				this.types.add(valueType);
			} else {
				if (chunkHeader.type == 513) {
					valueType = this.readTypeEntry(dataReader, chunkHeader, valueType);
				} else
					if (chunkHeader.type == -1 || chunkHeader.type == 512) {
					dataReader.seek(chunkStart + packageHeader.size);
					break;
				}
					else {
					throw new IOException(String.format("Unknown type: %04X, offset: 0x%04x", chunkHeader.type, chunkHeader.offset));
				}
			}
			chunkHeader = ChunkHeader.next(dataReader);
		}
	}

	private ResourceTypeChunk readTypeEntry 
	(DataReader dataReader, ChunkHeader chunkHeader, ResourceTypeChunk resourceTypeChunk) 
	throws IOException {
		long l = dataReader.tell() - 8L;
		byte b = dataReader.readByte();
		if (b != resourceTypeChunk.getId()) {
			resourceTypeChunk = null;
			for (ResourceTypeChunk candidate : this.types) {
				if (b == candidate.getId()) {
					resourceTypeChunk = candidate;
					break;
				}
			}
			if (resourceTypeChunk == null) {
				throw new IOException("Can not find ArscType with id of " + b);
			}
		}
		dataReader.skip(3);
		TypeChunk typeChunk = new TypeChunk(resourceTypeChunk, dataReader, l);
		resourceTypeChunk.entries.add(typeChunk);
		dataReader.seek(l + chunkHeader.size);
		return resourceTypeChunk;
	}

	private void readKeySpecs(DataReader dataReader) throws IOException {
		int cnt = dataReader.readInt();
		this.keySpecs.ensureCapacity(cnt);
		for (int i = 0; i < cnt; ++i) {
			this.keySpecs.add(new KeySpec(dataReader));
		}
	}

	@Override
	public final StringPoolBase getTypeStrings() {
		return this.typeStrings;
	}

	@Override
	public final StringPoolBase getKeyStrings() {
		return this.keyStrings;
	}

	@Override
	public final int getTypeCount() {
		return this.types.size();
	}

	@Override
	public final ResourceTypeBase getType(int n) {
		return this.types.get(n);
	}

	@Override
	public final int getKeySpecCount() {
		return this.keySpecs.size();
	}

	@Override
	public final ResourceKeySpec getKeySpec(int n) {
		return this.keySpecs.get(n);
	}
}
