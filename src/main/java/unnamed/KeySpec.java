package unnamed;

import java.io.IOException;

public final class KeySpec 
extends KeySpecBase{
	KeySpec(DataReader dataReader)
			throws IOException {
		 super(dataReader.readInt(), dataReader.readString(128));
	}
}
