package unnamed;

import com.reandroid.arsc.chunk.PackageBlock;
import com.reandroid.arsc.chunk.TableBlock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A whole resource table (resources.arsc) as the editors change it: its packages and its global
 * string pool, read from a stream and written back as one table.
 */
public final class PackageList {

    final TableBlock table;
    private final ArrayList<ResourcePackage> packages = new ArrayList<>();
    private final StringPool stringPool;

    private PackageList(TableBlock table) {
        this.table = table;
        for (PackageBlock block : table.listPackages()) {
            packages.add(new ResourcePackage(this, block));
        }
        stringPool = new StringPool(table.getStringPool());
    }

    public static PackageList parse(InputStream in) throws IOException {
        try {
            return new PackageList(TableBlock.load(in));
        } catch (RuntimeException e) {
            // The library reports a damaged table with unchecked exceptions.
            throw new IOException("Not a valid resource table: " + e, e);
        }
    }

    public ResourcePackage getPackage(int index) {
        return packages.get(index);
    }

    public List<ResourcePackage> getPackages() {
        return packages;
    }

    public StringPool getStringPool() {
        return stringPool;
    }

    /**
     * Writes the table with every change made to it; the chunk sizes and offsets are counted anew.
     */
    public void writeTo(OutputStream out) throws IOException {
        table.refresh();
        out.write(table.getBytes());
    }

    public ResourcePackage findPackage(String name) {
        for (ResourcePackage pkg : packages) {
            if (name.equals(pkg.getName())) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * Adds an empty package; an ID another package has is refused.
     */
    public ResourcePackage addPackage(int id, String name) {
        for (ResourcePackage pkg : packages) {
            if (pkg.getId() == id) {
                throw new IllegalArgumentException("Package ID in use: " + id);
            }
        }
        ResourcePackage pkg = new ResourcePackage(this, table.newPackage(id, name));
        packages.add(pkg);
        return pkg;
    }

    public void removePackage(String name) {
        ResourcePackage pkg = findPackage(name);
        if (pkg != null) {
            table.removePackage(pkg.block);
            packages.remove(pkg);
        }
    }

    /**
     * Drops from the table the configuration chunks taken out of the types' table lists.
     */
    public void refresh() {
        for (ResourcePackage pkg : packages) {
            for (ResourceType type : pkg.getTypes()) {
                type.dropDetached();
            }
        }
    }
}
