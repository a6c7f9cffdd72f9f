package unnamed;

import java.util.Date;

/**
 * One entry of a server listing. type is 0 for a file, 1 for a directory and 2 for a link, whose
 * target is in link.
 */
public final class RemoteFile {
    public String name;
    public int type;
    public long size;
    public Date date;
    public String link;
}
