package unnamed;

/**
 * The state a loader's blocks share: the request that passes values and the logger.
 */
public final class ResourceManager {

    public final Request<Response> request = new Request<>();
    public Logger logger;
    final ResourceLoader loader;
    final DataSource source;

    public ResourceManager(ResourceLoader loader, DataSource source) {
        this.loader = loader;
        this.source = source;
    }
}
