package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;

public final class ResourceLoader {
	public static Logger logger;
	private final ArrayList<String> names = new ArrayList<String>();
	public final ResourceManager manager;
	final ResourceBlock[] blocks;
	
	public ResourceLoader(String base64) throws IOException, InterruptedException {
		this(Base64.decode(base64, 0), new DataSource(), null);
	}

	public ResourceLoader(String base64, DataSource source) throws IOException, InterruptedException {
		this(Base64.decode(base64, 0), source);
	}
	
	public ResourceLoader(String base64, DataSource source, ResourceManager r) throws IOException, InterruptedException {
		this(Base64.decode(base64, 0), source, r);
	}
	
	public ResourceLoader(byte[] raw, DataSource source)
			throws IOException, InterruptedException {
		this(raw, source, null);
	}

	public ResourceLoader(byte[] raw, DataSource source, ResourceManager r) 
	throws IOException, InterruptedException {
		this.manager = new ResourceManager(this, source);
		ByteBlockReader stream = new ByteBlockReader(raw); 
		int blockCnt = stream.readInt();
		this.blocks = new ResourceBlock[blockCnt];
		for (int i = 0; i < blockCnt; ++i) {
			this.names.add(StringDecoder.decode(stream.readBytes(16)));
		}
		for (int i = 0; i < blockCnt; ++i) {
			this.blocks[i] = new ResourceBlock(this, stream, stream.readInt());
		}
		if (r != null) {
			manager.logger = r.logger;
			return;
		}
		int t = this.names.indexOf("SgnBOBYRG5fJ8Hj9M2n3fw8VA7SPbJjB");
		if (t != -1) blocks[t].load(manager, true);
	}

	public final int indexOfName(String name) {
 		int n = this.names.indexOf(name);
 		if (n == -1) {
 			throw new RuntimeException("Null");
 		}
		return n;
	}
	
	public final void runDefault() throws IOException, InterruptedException {
		blocks[indexOfName("W11R9oh8zkpTjiKiUuda0yh8I2Asxcrc")].load(manager, false);
	}

	public final void runNamed(String name) throws IOException, InterruptedException {
		blocks[indexOfName(name)].load(manager, false);
	}
	
}
